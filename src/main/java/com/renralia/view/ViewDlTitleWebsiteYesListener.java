/*
 * Handles Yes on the external-link dialog. When AppKoiGame.airPlaneModeFlag() returns false it
 * sets next game mode 10 and destroys the title, and in every case it restores isdialogDisplay and
 * clears antiRollOpenFlag.
 */
package com.renralia.view;

import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.AppKoiGame;

class ViewDlTitleWebsiteYesListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!AppKoiGame.airPlaneModeFlag()) {

			ApiPackageMgr.getMainView().setNextGameMode(10);
			ViewDlTitle.destroy();
		}
		// Runs even when the switch is skipped, so the dialog can be opened again.
		ViewDlTitle.isdialogDisplay = true;
        ApiMenuData.antiRollOpenFlag = false;
	}
}
