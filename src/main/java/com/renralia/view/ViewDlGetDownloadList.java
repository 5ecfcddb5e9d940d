/*
 * Downloads the game's resource list and each file whose server version is newer, in the
 * background, then moves the game to its next screen. onPreExecute picks a layout slot and binds
 * views, choosing a percentage screen or an update screen by comparing the stored update date with
 * ApiGameData.updateDate. doInBackground fetches the list with retries, downloads images and
 * sounds, and reports progress, which onProgressUpdate draws. onPostExecute navigates only if the
 * static completion flag was set, then releases the views and layout. The view references and the
 * completion flag are static, so every instance shares them.
 */
package com.renralia.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBinaryFromServer;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.json.JSONObject;

/**
 * Takes String parameters of which only index 3 is read; it becomes the result unless a file fetch
 * fails, which returns null.
 */
public class ViewDlGetDownloadList extends AsyncTask<String, Integer, String> {

	
	// %記号、append文字列記号
	private static final String MAX_PERCENT = "100　%";
	private static final String PRE_MAX_PERCENT = "99　%";
	private static final String NOW_PERCENT = "　%";
	/**
	 * Entry keys run data01 to data09, then data10 and up; the space padding of %2d would only
	 * apply below 10, which never reaches this format.
	 */
	private static final String DATA_TWO_FIGURES = "data%2d";
	private static final String DATA_ONE_FIGURE = "data0%d";
	// %最大値
	private static final int maxPercentValue = 100;
	private static final int preMaxPercentValue = 99;
	
	// 拡張子
	private final String EXTENSION_MP3 = ".mp3";
	private final String EXTENSION_OGG = ".ogg";
	private final String EXTENSION_DAT = ".dat";
	private final String EXTENSION_JPG = ".jpg";
	private final String EXTENSION_PNG = ".png";
	private final String EXTENSION_BMP = ".bmp";
	
	ProgressBar progressBar; 
	
	/**
	 * Static, so these view references are shared by every instance; the cleanup methods null them
	 * to let the layout's views go.
	 */
	private static TextView parsent = null;
	private static TextView dlListText = null;
	private static TextView updateText = null;
	
	/**
	 * Set only after every list entry is processed; onPostExecute reads it to decide whether to
	 * leave the download screen.
	 */
	private static boolean dldata_compleate_flg = false;

	/**
	 * Update date last saved in preferences; compared with ApiGameData.updateDate in three
	 * callbacks to choose update mode.
	 */
	private int updateDate;
	/**
	 * Index of the inflated layout in AppKoiGame.FrameLayoutMain, released again in destroy.
	 */
	private int progressBarId;
	
	@Override
	protected void onPreExecute() {
		
		try {
			super.onPreExecute();
			
			// Preferenceから更新日時を取得する
			this.updateDate = ApiPreferences.loadUpdateDate();
			
			// Slot 9 is used when the stored first-download flag is 1, slot 28 otherwise; the
			// inflater must be set before the views are looked up in that slot.
			if(ApiPreferences.loadFirstDownloadFlag()==1) {
				
				this.progressBarId = 9;
				
			}else {
				
				this.progressBarId = 28;
				
			}
			
			AppKoiGame.setInflater(this.progressBarId);
			
			
			// 画面表示用のViewオブジェクトを設定する
			if(this.updateDate < ApiGameData.updateDate && this.updateDate>-1) {
				// Update mode: the stored date is known (above -1) but older than the server's,
				// e.g. stored 5 and server 7.
				this.setUpdateImageDlViewObject();

			}else {
				this.setViewObject();
			}
			
			ApiPreferences.loadPlayName();
			//用済みデータの削除
			if(ApiPreferences.loadOldVersionKeyDeleteStatus()==false){
				
				// Records its status when done, so later runs skip it.
				removeOldVersionKeyFromPreference();
				
			}
		} catch (Error e) {
			// Only Error is caught; an exception from the calls above propagates out of
			// onPreExecute.
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {

		byte[] check = null;
		JSONObject play_data = null;
		JSONObject getdata = null;
		// The flag is static: a run after an earlier successful one starts unset too.
		dldata_compleate_flg = false;
	
		
		// Retries until the shared error count reaches MAX_CONNECT_LIMIT; every exit goes through
		// the break below, with check still null unless a fetch succeeded.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {

			try {
				
				StringBuilder url=new StringBuilder();
				
				url.append(ApiDlConnectData.url_download_list).append("?dlap_uid=").append(ApiGameData.account);
				
				check = ApiConnectMgr.httpGetData(url.toString(),
						ApiGameData.ConnectCodeFlg, 3033);

				if (check == null) {
					// A null reply retries at once; this method does not change the error count on
					// that path.
					continue;
				}

				// A successful fetch resets the shared counter, giving later requests a full retry
				// budget.
				ApiGameData.connectErrorCount = 0;
		
			} catch (Exception e) {

				// At the limit the counter is reset, a final error dialog is shown and the loop
				// ends with no data.
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount) {

					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2033);

					e.printStackTrace();

				} else {

					// Below the limit a retry dialog is shown and this thread spins until
					// reconnectFlg becomes true; it retries only if connectErrorFlg is false,
					// otherwise it falls through to the break.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3033);

					e.printStackTrace();
					// ダイアログで再接続が選ばれるまで待つ
					while (false == ApiGameData.reconnectFlg) {
					}
					if (false == ApiGameData.connectErrorFlg) {
						continue;
					}
				}
			}

			break;
		}

