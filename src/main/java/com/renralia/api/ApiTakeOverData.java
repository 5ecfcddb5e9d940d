/*
 * Moves data from an older install into the current preferences and reports the player's purchases
 * to the server. takeOverData reads the old USER_INFO byte file, which holds the names and mail
 * address, and one byte file for each USER_CHARGE_NAMES entry. It turns each byte into a story
 * purchase flag through the SAVE_KEY table, then resets the tutorial flag. takeOverHttpPost
 * gathers the purchased "story-scenario" keys back from preferences, posts them with retries
 * driven by ApiGameData's connect flags, and saves the completion flag when the reply confirms it.
 * loadData reads the old USERID from the SharedPreferences file named KEY_APP_NAME.
 */
package com.renralia.api;

import android.app.Activity;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTakeOverData
{
	//移行完了Flag判別用
	private final static String JSON_KEY_COMP = "complete_flag";
	//移行完了Flag判別用

	private final static int MAX_BYTE_LENGTH = 30;
		
	private final static String USER_INFO = "USER_INFO";
	
	private final static String KEY_APP_NAME = "Fkshu_en";
	
	private final static int MAX_MAIL_LENGTH = 70;
	private static final String[] USER_CHARGE_NAMES = {
		"USER_CHARGE_FLAG",
		"USER_CHARGE_FLAG_EP",
		"USER_CHARGE_FLAG_ZK",				
		"USER_CHARGE_FLAG_BRIDAL",				
		"USER_CHARGE_FLAG_DEAD",				
		"USER_CHARGE_FLAG_HONEY",				
		"USER_CHARGE_FLAG_BN",
	};
		
	/**
	 * Row i belongs to USER_CHARGE_NAMES[i], and column j to byte j of that row's file. Each entry
	 * is "story-scenario", so row 4, column 2 "10-1" means story 10, scenario 1. A story of 0
	 * marks an unused slot, and every row has 15 entries.
	 */
	private final static String[][] SAVE_KEY = {
		{"0-0","1-1","2-1","3-1","4-1","5-1","6-1","7-1","8-1","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","1-2","2-2","3-2","4-2","5-2","6-2","7-2","8-2","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","1-3","2-3","3-3","4-3","5-3","6-3","7-3","8-3","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","1-4","2-4","3-4","4-4","5-4","6-4","7-4","8-4","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","9-1","10-1","11-1","12-1","13-1","14-1","15-1","16-1","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","9-2","10-2","11-2","12-2","13-2","14-2","15-2","16-2","0-0","0-0","0-0","0-0","0-0","0-0" },
		{"0-0","101-1","102-1","103-1","104-1","105-1","106-1","107-1","108-1","109-1","110-1","111-1","112-1","113-1","0-0" },
	};
	
	private static final String JSON_KEY = "payment_infos";	
	//接続URL
	private static final String url = define.URL_DOMAIN + "/cgi-bin/device_synchro/device_synchro.cgi";
	
	private static final int TRANSFER_COMPLEATE = 1;
			
	//移行完了フラグを記録
	public static void takeOverHttpPost()
	{
		byte[] response = null;

		JSONObject Jsondata = new JSONObject();
		
		JSONArray buyFlag = new JSONArray();
		
		try{
			Jsondata.put("dlap_uid", ApiGameData.account);

			for(int i = 0; i < SAVE_KEY.length; i++)
			{
				// Every row has as many entries as row 0. Column 0 is "0-0" in every row, so
				// starting at 1 skips nothing that could be posted.
				for(int j = 1; j < SAVE_KEY[0].length; j++)
				{		
					int firstIndex = SAVE_KEY[i][j].indexOf("-");

					// The && short-circuits, so "0-0" slots are never looked up. For "101-1",
					// loadStoryBuyData(101, 1) is checked and "101-1" is added when it returns
					// true.
					if(0 < Integer.parseInt(SAVE_KEY[i][j].substring(0 , firstIndex))
					 && ApiPreferences.loadStoryBuyData(
						Integer.parseInt(SAVE_KEY[i][j].substring(0 , firstIndex)),
						Integer.parseInt(SAVE_KEY[i][j].substring(firstIndex + 1 , SAVE_KEY[i][j].length())))
					)
					buyFlag.put(new String(SAVE_KEY[i][j]));
				}
			}
			
			Jsondata.put(JSON_KEY , buyFlag);
			
		
			// A successful post clears the shared error count and leaves the loop. Failures go
			// through the catch below, which either gives up at MAX_CONNECT_LIMIT or waits on a
			// user decision.
			while( define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount )
			{
				try
				{
					//データ移行Post
					response = ApiConnectMgr.httpPostData( 
						url ,
						ApiGameData.ConnectCodeFlg ,
						2057 ,
						Jsondata
					);
					
					// A null reply skips the reset and goes back to the loop test to post again.
					if( response == null )
					{
						continue;
					}

					//リトライ回数をクリア
					ApiGameData.connectErrorCount = 0;
					//リトライ回数をクリア
	
					//ループを抜ける
					break;
					//ループを抜ける
				
				}catch(Exception e){
				
					ApiTraceLog.LogV("getStatus:Retry");
					
					if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
						ApiTraceLog.LogV("Max Connect Limit...");
					
						//リトライ回数をクリア
						ApiGameData.connectErrorCount = 0;
						//リトライ回数をクリア
					
						//リトライ画面呼び出し
						ApiErrorDialog.CreateDialog(2057);
						//リトライ画面呼び出し
						
						//エラーログ書き込み
						e.printStackTrace();
						//エラーログ書き込み

						break;
					}else{
						// This clears reconnectFlg before showing the error dialog. The empty loop
						// below then blocks this thread until other code sets the flag again, and
						// connectErrorFlg then decides whether to stop or post again.
						ApiGameData.reconnectFlg = false;
					
						ApiErrorDialog.CreateErrorDialog(
							2047 ,
							3057
						);

						//エラーログ書き込み
						e.printStackTrace();
						//エラーログ書き込み

						while( !ApiGameData.reconnectFlg ){}
						
						if( ApiGameData.connectErrorFlg){
							break;
						}
					}
				}
			}
			
			// After a break from the catch path, response can still be null. optInt gives 0 for a
			// missing key, so only complete_flag == 1 saves the completion flag, and every other
			// outcome shows dialog 1057.
			JSONObject play_data = ApiCreateWiget.returnEncodingCode( response );

			if( play_data != null )
			{
				if( play_data.optInt(JSON_KEY_COMP) == TRANSFER_COMPLEATE )
				{
					ApiPreferences.saveCompFlag();
				}
				else
				{
					ApiErrorDialog.CreateDialog(1057);
				}
			}
			else
			{
				ApiErrorDialog.CreateDialog(1057);
			}
		}
		catch(Exception e)
		{
			// JSON errors and NumberFormatException from parsing SAVE_KEY end up here.
			ApiErrorDialog.CreateDialog(1057);
		}
	}
	//旧データを取得
	public static void takeOverData()
	{		
		// This runs in a fixed order: user info first, then each charge file paired with its
		// SAVE_KEY row index, then the tutorial flag reset to 0. The boolean results are ignored.
		takeOverUserInfo();
						
		for( int i = 0 ; i < USER_CHARGE_NAMES.length ; ++i )
			takeOverUserChargeFlag( USER_CHARGE_NAMES[i] , i );
			
		ApiGameData.tutorialFlg = 0;
		ApiPreferences.saveTutorialFlg();		
	}
	
	//ユーザーID取得
	public static String loadData()
	{
		// This returns "0" when no USERID is stored. ApiTransfer treats a length of 1 or less as
		// having no old user.
		SharedPreferences data = ApiActivityMgr.getActivity().getSharedPreferences(
			KEY_APP_NAME, Activity.MODE_PRIVATE
		);
		String userId = data.getString("USERID" , "0");
		
		return userId;
	}

	//ユーザー情報取得
	private static boolean takeOverUserInfo()
	{
		// The file layout is bytes 0-29 for the first name, 30-59 for the last name, then up to 70
		// bytes of mail up to the end of the file. It needs at least 60 bytes for the two name
		// fields. trim() drops the zero padding, so an 80-byte file gives a 20-byte mail string.
		boolean done = false;
		int pos = 0; 
		byte[] fileData = null; 
		byte[] tName = new byte[MAX_BYTE_LENGTH];
		byte[] tMail = new byte[MAX_MAIL_LENGTH];
		
		try
		{
			fileData = ApiBitmapByte.loadFileData( USER_INFO );			
		}
		catch( Exception e )
		{
			// On a load failure this shows the dialog and leaves fileData null, so the method
			// returns false.
			ApiErrorDialog.CreateDialog( 1057 );						
		}
		if( fileData != null )
		{
			for( int i = 0 ; i < MAX_BYTE_LENGTH ; ++i , ++pos )
				tName[i] = fileData[pos];
			String oldFname = new String( tName ).trim();
			
			for( int i = 0 ; i < MAX_BYTE_LENGTH ; ++i , ++pos )
				tName[i] = fileData[pos];
			String oldLname = new String( tName ).trim();
			
			for( int i = 0 ; i < MAX_MAIL_LENGTH && pos < fileData.length ; ++i )
			{
				tMail[i] = fileData[pos];
				++pos;
				if( pos > fileData.length - 1 )
					break;
			}
			String oldMaill = new String( tMail ).trim();
			
			// The mail magazine flag comes from the same old preferences that loadData reads, and
			// defaults to false.
			boolean mail_mag_flag = ApiActivityMgr.getActivity().getSharedPreferences(
				KEY_APP_NAME, Activity.MODE_PRIVATE
			).getBoolean("MAILMAG_FLAG", false);
			
			ApiGameData.last_name = oldLname;
			ApiGameData.first_name = oldFname;
			ApiPreferences.savePlayName();
						
			// プリファレンスのフラグを保存 
			ApiPreferences.saveMailMagagineFlag(mail_mag_flag);
			ApiPreferences.saveMailAddress( oldMaill );
			if( oldMaill == null )
				ApiPreferences.saveCharaMailFlag( false );
			else
				ApiPreferences.saveCharaMailFlag( false );
			
			// Only this path returns true, because done is never changed.
			return true;
		}
		
		return done;
	}
	
	//ユーザー購買フラグ取得
	private static boolean takeOverUserChargeFlag(String fname , int saveKey)
	{
		// A missing file or a load exception returns false without any dialog. Byte i maps to
		// SAVE_KEY[saveKey][i], and only the value 1 counts as bought. For example, byte 3 == 1 in
		// the row 1 file saves story 3, scenario 2 as true.
		boolean done = false;
		byte[] fileData;
		
		try{
			fileData = ApiBitmapByte.loadFileData( fname );
	
			if( fileData == null ) return done;
			
		}catch( Exception e ){
			
			return done;
		}
	
		for( int i = 0 ; i < fileData.length ; ++i )
		{
			boolean flag = false;
			if(fileData[i] == 1) flag = true;
			
			int firstIndex = SAVE_KEY[saveKey][i].indexOf("-");

			int gStory = Integer.parseInt(SAVE_KEY[saveKey][i].substring(0 , firstIndex));
			int scenarioType = Integer.parseInt(SAVE_KEY[saveKey][i].substring(firstIndex + 1 , SAVE_KEY[saveKey][i].length()));
			
			// A stored false is also written, so a byte of 0 clears that story's flag.
			if(gStory > 0)
				ApiPreferences.saveStoryBuyData(gStory , scenarioType , flag);
		}
		
		return true;
	}
}
