package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

/**
 * チケットボタンと戻るボタンのクリック。処理は ViewDlPaymentChoice$1$1 を UI スレッドで行う。
 */
class ViewDlPaymentChoice$1 implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$1$1(this, view));
	}
}
