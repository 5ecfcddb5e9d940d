package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;

class ViewDlPaymentChoice$4$1 implements DialogInterface.OnClickListener {
	final ViewDlPaymentChoice$4 outer;

	ViewDlPaymentChoice$4$1( final ViewDlPaymentChoice$4 outer ) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Clears the open flag before requesting mode 9.
		ApiMenuData.antiRollOpenFlag = false;
		ApiPackageMgr.getMainView().setNextGameMode(9);
		return;
	}
}
