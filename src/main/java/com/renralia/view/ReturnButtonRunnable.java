/*
 * When the clicked view is the stored return button, this plays a sound, sets menu mode 0,
 * requests game mode 4, shows the indicator and tears down the story-choice screen.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

class ReturnButtonRunnable implements java.lang.Runnable {
    private final View v;

    ReturnButtonRunnable(View view) {
        this.v = view;
    }

    public void run() {
        if (this.v == ViewDlMenuStoryChoice.IMAGE_BUTTON[0]) {
            ApiMediaMgr.startSoundEffect(R.raw.se_02);
            ApiTraceLog.LogD("buttonReturn");
            MainView.setMenuMode(0);
            ApiPackageMgr.getMainView().setNextGameMode(4);
            ViewDlIndicator.setIndicator();
            ViewDlMenuStoryChoice.destroy();
        }
    }
}
