package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiPackageMgr;

/**
 * 規約ページボタンのクリック。処理は ViewDlPaymentChoice$3$1 を UI スレッドで行う。
 */
class ViewDlPaymentChoice$3 implements View.OnClickListener {
	@Override
	public void onClick(final View view) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$3$1(this));
	}
}
