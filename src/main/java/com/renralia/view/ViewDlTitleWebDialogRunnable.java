/*
 * Shows the external-link confirmation on the handler's thread. Yes goes to
 * ViewDlTitleWebsiteYesListener; No only restores isdialogDisplay and clears antiRollOpenFlag, so
 * another lead-link tap can open the dialog again.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

	class ViewDlTitleWebDialogRunnable implements Runnable{
		 @Override
		 public void run() {

			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);

			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new ViewDlTitleWebsiteYesListener());
			alertDialogBuilder.setNegativeButton(
					define.COMMON_NO,
					 new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ViewDlTitle.isdialogDisplay = true;
	                        ApiMenuData.antiRollOpenFlag = false;
						}
					});
			// The back key and outside taps cannot dismiss it, so only the two buttons close it
			// and each one restores isdialogDisplay.
			alertDialogBuilder.setCancelable(false);
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		 }
	}