		try {

			// A null parse result skips every download and leaves the completion flag false.
			play_data = ApiCreateWiget.returnEncodingCode(check);

			if(null!=play_data) {
				
				// Sized length+1 so entries are indexed from 1, matching the data01 key numbering;
				// index 0 stays unused.
				ApiGameData.img_thum_story = new String[play_data.length()+1];
				ApiGameData.ver = new String[play_data.length()+1];
				
				for (int i = 1; i <= play_data.length(); i++) {

					ApiGameData.ver_key = new String[play_data.length()+1];
	
					if(i<10){
						
						getdata = play_data.optJSONObject(String.format(DATA_ONE_FIGURE, i));
				
					}else{
					
						getdata = play_data.optJSONObject(String.format(DATA_TWO_FIGURES, i));
						
					}
	
					ApiTraceLog.LogD("getdata=" + getdata);
	
					// A missing key makes getdata null and a non-numeric ver makes parseInt throw;
					// both end in the catch below.
					ApiGameData.img_thum_story[i] = getdata.optString("file_name");
					ApiGameData.ver[i] = getdata.optString("ver");
					
					ApiGameData.ver_key[i] = ApiGameData.img_thum_story[i];
	
					// An entry is downloaded only when the stored version for its file name is
					// lower than the list's version.
					int tempVer = ApiPreferences.loaddlDataVer(ApiGameData.ver_key[i]);
	
					if (tempVer < Integer.parseInt(ApiGameData.ver[i])) {
	
						//フラグを立てる
						ApiGameData.downloadListUpdateFlag = true;
						
						// Progress is the share of entries reached plus a fraction of one entry's
						// share: with 4 entries and i=1, 25 + 25/16 = 26.56, truncated to 26;
						// later steps divide by 15 down to 11, creeping to 27. At i=4 it passes
						// 100, which onProgressUpdate holds at 99.
						publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 16) );
						ApiTraceLog.LogV("更新します");
						
						// Names that are empty, absolute or resolve outside the base directory are
						// skipped without saving a version, so they are compared again next run.
						if (!isWithinBase(ApiGameData.img_thum_story[i])) {
							ApiTraceLog.LogV("データダウンロード失敗");
							continue;
						}
						
						// indexOf matches the extension anywhere in the name, and images are
						// tested before sounds, so a name containing both is treated as an image.
						if (ApiGameData.img_thum_story[i].indexOf(EXTENSION_JPG) != -1
								|| ApiGameData.img_thum_story[i].indexOf(EXTENSION_PNG) != -1
								|| ApiGameData.img_thum_story[i].indexOf(EXTENSION_BMP) != -1) {
	
							//===MAIN分岐===
							
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 15) );
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 14) );
								
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 13) );
	
								// A failed fetch ends the whole run: returning null leaves the
								// completion flag false, so onPostExecute only releases resources.
								byte[] img_check = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[i]);
	
								if (img_check == null) {
									ApiTraceLog.LogV("データダウンロード失敗");
									return null;
								}
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 12) );
								
								ApiPreferences.savedlDataVer(ApiGameData.ver_key[i],Integer.parseInt(ApiGameData.ver[i]));
								ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i],img_check);
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 11) );
								
							
							
							//=== BGM/ボイス/SE MAIN分岐===
							
						} else if (ApiGameData.img_thum_story[i].indexOf(EXTENSION_MP3) != -1 || ApiGameData.img_thum_story[i].indexOf(EXTENSION_OGG) != -1) {
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 15) );
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 14) );
								
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 13) );
	
								// Sound files follow the same fetch, save and progress steps as
								// images.
								byte[] sound_check = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[i]);
	
								if (sound_check == null) {
									ApiTraceLog.LogV("データダウンロード失敗");
									return null;
								}
	
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 12) );
								
								ApiPreferences.savedlDataVer(ApiGameData.ver_key[i],Integer.parseInt(ApiGameData.ver[i]));
								ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i],sound_check);
								
								publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 11) );
								
							
							
							
						} else {

							//=== INFO分岐 ===
							if (ApiGameData.img_thum_story[i].indexOf(EXTENSION_DAT) != -1) {
							}
							// Other names, including .dat entries, are neither fetched nor
							// recorded; continue also skips clearing the slot and the gc call.
							continue;
						}
						
						System.gc();
	
					} else {
						
						publishProgress( (int) (Float.valueOf((float) i / play_data.length() * 100) +  Float.valueOf((float) 1 / play_data.length() * 100) / 16) );
						
					}
					
					//データの中身をnullにする
					ApiGameData.img_thum_story[i] = null;
				}
	
				////======= MAIN終端 ========
	
				dldata_compleate_flg = true;
				ApiTraceLog.LogV("データダウンロード成功");
				
				// Forces exactly 100, the only value onProgressUpdate shows as full.
				publishProgress( maxPercentValue );
				
				// 更新日時が取得できた時だけ、Preferenceの更新日時を保存
				if (ApiGameData.updateDate > -1) {
					// Saved only after the whole list succeeds, and only when the server supplied
					// a date (above -1).
					ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				}
			}

		} catch (Exception e) {
		
			// Any exception while parsing or downloading shows dialog 1033; the completion flag
			// stays false.
			ApiErrorDialog.CreateDialog(1033);

		}
	
		System.gc();
		// Requires at least four parameters; index 3 passes through to onPostExecute.
		return params[3];
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		// In update mode the bar is hidden, so progress values are ignored.
		if(this.updateDate < ApiGameData.updateDate && this.updateDate>-1){
			
		}else{
			
			// Exactly 100 shows full; any higher value, such as 101 from the last entry, is held
			// at 99 so only the final call reaches 100.
			if(values[0].intValue()==maxPercentValue) {
				
				progressBar.setProgress(maxPercentValue);
				parsent.setText(MAX_PERCENT);
				
			}else if(values[0].intValue() > preMaxPercentValue){
				
				progressBar.setProgress(preMaxPercentValue);				
				parsent.setText(PRE_MAX_PERCENT);
				
			}else{
				
				progressBar.setProgress((int) values[0]);
				parsent.setText(values[0] + NOW_PERCENT);
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// Without a completed download the screen stays as it is, but destroy still runs below.
		if (dldata_compleate_flg) {
			// A non-empty last_name selects menu mode 0 with the spinner shown; otherwise mode 31.
			// Both set next game mode 4 and clear the login busy flag.
			if (ApiGameData.last_name.length() > 0) {

				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				ViewDlIndicator.setIndicator();
				ViewDlLogin.isProcess=false;

			} else {
				MainView.setMenuMode(31);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				ViewDlLogin.isProcess=false;
			}

			// Cleanup must match the setup chosen in onPreExecute, so the same date comparison is
			// repeated.
			if(this.updateDate < ApiGameData.updateDate && this.updateDate>-1) {
				
				this.cleanupUpdateImageDlViewObj();
				
			}else {
				
				this.cleanupViewObj();
			}
			
			// Saved only after a completed download.
			ApiPreferences.saveFirstDownloadFlag();

		} else {
			ApiTraceLog.LogV("データダウンロード失敗のため次の画面に遷移しない");
		}
	
		// リソースを解放
		destroy();
	}

	private void setUpdateImageDlViewObject() {
		
		// The percentage bar, its text and the list label are hidden and the update label shown.
		progressBar = (ProgressBar) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		
		parsent = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.parsent);
		parsent.setVisibility(View.GONE);
		
		dlListText = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.dlListText);
		dlListText.setVisibility(View.GONE);
		
		updateText = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.update);
		updateText.setVisibility(View.VISIBLE);
		
	}
	
	
	private void cleanupUpdateImageDlViewObj() {
		
		AppKoiGame.cleanupView(progressBar);
		
		progressBar = null;
		
		AppKoiGame.cleanupView(parsent);
		
		parsent = null;
		
		if (null != dlListText) {
			AppKoiGame.cleanupView(dlListText);
			
			dlListText = null;
		}
		
		AppKoiGame.cleanupView(updateText);
		
		updateText = null;
	}
	
	private void setViewObject() {
	
		progressBar = (ProgressBar) AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.progressBar1);
	
		progressBar.setProgressDrawable(ApiPackageMgr.getAppKoiGame().getResources().getDrawable(R.layout.progressbar));
	
		progressBar.setMax(maxPercentValue);
		
		// Starts the bar at 0 out of 100 before any progress arrives.
		progressBar.setProgress(0);
	
		parsent = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.parsent);
	
		dlListText = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.dlListText);
		
		// dlListText may be absent from the layout, so it is null-checked here and in both cleanup
		// methods.
		if (null != dlListText) {
			dlListText.setText(define.PROGRESS_DLLIST_MSG);
		}
		
		updateText = (TextView) AppKoiGame.FrameLayoutMain[this.progressBarId].findViewById(R.id.update);
		updateText.setVisibility(View.INVISIBLE);
	}

	private void cleanupViewObj() {
	
		// Drops the drawable set in setViewObject before releasing the bar.
		progressBar.setProgressDrawable(null);
		
		AppKoiGame.cleanupView(progressBar);
		
		progressBar = null;
		
		AppKoiGame.cleanupView(parsent);
		
		parsent = null;
	
		if (null != dlListText) {
			dlListText.setText(null);
			
			AppKoiGame.cleanupView(dlListText);
			dlListText = null;
		}
		
		updateText.setText(null);
		AppKoiGame.cleanupView(updateText);
		updateText = null;
	}

	private void destroy() {
		
		// Runs after every completion, successful or not, releasing the slot chosen in
		// onPreExecute.
		AppKoiGame.removeInflater(this.progressBarId);
		AppKoiGame.resetInitdata();
		System.gc();
		
	}
	
	private static boolean isWithinBase(String name) {
		// Rejects null, empty and absolute names before any file system call.
		if (name == null || name.length() == 0 || new File(name).isAbsolute()) {
			return false;
		}
		try {
			// Resolves the name against the canonical base directory under the working directory
			// and accepts it only if it stays strictly inside: img/a.png passes, ../a.png fails;
			// the trailing separator keeps a sibling such as base2 from matching.
			File base = new File("base").getCanonicalFile();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			// Any resolution failure counts as outside.
			return false;
		}
	}
	
	private void removeOldVersionKeyFromPreference(){
		
		Set<String> keySet = ApiPreferences.getAllPreferenceKeys();
		
		for(String key : keySet){
			
			// Removes legacy keys of the form ver_key plus digits, such as ver_key12.
			if(key.matches("ver_key[0-9]+")){
				ApiTraceLog.LogD("************************ key:" + key);
				ApiPreferences.removePreferenceData(key);
			}
			
		}
		
		ApiPreferences.saveOldVersionKeyDeleteStatus();
	
	}
	
}
