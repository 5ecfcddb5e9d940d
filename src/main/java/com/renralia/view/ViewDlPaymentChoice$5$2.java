package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;

/**
 * Web サイト表示確認の「いいえ」: 閉じるだけ
 */
class ViewDlPaymentChoice$5$2 implements DialogInterface.OnClickListener {
	final ViewDlPaymentChoice$5 outer;

	ViewDlPaymentChoice$5$2( final ViewDlPaymentChoice$5 outer ) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		ApiMenuData.antiRollOpenFlag = false;
	}
}
