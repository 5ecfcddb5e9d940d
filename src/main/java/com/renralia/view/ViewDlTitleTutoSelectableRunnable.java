/*
 * Handles a posted tap in tutorial mode. While initFlg is set it plays the click sound, and for
 * the tutorial story button it switches to menu mode 29 and destroys the title; antiRollOpenFlag
 * is cleared for any id.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

class ViewDlTitleTutoSelectableRunnable implements Runnable {
	private final View view;

	ViewDlTitleTutoSelectableRunnable(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		// チュートリアル用に遊ぶボタン
		if (ApiMenuData.initFlg) {
			ApiMediaMgr.startSoundEffect(R.raw.se_01);

			if (view.getId() == R.id.tuto_button_top_story) {
				ViewDlIndicator.setIndicator();
				MainView.setMenuMode(29);
				ViewDlTitle.destroy();
			}

			ApiMenuData.antiRollOpenFlag = false;
		}
	}
}
