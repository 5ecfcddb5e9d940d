/*
 * Downloads raw bytes from the server, either by a file name appended to
 * ApiDlConnectData.url_image_dl or by a full URL. It retries through shared ApiGameData state
 * until data arrives, the retry limit is reached, or the reconnect choice says stop. Both fetch
 * methods run the same loop with dialog codes 2015, 2047 and 3015. reDownloadName is a separate
 * stored name with a plain setter and getter.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

public class ApiGetBinaryFromServer {

	public static String    reDownloadName;	//再ダウンロード用
	
	/**
	 * サーバーからバイナリを取得する
	 * @param urlFileName  URLのファイル名
	 * @return byte[]
	 */
	public static byte[] getBinaryFromImgName(String urlFileName) {
		byte[] img_binary_data = null;
		// Each pass makes one request. A null result repeats the request at once, while success
		// resets connectErrorCount to 0 and breaks. If connectErrorCount already equals
		// define.MAX_CONNECT_LIMIT, the loop exits at the top with img_binary_data still null.
		while (true) {
			if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
				break;
			}
			try {
				img_binary_data = ApiConnectMgr.httpGetData((ApiDlConnectData.url_image_dl + urlFileName), false, 3015);
				if (null == img_binary_data) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("ApiGetBinaryFromServer:Retry");
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2015);
	                e.printStackTrace();
	                break;
				} else {
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3015);
		            e.printStackTrace();
		            // 再接続の選択を待つ
		            while (false == ApiGameData.reconnectFlg) {
		            	;
		            }
		            if(false == ApiGameData.connectErrorFlg){
		            	continue;
		            }
				}
			}
			break;
		}
		return (img_binary_data);
	}
	
	/**
	 * フルパス指定でバイナリを取得
	 * @param urlFullPath  URLのフルパス
	 * @return byte[]
	 */
	public static byte[] getBinaryFromFullPath(String urlFullPath) {
		byte[] img_binary_data = null;
		while (true) {
			if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
				break;
			}
			try {
				img_binary_data = ApiConnectMgr.httpGetData(urlFullPath, false, 3015);
				if (null == img_binary_data) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getBinaryFromFullPath:Retry");
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2015);
	                e.printStackTrace();
	                break;
				} else {
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3015);
		            e.printStackTrace();
		            // 再接続の選択を待つ
		            while (false == ApiGameData.reconnectFlg) {
		            	;
		            }
		            if(false == ApiGameData.connectErrorFlg){
		            	continue;
		            }
				}
			}
			break;
		}
		return (img_binary_data);
	}
	/**
	 * 再ダウンロード用の名前をセット.
	 * @param Name 再ダウンロード用の名前
	 */
	public static void setRedownloadName(String Name) {		
		reDownloadName = Name;
	}
	
	/**
	 * 再ダウンロード用の名前を返す.
	 * @return reDownloadName 
	*/
	public static String getRedownloadName() {
		return reDownloadName;
	}
}
