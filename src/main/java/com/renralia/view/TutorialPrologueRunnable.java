/*
 * Handles a posted click from the tutorial prologue button: it loads a prologue into the current
 * story slots, ends the tutorial and saves that, then requests game mode 6 and tears down the
 * story-choice screen.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.R;

class TutorialPrologueRunnable implements java.lang.Runnable {
    private final View v;

    TutorialPrologueRunnable(View view) {
        this.v = view;
    }

    public void run() {
        ApiMediaMgr.startSoundEffect(R.raw.se_01);
        if (this.v.getId() == R.id.tuto_button_cate_prologue) {
            ApiTraceLog.LogD("チュートリアル時のプロローブを読むボタンがクリックされました");
            // Index 1 is the slot the regular read button uses for tab 0, since that button
            // indexes these arrays with categorySelect+1.
            ApiGameData.gstory_type_id = ApiGameData.prologuTypeId[1];
            ApiGameData.app_name = ApiGameData.prologuScenarioId[1];
            ApiTraceLog.LogD(new StringBuilder(String.valueOf(ApiGameData.gstory_type_id)).append(" : ").append(ApiGameData.app_name).toString());
            // With tutorialFlg no longer 1, the next story-choice init builds the full menu
            // instead of the tutorial layout.
            ApiGameData.tutorialFlg = 0;
            ApiPreferences.saveTutorialFlg();
            ApiGameData.showedUpdateInfo = false;
            ApiPackageMgr.getMainView().setNextGameMode(6);
            ViewDlMenuStoryChoice.destroy();
        }
    }
}
