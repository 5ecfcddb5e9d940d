/*
 * Runs the startup logo step and builds a device key. draw restores and reconciles the stored user
 * id, fetches a new one through ApiDlGetStatus when none is stored, and moves to game mode 7 if
 * that still fails; otherwise it flags the push receiver as running, clears the screen and lets
 * countDrawLogo hand over to menu mode 0 and game mode 13. getTerminalKey stands apart and joins
 * phone and system identifiers with underscores.
 */
package com.renralia.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.g.fkshu.en.MainView;

public class ViewDlLogo {
	private final int LOGO_COUNT = 0;
	private final int BLEND = 10;

	private int count;
	private int blend;
	private void destroy() {
	}


	public void draw(ApiGraphics aGra) {
		ApiPreferences.loadAplUid();	// ApiGameData初期化
		
		ApiTransfer.userIdCompare();
		ApiTransfer.saveTxtUserId();
		
		// UserIDチェック
		// UserNumの復元状態の場合、ここを通らないようにする
		if(ApiGameData.account != null && ApiGameData.account.length() > 0) {
			ApiTraceLog.LogD("UserId already exist!!! " + ApiGameData.account);
		} else {
			ApiDlGetStatus.getUserId(null,ApiGameData.account);
			
			if(ApiGameData.account != null && ApiGameData.account.length() > 0){
				ApiTraceLog.LogD("UserId new created!!! " + ApiGameData.account);	
			} else {
				// Returning here skips the push calls and the logo, so the logo step cannot
				// advance without an account.
				ApiPackageMgr.getMainView().setNextGameMode(7);
				return;
			}
		}
		ApiPushOpenResult.setRunningFlag(ApiActivityMgr.getContext().getApplicationContext(), true);
		ApiPushOpenResult.sendPushInActive(ApiActivityMgr.getContext().getApplicationContext());

		// ロゴ描画
		aGra.setColor(0xFF000000);
		aGra.clrea();
		countDrawLogo(aGra);
	}

	private void countDrawLogo(ApiGraphics aGra) {
		// count starts at 0 and LOGO_COUNT is 0, so the fade-in test count < -30 fails and the
		// first call already meets count > 0 and switches modes; blend moves in steps of 10 within
		// 0 to 0xFF, e.g. 250 becomes 260 and is clamped to 255.
		count++;
		if(count < LOGO_COUNT - 30){
			if (blend < 0xFF) {
				blend += BLEND;
				if(0xFF < blend) {
					blend = 0xFF;
				}
			}
		} else {
			if((blend&0xFF) > 0) {
				if(blend >= BLEND) {
					blend -= BLEND;
				} else {
					blend = 0;
				}
			}
		}
		if(count > 0) {
			destroy();
			MainView.setMenuMode(0);

			ApiPackageMgr.getMainView().setNextGameMode(13);
		}
	}

	/**
	 * 独自端末キー生成関数
	 * @return String アンダースコア区切りの独自端末キー文字列
	 */
	public static String getTerminalKey() {
		ApiActivityMgr.getActivity();
		TelephonyManager tm = (TelephonyManager)ApiActivityMgr.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		String deviceId		= tm.getDeviceId();
		String serialNo		= Build.SERIAL;
		String androidId    = Settings.Secure.getString(ApiActivityMgr.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		final String separator = "_";
		
		// Each missing id becomes a lone separator and each present one gains a trailing one, so a
		// null subscriber and serial with device D and Android id A give _D__A.
		if(subscriberId == null) subscriberId = separator; else subscriberId = subscriberId + separator;
		if(deviceId == null) deviceId = separator; else deviceId = deviceId + separator;
		if(serialNo == null) serialNo = separator; else serialNo = serialNo + separator;
		if(androidId == null) androidId = "";
		
		String ret = subscriberId;
		
		// SubscriberId is null
		if(subscriberId == separator)	ret += deviceId;
		else							ret += deviceId;
		
		// deviceId is null
		if(deviceId == separator)		ret += serialNo;
		else							ret += serialNo;
		
		// serialNo is null
		if(serialNo == separator)		ret += androidId;
		else							ret += androidId;
		
		return ret;
	}
	
	
}
