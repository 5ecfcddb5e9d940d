package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.AppKoiGame;

/**
 * Web サイト表示確認の「はい」: 通信できればブラウザ (game mode 10) へ
 */
class ViewDlPaymentChoice$5$1 implements DialogInterface.OnClickListener {
	final ViewDlPaymentChoice$5 outer;

	ViewDlPaymentChoice$5$1( final ViewDlPaymentChoice$5 outer ) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (!AppKoiGame.airPlaneModeFlag()) {
			ApiPackageMgr.getMainView().setNextGameMode(10);
			ViewDlPaymentChoice.destroy();
		}
		ApiMenuData.antiRollOpenFlag = false;
	}
}
