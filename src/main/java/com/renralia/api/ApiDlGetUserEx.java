/*
 * Reports the device's locale and its local clock time to the server on a background thread.
 * registrationUserEx starts a thread that calls sendUserEx and passes any non-null reply to
 * readCallBackTimeZoneData. Encoding and JSON exceptions from either call are printed, and the
 * thread then ends.
 */
package com.renralia.api;

import android.annotation.SuppressLint;

import com.renralia.define.define;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDlGetUserEx {

	/**
	 * 国コード(country_code)、言語コード(language_code)、タイムゾーン(time_zone_number
	 * )の取得
	 */
	public static void registrationUserEx() {
		Thread t = new Thread() {

			@Override
			public void run() {
				try {

					byte[] callBackData = sendUserEx();
					if (callBackData != null) {
						readCallBackTimeZoneData(callBackData);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		// The thread is started but never joined, so registrationUserEx returns before the post
		// finishes. The boolean from readCallBackTimeZoneData is discarded.
		t.start();
	}

	/**
	 * コールバックデータからタイムゾーンの処理
	 */
	protected static boolean readCallBackTimeZoneData(byte[] callBackData)
			throws UnsupportedEncodingException, JSONException {
		try {

			JSONObject jsonObject = null;
			try {
				jsonObject = ApiCreateWiget.returnEncodingCode(callBackData);
				// Returns true only when the decoded reply has a "result" key. The time zone
				// number is read with optInt, which gives 0 when the key is absent, and it is only
				// logged. Any exception while decoding returns false.
				if (jsonObject != null && jsonObject.has("result")) {
					int time_zone_number = jsonObject
							.optInt(define.TIME_ZONE_NUMBER_PARAM);
					ApiTraceLog.LogV("time_zone_number:" + time_zone_number);
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} catch (Throwable e) {
			throw e;
		}

	}

	/**
	 * Api送信データ
	 */
	@SuppressLint("SimpleDateFormat")
	public static byte[] sendUserEx() throws JSONException {
		// dlap_uid、language_code、country_codeを指定し、相手 APIに送信

		JSONObject jsonData = new JSONObject();
		// loadAplUid runs before ApiGameData.account is read into the payload below.
		ApiPreferences.loadAplUid();

		long startTime = System.currentTimeMillis(); // 開始時間

		Date date = new Date(startTime);
		// Locale.US keeps the formatted digits ASCII whatever the device locale is. HH gives a
		// 24-hour local time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String currentTime = format.format(date);

		jsonData.put("dlap_uid", ApiGameData.account);
		// Language and country come from the default locale, for example "ja" and "JP".
		jsonData.put("language_code", Locale.getDefault().getLanguage());
		jsonData.put("country_code", Locale.getDefault().getCountry());
		jsonData.put("device_time", currentTime);

		return ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_reg_device_ex,
				true, 2013, jsonData);
	}

}
