/*
 * Handles a click on the story-choice screen after it is posted to the app handler. The return
 * button plays a sound and picks menu mode 3 or 2 by genre. A story button shows the indicator,
 * switches to mode 19 and records the story's overall index. Either way, the screen is then
 * destroyed.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

class ButtonClickRunnable implements Runnable {
	private final View view;

	ButtonClickRunnable(View view) {
		this.view = view;
	}

	public void run() {
		// 戻るボタンを押したとき
		if (view == ViewDlStoryChoice.buttonReturn) {

			ApiMediaMgr.startSoundEffect(R.raw.se_02);
			if (ApiGameData.genre_id == 1) {
				MainView.setMenuMode(3);
			} else {
				MainView.setMenuMode(2);
			}
		}

		else {

			ViewDlIndicator.setIndicator();

			// キャラクターボタンを押したとき
			for (int i = 0; i < ViewDlStoryChoice.Image_Button.length; i++) {
				if (view == ViewDlStoryChoice.Image_Button[i]) {
					ApiMediaMgr.startSoundEffect(R.raw.se_04);
					MainView.setMenuMode(19);

					// 選択されたストーリーの番号を設定する
					ViewDlStoryChoice.setCharaIntroNumber(i + ViewDlStoryChoice.Button_View_Id.length * ViewDlStoryChoice.pager_number);
					ApiDlGetListScenario.setDlStoryData(i + ViewDlStoryChoice.Button_View_Id.length * ViewDlStoryChoice.pager_number);

				}
			}
		}
		ViewDlStoryChoice.destroy();
	}
}
