package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.MainView;

/**
 * Restart dialog posted by restartDialog. Yes repeats forceUpdateCheck's choice between mode 5 (no
 * data download yet) and mode 4.
 */
class ViewDlLogin$4 implements Runnable {
	
	public void run() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(define.CONF_RESTART);
		alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				MainView.forceUpdate();
				if(!ViewDlLogin.isDataDLFlg) {
					MainView.setMenuMode(5);
				} else {
					MainView.setMenuMode(4);
				}
				ViewDlLogin.isProcess = false;
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
