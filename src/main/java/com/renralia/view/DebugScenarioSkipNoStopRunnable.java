/*
 * Sets ApiGameData.noStopFlag to 2, the mode chosen by the no-stop skip button, and then removes
 * the skip window in layout slot 8 if it is showing.
 */
package com.renralia.view;

import com.renralia.api.ApiGameData;
import com.renralia.g.fkshu.en.AppKoiGame;

// 止まらずスキップを設定してウィンドウを閉じる
class DebugScenarioSkipNoStopRunnable implements Runnable {

	@Override
	public void run() {
		ApiGameData.noStopFlag = 2;

		if (AppKoiGame.FrameLayoutMain[8] != null) {
			AppKoiGame.removeInflater(8);
		}
	}
}
