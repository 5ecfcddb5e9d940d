/*
 * Ties the account to this device. It writes an encoded "account_mainId_subId" string to a private
 * file and checks it against the current ApiGameData values later. saveTxtUserId first imports
 * old-install data when a transfer ID is missing, then writes the file. userIdCompare moves the
 * old verification file to the new one, then reads and decodes it. When the file differs, or is
 * missing while both transfer IDs exist, it posts an error log, clears the preferences and the
 * file, fetches the user ID again and saves the completion flag.
 */
package com.renralia.api;

import android.content.Context;

import com.renralia.dialog.ApiErrorDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ApiTransfer {

	// ユーザーID照合用の保存ファイル
	final private static String FILE_NAME = "C2iW8GgY.e8A";
	final private static String OLD_FILE_NAME = "verification.txt";

	final private static String KEY_PLIST_DLAP_UID = "plist_dlap_uid";
	final private static String KEY_TEXT_DLAP_UID = "text_dlap_uid";
	
	static public void saveTxtUserId() {
		
		// Nothing happens unless the account is non-empty.
		if (null != ApiGameData.account && 0 < ApiGameData.account.length() ) {
		
			if (null == ApiGameData.transferMainId || 0 >= ApiGameData.transferMainId.length()
			|| (null == ApiGameData.transferSubId || 0 >= ApiGameData.transferSubId.length())) {
		
				final String uid = ApiTakeOverData.loadData();
				
				// loadData returns "0" when nothing is stored, so a length above 1 means an old
				// USERID exists to import. getUserId below is called in both cases.
				if (1 < uid.length()) {
				
					ApiTakeOverData.takeOverData();
				}
				else {
				
					ApiPreferences.saveCompFlag();
				}
			
				ApiDlGetStatus.getUserId(uid, ApiGameData.account);
		
			}
			
			// %s turns a null ID into "null". An account "abc" with IDs "m1" and "s2" is stored as
			// "abc_m1_s2", the same format userIdCompare builds for saveId.
			String str = String.format("%s_%s_%s",
					ApiGameData.account, ApiGameData.transferMainId, ApiGameData.transferSubId);
		
			String dlapCode = ApiConnectMgr.pass(str);
		
			byte[] b;
			b = dlapCode.getBytes();
		
			try {
				//ファイル保存
				BufferedOutputStream out = new BufferedOutputStream(ApiActivityMgr.getActivity().openFileOutput(FILE_NAME, Context.MODE_PRIVATE)); 
    			out.write(b, 0, b.length);  
    			out.close();
		
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	static public void userIdCompare() {
		
		byte[] b = null;
		String textId = "";
		
		// saveId always has two underscores, so it can never equal an empty textId.
		String saveId = String.format("%s_%s_%s",
				ApiGameData.account, ApiGameData.transferMainId, ApiGameData.transferSubId);

		if(null != ApiGameData.account && 0 < ApiGameData.account.length()) {

			String inOldFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + OLD_FILE_NAME;  
	    	File inOldFile = new File(inOldFilepath);
	    	String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + FILE_NAME;  
	    	File inFile = new File(inFilepath);

	    	// The old file is dropped and saveTxtUserId writes the new one, so the check below can
	    	// then find it.
	    	if (inOldFile.exists()) {
		    	// 旧ファイルを削除して新しいファイルに保存し直す
		    	ApiActivityMgr.getActivity().deleteFile(OLD_FILE_NAME);
		    	
		    	saveTxtUserId();      	
		    }
	    
	    	if (inFile.exists()) {

				try {      
					//ファイル読み込み
	    			BufferedInputStream in = new BufferedInputStream(ApiActivityMgr.getActivity().openFileInput(FILE_NAME));  
					// available() is taken as the full file size, and the whole buffer is read at
					// once.
					int size = in.available();
		 		    b = new byte[size];
			        in.read(b, 0, b.length);
			        in.close();
			        
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try {
					byte[] btextId = ApiConnectMgr.decode(b);
					// Any failure to read or decode leaves textId as "", so the data is treated as
					// a mismatch.
					textId = new String(btextId, "SJIS");
		
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
		
				if (!textId.equals(saveId)) {
				
					// Element 0 is the account recorded in the file. For an empty textId, split
					// gives [""], so "" is logged.
					String[] array = textId.split("_");

					// 現在のデータがファイルと違う場合はエラーログを送信→データを削除
					postErrorLog(ApiGameData.account, array[0]);
					
					try {
					
						// プリファレンスのデータを削除
						ApiPreferences.removePreferencesData();
						
						// テキストデータを削除
						ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
							
					} catch (Exception e) {
						
						e.printStackTrace();
					}

					ApiDlGetStatus.getUserId(ApiTakeOverData.loadData(), "");

					ApiPreferences.saveCompFlag();
				}
			}
			else {
				
				// A missing file counts as removed only when both transfer IDs are non-null. The
				// error log then sends "FILEREMOVE" in place of a file account.
				if (0 < ApiGameData.account.length()
				&& null != ApiGameData.transferMainId && null != ApiGameData.transferSubId) {
				
					String userId = ApiGameData.account;
					postErrorLog(userId, "FILEREMOVE");
					
					try{

						// プリファレンスのデータを削除
						ApiPreferences.removePreferencesData();
						
						// テキストデータを削除
						ApiActivityMgr.getActivity().deleteFile(FILE_NAME);
							
					}catch (Exception e) {
						e.printStackTrace();
					}

					ApiDlGetStatus.getUserId(ApiTakeOverData.loadData(), "");

					ApiPreferences.saveCompFlag();
				}
			}
		}
	}
	
	/**
	 * Posts prf as plist_dlap_uid and txt as text_dlap_uid. If building the JSON fails, it logs
	 * the stack trace and shows dialog 1013, but the post still goes ahead with whatever was
	 * added.
	 */
	static private void postErrorLog(String prf, String txt) {
		
		JSONObject Jsondata = new JSONObject();
		
		try {
			
			Jsondata.put(KEY_PLIST_DLAP_UID, prf);
			Jsondata.put(KEY_TEXT_DLAP_UID, txt);

		} catch (Exception e) {
			
			StackTraceElement[] elements = e.getStackTrace();
			
			for ( StackTraceElement element : elements ) {
				
				ApiTraceLog.LogE( "StackTrace = " + element.toString() );

			}
			
			ApiErrorDialog.CreateDialog(1013);
		}

		byte[] res = ApiConnectMgr.httpPostData(
				ApiDlConnectData.url_transfer_error_log,
				ApiGameData.ConnectCodeFlg,
				null,
				Jsondata
		);
		
		if (res == null) {
		
			// 通信エラー時は、そのままスルーする。エラーログで送信するものなので、再度リトライはしない
			return;
		}
	}
}
