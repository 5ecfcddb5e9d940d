package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

class ViewDlPaymentChoice$5 implements Runnable {
	@Override
	public void run() {

		// Runs through the handler from webDialog, using the app activity as context.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		// ダイアログの設定
		alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);

		alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlPaymentChoice$5$1(this));

		alertDialogBuilder.setNegativeButton(define.COMMON_NO, new ViewDlPaymentChoice$5$2(this));
		// Cancelling with back closes the dialog without calling either button listener.
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		// ダイアログの表示
		alertDialog.show();
	}
}
