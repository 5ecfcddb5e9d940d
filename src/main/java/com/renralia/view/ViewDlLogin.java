/*
 * Drives the download-and-login flow: each public static method reads shared static flags and
 * ApiGameData.account, then switches MainView's menu mode, sets the next game mode, points a web
 * view at a built URL, or posts a confirmation dialog to AppKoiGame's mHandler. Most methods use
 * the static isProcess flag as a busy guard: a guarded method does nothing while it is true, and
 * the dialog methods keep it true until a button is pressed. Flags changed by a button are
 * persisted through ApiPreferences.saveLoginFlag.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDlLogin {
	public static boolean isfirstFlg = false;
	/**
	 * When true, isDlAccept goes to menu mode 8 rather than 2; it is set on first start and by the
	 * browser dialog's Yes.
	 */
	public static boolean isBrowserStartFlg = false;
	public static boolean isIdPassFlg = true;
	/**
	 * Set true only when the download dialog's OK is pressed; the restart dialog and
	 * forceUpdateCheck then pick menu mode 4 instead of 5.
	 */
	public static boolean isDataDLFlg = false;
	public static boolean isCacheFlg = false;
	/**
	 * Busy guard shared by the methods below; each dialog is non-cancelable, so after a dialog
	 * opens only a button callback clears it.
	 */
	public static boolean isProcess = false;
	
	public static void getFirstStart() {
		ApiPreferences.loadLoginFlag();
		ApiTraceLog.LogD("isfirstFlg:" + isfirstFlg);
		ApiTraceLog.LogD("isBrowserStartFlg:" + isBrowserStartFlg);
		ApiTrackRemarketing.trackStart();

		ApiPreferences.loadAplUid();	// ApiGameData初期化
		// On first launch both flags are set and saved at once, so a later start takes the else
		// branch; the ad page is opened via game mode 14, while later launches go straight to game
		// mode 17.
		if(!isfirstFlg) {
			isBrowserStartFlg = true;
			isfirstFlg = true;
			ApiPreferences.saveLoginFlag();
			
			isProcess = false;
			//広告ブラウザの生成とロード、表示
			JSONObject Jsondata = new JSONObject();
	        String JsondataString = "";
	        
	        try {
	            Jsondata.put("appver", ApiActivityMgr.getVersionName());
	            Jsondata.put("dlap_uid", ApiGameData.account);
	            // Concatenating the JSONObject yields its JSON text holding appver and dlap_uid,
	            // which ApiConnectMgr.pass then transforms before it becomes the ada query value.
	            JsondataString = JsondataString + Jsondata;
	            JsondataString = ApiConnectMgr.pass(JsondataString);
	            
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        AppKoiGame.setUri(ApiDlConnectData.url_adv + "?ada=" + JsondataString);
	        
	        ApiTraceLog.LogD("WEBNAIVEVIEW::" + ApiDlConnectData.url_adv + "?ada=" + JsondataString);
	        ApiPackageMgr.getMainView().setNextGameMode(14);
		} else {			
			ApiPackageMgr.getMainView().setNextGameMode(17);
			isProcess = false;
		}
	}
	
	public static void confirmPushInfoDialog() {
		// The dialog is built inside a posted Runnable; isProcess is set before posting, so a
		// second call made before the dialog appears is ignored.
		if (isProcess == false) {
			isProcess = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.CONF_PUSH);
					alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							MainView.setMenuMode(2);	
							isProcess = false;
						}
					});
					alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							MainView.setMenuMode(10);
							isProcess = false;
						}
					});
					// Not cancelable, so back or outside taps cannot dismiss it while isProcess
					// stays set; Yes leads to menu mode 2, No to 10.
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}
	
	public static void confirmBrowserOKDialog() {
		if (isProcess == false) {
			isProcess = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.CONF_BROWSER);
					alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							MainView.setMenuMode(3);
							// Only Yes records the browser start and persists it; No leaves
							// isBrowserStartFlg unchanged.
							isBrowserStartFlg = true;
							ApiPreferences.saveLoginFlag();
							isProcess = false;
						}
					});
					alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							MainView.setMenuMode(10);
							isProcess = false;
						}
					});
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}
	
	public static void isIDPASSRegisted() {
		if (isProcess == false) {
			isProcess = true;	
			ApiTraceLog.LogD("ApiGameData.account" + ApiGameData.account);
			// Only null counts as unregistered here; an empty account string still goes to menu
			// mode 9.
			if(ApiGameData.account != null) {
				MainView.setMenuMode(9);
				isProcess = false;
			} else {
				MainView.setMenuMode(6);
				isProcess = false;
			}
		}
	}
	
	public static void isDownloaded() {
		if (isProcess == false) {
			MainView.setMenuMode(11);
			isProcess = false;
		}	
	}
	
	public static void dataDLDialog() {
		if (isProcess == false) {
			isProcess = true; 
			ApiTraceLog.LogD("---1---");
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				// アラートダイアログ生成
				public void run() {
					ApiTraceLog.LogD("---2---");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.CONF_DL);
					// Single OK button, so the dialog can only end by accepting, which records
					// isDataDLFlg, saves it and moves to menu mode 11.
					alertDialogBuilder.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							ApiTraceLog.LogD("---3---");
							MainView.setMenuMode(11);
							isDataDLFlg = true;
							ApiPreferences.saveLoginFlag();
							isProcess = false;
						}
					});
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}
	
	public static void IDPASSRegistWeb() {
		if (isProcess == false) {
			isProcess = true;
			
			// Example: with version 1.2 and send_web_data k=v, the text appended to
			// url_edit_account reads appver=1.2&k=v&wv_flag=1.
			ViewWebSite.setUri(ApiDlConnectData.url_edit_account + "appver" + "=" + ApiActivityMgr.getVersionName() + "&" + ApiGameData.send_web_data
					+ "&" + "wv_flag" + "=1");
			ApiTraceLog.LogD("URL is" + ViewWebSite.getUri());
			ApiPackageMgr.getMainView().setNextGameMode(11);
			isProcess = false;
		}
	}
	
	public static void isDlAccept() {
		if (isProcess == false) {
			if(isBrowserStartFlg) {
				MainView.setMenuMode(8);
				isProcess = false;
			} else {
				MainView.setMenuMode(2);
				isProcess = false;
			}
		}
	}
	public static void isCache() {
		if (isProcess == false) {
			isProcess = true;
			// Same outcome as isIDPASSRegisted: a null account leads to menu mode 6, any non-null
			// one to 9.
			if(ApiGameData.account == null) {
				MainView.setMenuMode(6);
				isProcess = false;
			} else {
				MainView.setMenuMode(9);
				isProcess = false;
			}
		}
	}
	public static void LoginWeb() {
		if (isProcess == false) {
			isProcess = true;
			// Reset on every call; the trailing ? makes the appended appver parameter the start of
			// the query string.
			ApiDlConnectData.url_login_top = define.URL_DOMAIN + "/login_top/?";
			
			ViewWebSite.setUri(ApiDlConnectData.url_login_top + "appver" + "=" + ApiActivityMgr.getVersionName() + "&" + ApiGameData.send_web_data);
			
			ApiPackageMgr.getMainView().setNextGameMode(11);
			isProcess = false;
		}
	}
	
	/**
	 * The dialog body is in RestartDialogRunnable.
	 */
	public static void restartDialog() {
		// The guard is released only by the dialog's Yes button in RestartDialogRunnable.
		if (isProcess == false) {
			isProcess = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new RestartDialogRunnable());
		}
	}
	
	/**
	 * Shows the restart confirmation with a single Yes button; on Yes it runs
	 * MainView.forceUpdate, chooses menu mode 5 or 4 by isDataDLFlg as forceUpdateCheck does, and
	 * releases the isProcess guard taken by restartDialog.
	 */
	private static class RestartDialogRunnable implements Runnable {
		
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
	
	public static void dataDL() {
		if (isProcess == false) {
			// isProcess is not cleared here or in the posted task, so later guarded calls do
			// nothing until other code resets it.
			isProcess = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiPackageMgr.getMainView().gamedlgameObj = new ViewDlGetDownloadList();
					// Replaces MainView's gamedlgameObj with a fresh ViewDlGetDownloadList and
					// starts it with the string 5 as its fourth argument.
					ApiPackageMgr.getMainView().gamedlgameObj.execute(null, null, null, String.valueOf(5));
				}
			});
		}
	}
	
    /**
     * Same branch as the restart dialog's Yes, but it runs at once, with no dialog and without
     * checking or touching isProcess.
     */
    public static void forceUpdateCheck() {
    	MainView.forceUpdate();
    	if(!isDataDLFlg) {
			MainView.setMenuMode(5);
		} else {
			MainView.setMenuMode(4);
		}
	}
	
}
