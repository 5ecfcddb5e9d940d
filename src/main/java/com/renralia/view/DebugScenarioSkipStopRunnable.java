/*
 * Sets ApiGameData.noStopFlag to 1, the mode chosen by the pausing skip button, and then removes
 * the skip window in layout slot 8 if it is showing.
 */
package com.renralia.view;

import com.renralia.api.ApiGameData;
import com.renralia.g.fkshu.en.AppKoiGame;

// 一時停止するスキップを設定してウィンドウを閉じる
class DebugScenarioSkipStopRunnable implements Runnable {

	@Override
	public void run() {
		ApiGameData.noStopFlag = 1;

		if (AppKoiGame.FrameLayoutMain[8] != null) {
			AppKoiGame.removeInflater(8);
		}
	}
}
