/*
 * Shows and removes one shared, non-cancelable spinner held in AppKoiGame.progressDialog;
 * setIndicator creates it only when none exists, and removeIndicator dismisses and clears it so a
 * new one can be made.
 */
package com.renralia.view;

import android.app.ProgressDialog;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;

public class ViewDlIndicator {
	public static void setIndicator() {
	    // プログレスインジケータ表示
		
		if(AppKoiGame.progressDialog==null){
			AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());
			AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCREEN_MSG);
		    AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    AppKoiGame.progressDialog.setCancelable(false); // キャンセル不可
		    
		    // Shown only while the activity is not finishing; a dialog created but not shown stays
		    // stored, and later calls will not show it.
		    if((!ApiActivityMgr.getActivity().isFinishing()) && (!AppKoiGame.progressDialog.isShowing())){
		    	
		    	AppKoiGame.progressDialog.show();
		    	
		    }
		    
		    
		}
	}
	
	public static void removeIndicator() {
		if(AppKoiGame.progressDialog!=null){
			
			ApiTraceLog.LogD("AppKoiGame.progressDialog" + AppKoiGame.progressDialog);
			AppKoiGame.progressDialog.dismiss();
			AppKoiGame.progressDialog = null;
		}
	}
}
