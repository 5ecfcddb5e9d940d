/*
 * Posts the account id to the mail-check URL through the same retry loop as the list requests and
 * stores the integer result field in ApiDlConnectData.MailAdress.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlGetMailCheck {
	/**
	 * The caller's errorCode goes to both the post and the reconnect dialog; failures here use
	 * dialogs 1009 and 2009.
	 */
	public static void getMailCheck(int errorCode) {
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject JsonResult = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1009);
		}
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_mail_check, ApiGameData.ConnectCodeFlg , errorCode, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getMailCheck:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2009);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, errorCode);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			//returnEncodingCodeにてUTF―8からUnicodeに変換されている
			JsonResult = ApiCreateWiget.returnEncodingCode(b);
			if(null != JsonResult){
				// A missing or non-numeric result stores 0; when nothing decodes, the field keeps
				// its earlier value.
				ApiDlConnectData.MailAdress = JsonResult.optInt("result");
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1009);
		}
		System.gc();//ガーベージコレクションを通す
	}
}
