/*
 * Opens the scenario-skip window in layout slot 8, but only when that slot is empty, so a repeated
 * tap does not inflate it twice. The window's close button and its two mode buttons get listeners
 * from ViewDlGame, and each listener posts the matching runnable. Any skip already running is
 * turned off, so the user must pick a mode again.
 */
package com.renralia.view;

import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

// 途中スキップウィンドウを開く
class DebugScenarioSkipOpenRunnable implements Runnable {

	@Override
	public void run() {
		if (AppKoiGame.FrameLayoutMain[8] == null) {
			// 途中スキップウィンドウを表示
			AppKoiGame.setInflater(8);

			// X押した時
			ImageButton closeButton = (ImageButton) AppKoiGame.FrameLayoutMain[8].findViewById(R.id.debugScenarioSkipReturnButton);
			// The close button also shares the touch listener that swaps in a pressed image while
			// it is held.
			closeButton.setOnClickListener(ViewDlGame.debugScenarioSkipReturnButtonOnClickListener);
			closeButton.setOnTouchListener(ViewDlGame.closeButtonOnTouchListener);

			// 一時停止するスキップボタン押したとき
			Button stopButton = (Button) AppKoiGame.FrameLayoutMain[8].findViewById(R.id.debugScenarioSkipStopButton);
			stopButton.setOnClickListener(ViewDlGame.debugScenarioSkipStopButtonOnClickListener);


			// 途中で止まらずスキップするボタン押したとき
			Button noStopButton = (Button) AppKoiGame.FrameLayoutMain[8].findViewById(R.id.debugScenarioSkipNoStopButton);
			noStopButton.setOnClickListener(ViewDlGame.debugScenarioSkipNoStopButtonOnClickListener);


			// スキップOFF
			ApiScriptGameData.auto_skip_flag = false;
			ApiGameData.noStopFlag          = 0;

		}
	}
}
