/*
 * Runs on the UI thread after a click on a browser button; if the clicked view is the first stored
 * image button, it plays a sound and tears down the in-window browser.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.R;

class CloseButtonRunnable implements Runnable{
	private final View v;
	
	CloseButtonRunnable(View view){
		v = view;
	}

	public void run() {
		if(v == ViewDlInternalWebView.Image_Button[0]) {
           	ApiMediaMgr.startSoundEffect(R.raw.se_02);
           	ViewDlInternalWebView.destroy();
        }
	}
}
