package com.renralia.view;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.R;

class ViewDlPaymentChoice$3$1 implements Runnable {
	final ViewDlPaymentChoice$3 outer;

	ViewDlPaymentChoice$3$1( final ViewDlPaymentChoice$3 outer ) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// 規約ページを表示
		ApiMediaMgr.startSoundEffect(R.raw.se_04);
		// The address is set before the mode change, so it is in place when the next mode starts.
		ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
		ApiPackageMgr.getMainView().setNextGameMode(11);
		ViewDlPaymentChoice.destroy();
	}
}
