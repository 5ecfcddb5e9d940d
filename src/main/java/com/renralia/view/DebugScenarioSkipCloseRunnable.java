/*
 * Removes the scenario-skip window in layout slot 8 if it is showing.
 */
package com.renralia.view;

import com.renralia.g.fkshu.en.AppKoiGame;

// 途中スキップウィンドウを閉じる
class DebugScenarioSkipCloseRunnable implements Runnable {

	@Override
	public void run() {
		if (AppKoiGame.FrameLayoutMain[8] != null) {
			AppKoiGame.removeInflater(8);
		}
	}
}
