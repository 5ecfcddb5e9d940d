/*
 * Downloads the scenario file for the current story and scenario type ids, retrying after
 * failures, and saves it as SCENARIO_FILE. It replaces the three resource tables in
 * ApiScriptGameData with new empty ones, which convertGameData later fills. On success it sets
 * download_scenario_flag to 1 and stores it through ApiPreferences. The return value tells the
 * caller whether the file was saved. The method is synchronized, so concurrent calls run one at a
 * time.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.io.InterruptedIOException;
import java.util.Hashtable;

/**
 * ｻｰﾊﾞｰ取得) (ｼﾅﾘｵのﾃﾞｰﾀ)(ﾊｯｼｭﾃｰﾌﾞﾙ)
 */
public class ScriptDlScenarioFromServer {
	
	/**
	 * ｻｰﾊﾞｰからの取得) (未圧縮ﾘｿｰｽファイル)
	 */
	public static synchronized boolean downloadScenarioFromSever() throws Exception {
		
		ApiScriptGameData.gameResTbl = null;
		ApiScriptGameData.gameResPos = null;
		ApiScriptGameData.gameResSize = null;
		
		ApiGameData.dl_execute_flag = true;
		
		String url;
		String scenario_file_name;
		
		try{
			
			ApiScriptGameData.gameResTbl = new Hashtable<String,byte[]>();
			ApiScriptGameData.gameResPos = new Hashtable<String,Integer>();
			ApiScriptGameData.gameResSize = new Hashtable<String,Integer>();
			System.gc();
			
			// ダウンロード先URL
			url = ApiDlConnectData.url_script_dl
						+ ApiGameData.gstory_type_id + "/" + ApiGameData.scenario_type_id;
			
			scenario_file_name = ApiGameData.app_name + ".dat";
		
			System.gc();
            
		} catch (Exception e) {
			// If setting up fails, the download flag is reset to 0 and saved before returning
			// false.
			ApiGameData.download_scenario_flag = 0;
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTDLSCENARIOFROMSERVER);
	    	ApiPreferences.saveDownloadScenarioFlag();
	    	System.gc();
	    	return false;
		}
		
		
		byte[] b = null;
		
		// A null response without an exception goes straight into another request.
		while( define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount ) {
            
			// 通信リトライ用
			try{
				b = ApiConnectMgr.httpGetData( url + "/" + scenario_file_name , false , define.RECONNECT_SCRIPTDLSCENARIO_FROMSERVER );
            	// dl_execute_flag was set true above. If it has been cleared during the request,
            	// the download counts as interrupted and goes through the retry handling below.
            	if(!ApiGameData.dl_execute_flag)
            		throw new InterruptedIOException();
            	if( b != null ){
            		ApiGameData.connectErrorCount = 0;
            		break;
            	} else{
            		continue;
            	}
            	
			} catch(Exception e) {
				
				ApiTraceLog.LogV("downloadScenarioFromSever：Retry");
				if( define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount ){
        			ApiTraceLog.LogV("Max Connect Limit...");
        			ApiGameData.connectErrorCount = 0;
        			ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER);
            		e.printStackTrace();
            		break;
            	} else {
            		ApiGameData.reconnectFlg = false;
            		ApiErrorDialog.CreateErrorDialog(define.EXCEPTION_CONNECT_TIMEOUT,define.RECONNECT_SCRIPTDLSCENARIO_FROMSERVER);
            		e.printStackTrace();
            		// Spins until reconnectFlg becomes true; connectErrorFlg then decides between
            		// retrying and giving up.
            		while( !ApiGameData.reconnectFlg ){}
            		if(!ApiGameData.connectErrorFlg){
            			continue;
            		}else{
            			break;
            		}
            	}
            	
			}
			
		}
		
		
		boolean result = true;
		
		// b is still null if the loop ended through the connection limit or a give-up choice, and
		// the method then returns false.
		if( b != null ) {
			
			try {
				ApiBitmapByte.saveFileData( "SCENARIO_FILE", b );
				
				ApiGameData.download_scenario_flag = 1;
				ApiPreferences.saveDownloadScenarioFlag();
			}
			catch (Exception e) {
				
				e.printStackTrace();
				
				result = false;
				
				
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTDLSCENARIOFROMSERVER);
				
			}
			
		} else {
			System.gc();
			result = false;
		}
	
		
		return result;
		
	}
	
	

}
