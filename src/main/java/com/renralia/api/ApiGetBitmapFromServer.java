/*
 * Fetches image bytes from the server by file name or by full URL, using the same retry loop as
 * ApiGetBinaryFromServer but with dialog codes 2044 and 3044. It then decodes the bytes through
 * ApiBitmapByte.getBitmapFromByte. Both methods return null when no bytes are obtained. The
 * full-URL variant treats an empty response as final instead of retrying.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.io.FileNotFoundException;

public class ApiGetBitmapFromServer {

	public static String    reDownloadName;	//再ダウンロード用

	/**
	 * サーバーから画像を取得する
	 * @param urlFileName  URLのファイル名
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromImgName(String urlFileName) {
		byte[] img_binary_data = null;
		while (true) {
			if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
				break;
			}
			try {
				img_binary_data = ApiConnectMgr.httpGetData((ApiDlConnectData.url_image_dl + urlFileName), false, 3044);
				if (null == img_binary_data) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch (Exception e) {
				ApiTraceLog.LogV("getBitmapFromImgName:Retry");
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2044);
	                e.printStackTrace();
	                break;
				} else {
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3044);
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

		// Checked before decoding, because img_binary_data.length would throw on null.
		if (img_binary_data == null) {
			return null;
		}
		return (ApiBitmapByte.getBitmapFromByte(img_binary_data, 0, img_binary_data.length));
	}
	
	/**
	 * フルパス指定で画像を取得
	 * @param urlFullPath  URLのフルパス
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromFullPath(String urlFullPath)  {
		byte[] img_binary_data = null;
		while (true) {
			if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
				break;
			}
			try {
				img_binary_data = ApiConnectMgr.httpGetData(urlFullPath, false, 3044);
				// 取得できなかった場合はリトライせずに終了する
				if (null == img_binary_data) {
					// Throwing here lets the FileNotFoundException catch log it and fall through
					// to the break, so the method returns null after one attempt and leaves
					// connectErrorCount unchanged.
					throw new FileNotFoundException();
				}
				ApiGameData.connectErrorCount = 0;
			} 		catch (FileNotFoundException e){
				ApiTraceLog.LogV("getBitmapFromFullPath:FileNotFoundException");
			}
			catch (Exception e) {
				ApiTraceLog.LogV("getBitmapFromFullPath:Retry");
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					// Resetting to 0 lets the next call start a fresh series of attempts instead
					// of exiting at the loop's top check.
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2044);
	                e.printStackTrace();
	                break;
				} else {
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3044);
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
		Bitmap imgBT = null;
		if ( img_binary_data != null) {
			imgBT = ApiBitmapByte.getBitmapFromByte(img_binary_data, 0, img_binary_data.length);;
		}
		return imgBT;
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
