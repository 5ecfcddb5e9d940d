package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

class ViewDlPaymentChoice$4$2 implements DialogInterface.OnClickListener {
	final ViewDlPaymentChoice$4 outer;

	ViewDlPaymentChoice$4$2( final ViewDlPaymentChoice$4 outer ) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {

		// This listener only clears the open flag and leaves the mode unchanged.
		ApiMenuData.antiRollOpenFlag = false;
		return;
	}
}
