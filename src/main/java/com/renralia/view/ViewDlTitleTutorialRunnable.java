/*
 * Plays the tutorial sound, switches to menu mode 29 and destroys the title.
 */
package com.renralia.view;

import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

class ViewDlTitleTutorialRunnable implements Runnable {
	@Override
	public void run() {
		ApiMediaMgr.startSoundEffect(R.raw.se_04);
		MainView.setMenuMode(29);
		ViewDlTitle.destroy();
	}
}
