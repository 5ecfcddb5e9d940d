/*
 * Handles a posted tap on one of the two lead-link buttons. It plays the click sound, sets the
 * target from lead_img_url_map under key 2 or 3, and opens the confirmation through
 * ViewDlTitle.webDialog. It clears isdialogDisplay, so a second tap does nothing until a dialog
 * button restores it.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

class ViewDlTitleOnClickRunnable implements Runnable {
	private final View view;

	ViewDlTitleOnClickRunnable(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The test does not depend on i, but the first matching pass clears isdialogDisplay, so
		// later passes skip both branches and at most one dialog is requested.
		for(int i = 0; i < ViewDlTitle.Image_Button.length; i++) {
			if ( view.getId() == R.id.button_top_eachlink_2 && ViewDlTitle.isdialogDisplay ) {
				// ダイアログ表示中は再表示しない
				ViewDlTitle.isdialogDisplay = false;
				
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				AppKoiGame.setUri( ApiGameData.lead_img_url_map.get(2) );
				ViewDlTitle.webDialog(view);
				
			}else if ( view.getId() == R.id.button_top_eachlink_3 && ViewDlTitle.isdialogDisplay) {
				// ダイアログ表示中は再表示しない
				ViewDlTitle.isdialogDisplay = false;
				
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				AppKoiGame.setUri( ApiGameData.lead_img_url_map.get(3) );
				ViewDlTitle.webDialog(view);
				
			}
		}
	}
}
