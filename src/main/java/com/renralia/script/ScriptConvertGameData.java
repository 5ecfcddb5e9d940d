/*
 * Loads a scenario data blob, indexes the files packed inside it and hands the data to the WBXML
 * parser. convertGameData picks the source (an asset, a resource id or the saved SCENARIO_FILE).
 * When asked, it fills the name-to-offset and name-to-size tables in ApiScriptGameData through
 * loadScenarioResouseData, records the source type and parses. preparePlayGameScenario downloads
 * the scenario first, except for the CLEAR_OTO app name, and sets up the game only if the download
 * and conversion succeed. Failures are reported through ApiErrorDialog rather than thrown out.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.view.ViewGame;

public class ScriptConvertGameData {
	private static final int FILE_SIZE = 4;
	private static final int FILE_NAME = 10;
	
	/**
	 * ｾｰﾌﾞﾃﾞｰﾀ/ｱｾｯﾄﾃﾞｰﾀ(未圧縮･圧縮)取得(ﾊｰｷﾝｸﾞ)
	 * 
	 * @param b - 未圧縮の持ち、圧縮ﾃﾞｰﾀ
	 */
	public static final byte[] loadScenarioResouseData( byte[] b ) {

		int pos = 0;
		int fsize = 0;
		
		pos++;	// 先頭の区切り子ﾊﾞｲﾄ 0x21
		// The layout is one marker byte, then a 4-byte big-endian length L, then L bytes that are
		// skipped, and then the entries. So entries start at 1 + 4 + L, for example at 5 when L is
		// 0.
		fsize += getInt( b, pos ) + FILE_SIZE;
		pos += fsize;
		
		ApiScriptGameData.gameResTbl.clear();
		ApiScriptGameData.gameResPos.clear();
		ApiScriptGameData.gameResSize.clear();
		System.gc();
		
		try {
			// 各ファイル情報 切り出しループ
			while ( pos < b.length - 1 ) {
				// ファイルｻｲｽﾞセット
				fsize = getInt( b, pos );
				pos += FILE_SIZE;
				
				// ファイル名セット
				String fname = new String( getByteLength( b, pos, FILE_NAME ) );
				// trim also strips the zero bytes that pad the 10-byte name field, since it
				// removes every character up to the space.
				fname = fname.trim();
				pos += FILE_NAME;
				
				// ファイル名.拡張子
				int fname_dat = fname.indexOf(".");
				if( fname_dat != -1 ) {
					// Removes the extension, so "face.png" is stored under the key "face".
					fname = fname.substring( 0, fname_dat );
				}
				
				// The stored offset points at the file's data, past its 4-byte size and 10-byte
				// name.
				ApiScriptGameData.gameResPos.put(fname, pos);
				
				ApiScriptGameData.gameResSize.put(fname, fsize);
				
				pos += fsize;
				
			}
			
		}
		catch (Exception e) {
			
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			return null;
			
		}

		System.gc();
		return b;
	}
	
	
	/**
	 * ﾏｯﾌﾟを作る
	 * @param type : 0-ASSET 1-リソース 2-ファイル
	 */
	public static boolean convertGameData( int type, int foldar, String fname ) {
		boolean result = false;
		byte[] byteData = null;
		
		try{

			if( type == 0 ) {
				
				byteData = ApiBitmapByte.getAssetDataForByte( fname + ".dat" );
				
			} else if( type == 1 ) {
				
				byteData = ApiBitmapByte.getResDataForByte( Integer.parseInt(fname) );
				
			} else if( type == 2 ) {
				
				byteData = ApiBitmapByte.loadFileData( "SCENARIO_FILE" );
				
			}
			
			
		} catch( Exception e ) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			return result;
		}
		
		
		if( foldar == 1 ) {
			try{
				byteData = loadScenarioResouseData(byteData);
			} catch( Exception e ) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
				return result;
			}
		}
		
		// These are recorded even when no data was loaded.
		ApiScriptGameData.assets_or_file = type;
		ApiScriptGameData.res_type = foldar;
		
		// A null blob skips parsing and leaves the result false.
		if( byteData != null ) {
			
			try {
				ScriptWbxmlParser wbxmlParser = new ScriptWbxmlParser( byteData );
				wbxmlParser.setScriptWbxmlPack( new ScriptWbxmlPack() );
				wbxmlParser.parse();
				System.gc();
				result = true;
			}
			catch (Exception e) {
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			}
			
		}
		
		return result;
		
	}
	
	
	
	/**
	 * ゲーム準備
	 */
	public static void preparePlayGameScenario() {
		
		boolean bytedata_flag = false;
		
		if( !ApiGameData.app_name.equals( "CLEAR_OTO" ) ) {
			// サーバーからシナリオデータ
			try {
				bytedata_flag = ScriptDlScenarioFromServer.downloadScenarioFromSever();
				
			} catch( OutOfMemoryError e2 ) {
				System.gc();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER);
			} catch (Exception e) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
			}
			
			if ( bytedata_flag ) {
				// リソースファイル時のマップ用
				// フォルダからデータ
				if( convertGameData( 2, 1, ApiGameData.app_name ) ) {
					ViewGame.setupGame();
				}
			} else {
				
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTCONVERTGAMEDATA);
				
			}
		} else{
			// クリアならばテキストは読み込まない
			ViewGame.setupGame();
		}
		
	}
	
	
    public static int getInt( byte[] b, int pos ) {
        // Reads four bytes as a big-endian int, so 00 00 01 2C gives 300. Masking with 0xff stops
        // negative bytes from sign-extending into the higher bits.
        return ( b[ pos ] & 0xff ) << 24 |
        ( b[ pos + 1 ] & 0xff ) << 16 |
        ( b[ pos + 2 ] & 0xff ) << 8 |
        b[ pos + 3 ] & 0xff;
    }
	
    
	public static byte[] getByteLength( byte[] b, int pos, int len ) {
		byte[] dat = new byte[ len ];
		for( int i = 0; i < len; i++ ) {
			dat[i] = b[ pos + i ];
		}
		return dat;
	}
	
	
	
}
