/*
 * Flips the GAME_DEBUGWND_BIT status flag each time it runs. It plays se_02 when clearing the flag
 * and se_03 when setting it, so each tap toggles the debug window.
 */
package com.renralia.view;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.g.fkshu.en.R;

// デバッグウィンドウの表示・非表示を切り替える
class DebugWndToggleRunnable implements Runnable {

	@Override
	public void run() {
		if (ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT)) {
			ApiMediaMgr.startSoundEffect(R.raw.se_02);
			ViewGame.resetGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT);
		} else {
			ApiMediaMgr.startSoundEffect(R.raw.se_03);
			ViewGame.setGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT);
		}
	}
}
