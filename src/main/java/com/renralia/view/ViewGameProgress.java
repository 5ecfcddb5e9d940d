/*
 * Prepares a scenario in the background behind a spinner dialog that cannot be cancelled.
 * `doInBackground` expects four string parameters, and the fourth chooses the path. If it is not
 * 5, BGM stops, the download and set flags reset, play data is initialised from the first three
 * parameters and the scenario is prepared. If it is 5, status is reloaded and the next scenario is
 * downloaded when neither the choice flag nor the clear flag is set. `onPostExecute` saves the
 * latest scenario if requested, chooses the next mode from the clear and choice flags, and
 * dismisses the shared dialog.
 */
package com.renralia.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiSetStatus;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.script.ScriptConvertGameData;

public class ViewGameProgress extends AsyncTask<String, Void, String>
{
	/**
	 * This is the `gstory_type_id` value that sends a character choice down the prologue branch in
	 * `onPostExecute`.
	 */
	private int PROLOGUE = 99;
	/**
	 * The game flags are stored as strings and read with `Integer.parseInt`, so they must always
	 * hold digit text such as this "0".
	 */
	private static final String CHARA_CHOICE_FLAG_DEFAULT = "0";
    private static final String SCENARIO_CLEAR_FLAG_DEFAULT = "0";
    public static final String CHAPTER_FIRST_REC = "0";

    /**
     * onPreExecute override
     */
    @Override
    protected void onPreExecute()
    {
        ApiTraceLog.LogD("onPreExecute");
        super.onPreExecute();

        // The dialog is a static on `AppKoiGame` and is created only when none exists, so an
        // existing dialog is neither replaced nor shown again.
        if (AppKoiGame.progressDialog == null) {
        	    AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());
            	AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCENARIO_MSG);
            	AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	AppKoiGame.progressDialog.setCancelable(false);
            if(!AppKoiGame.progressDialog.isShowing()){
            	ApiTraceLog.LogD("AppKoiGame.progressDialog.show()");
            	AppKoiGame.progressDialog.show();
            } else {
            	ApiTraceLog.LogD("AppKoiGame.progressDialog.NOWSHOWING");
            }
        }

    }

    /**
     * doInBackground override
     */
    @Override
    protected String doInBackground(String... param)
    {
        ApiTraceLog.LogD("doInBackground");

        // `param[3]` must be numeric, or `parseInt` throws on the background thread. For example,
        // {"3","x","y","1"} starts a new play, while a fourth value of "5" takes the continue
        // path.
        if(Integer.parseInt(param[3]) != 5){
        	ApiMediaMgr.stopSoundBgm();
        	ApiGameData.download_scenario_flag = 0;
        	ApiPreferences.saveDownloadScenarioFlag();
        	ApiGameData.set_flag = 0;
        	// `param[0]` is read as an int; `param[1]` and `param[2]` are passed on unchanged as
        	// strings.
        	ApiPreferences.initPreferencePlayData(Integer.parseInt(param[0]), param[1], param[2]);
            ApiGameData.chara_choice_flag = CHARA_CHOICE_FLAG_DEFAULT;
            ApiGameData.scenario_clear_flag = SCENARIO_CLEAR_FLAG_DEFAULT;

            ScriptConvertGameData.preparePlayGameScenario();
        } else {
        	ApiMediaMgr.stopSoundBgm();
        	ApiGameData.set_flag = 1;
        	ApiSetStatus.getDlSetStatus();
        	// The download is checked against the flags only after `getDlSetStatus` has run.
        	if(Integer.parseInt(ApiGameData.chara_choice_flag) == 0 && Integer.parseInt(ApiGameData.scenario_clear_flag) == 0){
        		ViewGame.downLoadNextScenario(ApiGameData.next_scenario_id);
        	}
        }

        // The fourth parameter is returned as the result; `onPostExecute` does not branch on it.
        return param[3];

    }

    /**
     * onPostExecute override
     */
    @Override
    protected void onPostExecute(String result)
    {
        ApiTraceLog.LogD("onPostExecute");
        super.onPostExecute(result);

        ApiGameData.SoundFlg = true;
        ApiMediaMgr.stopSoundBgm();

        /** セーブ処理 **/
        if(Integer.parseInt(ApiGameData.story_save_flag) == 1){
            ApiTraceLog.LogD("saveLatestScenario");
            ApiPreferences.saveLatestScenario(ApiGameData.next_scenario_id, ApiGameData.gstory_type_id, ApiGameData.genre_id);
            AppKoiGame.resetInitdata();
            ApiGameData.story_save_flag = "0";
        }


        /** 画面遷移処理 **/

        if(Integer.parseInt(ApiGameData.scenario_clear_flag) == 1){
        	MainView.JumpReviewPage();
        }else if(Integer.parseInt(ApiGameData.chara_choice_flag) == 1 ){

        	// The choice flag is reset before the mode switch so the next run does not handle the
        	// same choice again.
        	ApiGameData.chara_choice_flag = CHARA_CHOICE_FLAG_DEFAULT;

        	// The prologue leads to menu mode 30. Other stories set `startrec` to "8", set
        	// `mainStoryOrAnother` to 1 and use menu mode 35. Both branches set next game mode 4.
        	if(ApiGameData.gstory_type_id == PROLOGUE){
				if(ApiGameData.genre_id == 1){
					ApiTrackRemarketing.trackPrologue();
				}
        		AppKoiGame.resetInitdata();
                MainView.setMenuMode(30);
                ApiPackageMgr.getMainView().setNextGameMode(4);
                ViewGame.relGame();
				System.gc();
        	}else{
        		ApiGameData.startrec = "8";
        		ApiGameData.mainStoryOrAnother = 1;
        		ViewGame.relGame();
        		AppKoiGame.resetInitdata();
        		ApiPackageMgr.getMainView().setNextGameMode(4);
	        	MainView.setMenuMode(35);
        	}
        }else
        {
            // When neither flag is set, only the next game mode changes, to 5.
            ApiPackageMgr.getMainView().setNextGameMode(5);
        }

        // The dialog is nulled after dismissal so the next `onPreExecute` builds a fresh one.
        if(AppKoiGame.progressDialog != null){
        	AppKoiGame.progressDialog.dismiss();
        	AppKoiGame.progressDialog = null;
        }
        System.gc();
    }
}
