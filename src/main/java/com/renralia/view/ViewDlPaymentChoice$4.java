package com.renralia.view;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

/**
 * チケット購入の確認ダイアログ。はい: 課金 (ViewDlPaymentChoice$4$1) / いいえ: 閉じる (ViewDlPaymentChoice$4$2)
 */
class ViewDlPaymentChoice$4 implements Runnable {
	@Override
	public void run() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setTitle(define.COMMON_PURCHASE);
		alertDialogBuilder.setMessage(define.PURCHASE_MSG);
		alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlPaymentChoice$4$1(this));
		alertDialogBuilder.setNegativeButton(define.COMMON_NO, new ViewDlPaymentChoice$4$2(this));
		// どちらのボタンも antiRollOpenFlag を戻すので、キャンセル不可にする
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.create().show();
	}
}
