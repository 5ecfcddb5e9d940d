/*
 * Plays and stops audio through Android MediaPlayer objects held in static fields, so every caller
 * shares the same players. The player mp carries the scenario BGM and the resource tracks set up
 * by setApiMediaMgr and updateSoundData. Menu screens use a separate player. Each sound effect
 * gets a fresh player that releases itself when it finishes. The names of the current scenario and
 * menu tracks are kept, so asking for the track already playing does nothing, and the stop methods
 * clear those names.
 */
package com.renralia.api;

import android.media.MediaPlayer;

import com.renralia.dialog.ApiErrorDialog;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音楽制御関連クラス.
 * MediaPlayerを使って各種音楽の再生、停止等を行う
 *
 */
public class ApiMediaMgr implements MediaPlayer.OnCompletionListener{

	 /**
	  * Shared by setApiMediaMgr, updateSoundData, playSound, stopSound, pauseSound and the
	  * scenario BGM methods, so starting scenario BGM replaces any track set up another way.
	  */
	 private static MediaPlayer mp;
	 /**
	  * Holds only the latest sound effect; a new call overwrites it while the previous effect
	  * keeps playing.
	  */
	 private static MediaPlayer soundplayer;
	 /**
	  * Empty when no scenario BGM is set; startSoundBgm compares the requested name against it to
	  * skip restarting the same track.
	  */
	 private static String bgm = "";
	 private static String menuBGM = "";
	 private static MediaPlayer menuModeBGMPlayer;


	 /**
	  * BGM、SEのインスタンスの作成.
	  */
	 public static void setApiMediaMgr(int id){
		 // MediaPlayer.create returns an already prepared player, so playSound can start it
		 // without calling prepare.
		 mp = MediaPlayer.create(ApiActivityMgr.getActivity(),id);
	 }

	 public static void startSoundEffect(int aPlayID){
		 try{
			 // Each effect gets its own player, so effects can overlap; any exception here,
			 // including one from a failed create, is swallowed.
			 soundplayer = MediaPlayer.create(ApiActivityMgr.getActivity(), aPlayID);
			 soundplayer.start();

			 // Releases the effect's player once it ends, because the next call drops the only
			 // static reference to it.
			 soundplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				 @Override
				 public void onCompletion(MediaPlayer mp) {
					 mp.stop();
					 mp.reset();
					 mp.release();
				 }
			 });
		 }catch(Exception e){
		 }
	 }

	 public static void startSoundEffect(String fileName){
		 try{
			 soundplayer = new MediaPlayer();
			 // openFileInput reads from the app's private files directory, so fileName must be a
			 // bare name with no path separator.
			 FileInputStream fis = ApiPackageMgr.getAppKoiGame().openFileInput(fileName);
			 soundplayer.setDataSource(fis.getFD());
			 // The player holds its own reference to the descriptor once setDataSource returns, so
			 // the stream can be closed before prepare.
			 fis.close();
			 soundplayer.prepare();
			 soundplayer.start();

			 soundplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				 @Override
				 public void onCompletion(MediaPlayer mp) {
					 mp.stop();
					 mp.reset();
					 mp.release();
				 }
			 });
		 }catch(Exception e){
			 ApiTraceLog.LogE("startSoundEffect"+ e.toString());
		 }
	 }

	 public static void setApiMediaMgr(String defType ,String resID){
		 int id = getResIdFromFileName(defType, resID);
		 mp = MediaPlayer.create(ApiActivityMgr.getActivity(),id);
	 }

	 /**
	  * リソースから音声を取得.
	  * @param defType 読み込むリソースの種類
	  * @param resID 読み込むリソースのファイル名
	  * @return 音声リソースのIDを返す
	  */
	 public static int getResIdFromFileName(String defType, String resID){

		 // Looks a resource up by name and type in the activity's package; for example, ("raw",
		 // "title") gives the id of the raw resource named title, and getIdentifier returns 0 when
		 // no such resource exists.
		 return ApiActivityMgr.getContext().getResources().getIdentifier(resID,
									 		defType,
									 		ApiActivityMgr.getActivity().getPackageName());
	 }

	 /**
	  * 音系データ更新.
	  */
	 public static void updateSoundData(int id){
			// The old player is stopped and released before mp is replaced, so it is not left
			// running without a reference.
			stopSound();
			if (mp != null) {
				mp.release();
			}
			mp = null;
			mp = MediaPlayer.create(ApiActivityMgr.getContext(),id);
			playSound();
	 }

	/**
	 * Runs the same steps as the int overload after resolving the id by name, but as an instance
	 * method, so it needs an ApiMediaMgr object.
	 */
	public void updateSoundData(String defType ,String resID) {
		stopSound();
		if (mp != null) {
			mp.release();
		}
		mp = null;
		int id = getResIdFromFileName(defType, resID);
		mp = MediaPlayer.create(ApiActivityMgr.getContext(), id);
		playSound();
	}

	/**
	 * 音楽がループ状態を返す.
	 * @return false：ループ再生を行っていない
	 * true：音楽がループ中
	 */
	public boolean isLooping() {
		return mp.isLooping();
	}

	/**
	 * 音楽再生を行う.
	 */
	public static void playSound() {
		// A running track is not restarted, and a paused one resumes where it stopped.
		if (mp != null) {
		if (mp.isPlaying() == false) {	// 再生中のものは再生しない
				mp.start();
			}
		}
	}

	 /**
	  * 停止状態から再生可能の準備.
	  */
	 public static void stopSound(){
		 if (mp != null){
			 if(mp.isPlaying()){
				 ApiTraceLog.LogV("music stop");
				 // A stopped MediaPlayer cannot start again until it is prepared, so prepare
				 // follows at once and the next playSound starts from the beginning; a paused
				 // player is left paused.
				 mp.stop();
				 try {
					 mp.prepare();
				 } catch (IllegalStateException e) {
					 e.printStackTrace();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
		 }
	 }

	 /**
	  * 音楽一時停止.
	  */
	 public static void pauseSound(){
		 if (mp != null && mp.isPlaying()) {
			   mp.pause();
		 }
	 }

	 /**
	  * シナリオ再生時、キャラクタのBGMをスタートするメソッド.
	  */
	 public static void startSoundBgm(String abgmname){
		 // A null or empty name stops the scenario BGM.
		 if(abgmname != null && !abgmname.equals("")){
			 if(!bgm.equals(abgmname)){
				 stopSoundBgm();
				 try{
					 if (mp == null){
						 mp = new MediaPlayer();
					 }
					 String readname;
					 // Cuts the name at the first dot, so "bgm01.ogg" becomes "bgm01" and
					 // "a.b.ogg" becomes "a", because raw resources are looked up by bare name.
					 if(abgmname.indexOf(".") > -1){
						 int index = abgmname.indexOf(".");
						 readname = abgmname.substring(0, index);
					 }
					 else {
						 readname = abgmname;
					 }
					 ApiTraceLog.LogD("abgmname:" + readname);
					 int rawId = ApiBitmapByte.getRawIdFromActivity(readname);
					 ApiTraceLog.LogD("name:" + rawId);
					 mp.release();
					 mp = MediaPlayer.create(ApiActivityMgr.getActivity(), rawId);
					 // Restarting on completion makes the track loop until stopSoundBgm removes
					 // this listener.
					 mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						 @Override
						 public void onCompletion(MediaPlayer mp) {
							 mp.start();
						 }
					 });
					 mp.start();

				 }catch(Exception ex){
					 ex.printStackTrace();
					 ApiTraceLog.LogE("startSoundBGM" + ex.toString());
				 }
				 // This runs even when the try failed, so a repeat call with the same name does
				 // nothing until a stop clears bgm.
				 bgm = abgmname;
			 }
		 }
		 else{
			 stopSoundBgm();
		 }

	 }

		@Override
		public void onCompletion(MediaPlayer aMediaPlayer) {
			if(aMediaPlayer.equals(soundplayer)){
				ApiTraceLog.LogD("sound end");
			}
			else {
				aMediaPlayer.equals(bgm);
			}
		}

		/**
		 * 再生しているBGMの停止、解放処理を行う.
		 */
		public static void stopSoundBgm(){
			 try{
				 if (mp != null){
					 // Removing the listener first keeps the looping restart from firing on a
					 // player that is about to be released.
					 mp.setOnCompletionListener(null);
					 mp.pause();
					 mp.stop();
					 mp.reset();
					 mp.release();
					 mp = null;
					 bgm = "";
					 System.gc();
					 ApiTraceLog.LogV("stopSoundBgm");
				 }
			 }catch(Exception e){
				 e.printStackTrace();
				 // Any failure during teardown shows error dialog 1020 instead of being thrown.
				 ApiErrorDialog.CreateDialog(1020);
			 }
		 }

		 /**
		  * 再生中のBGMファイル名.
		  */
		 public static String getPlayBGMName(){
			 return bgm;
		 }

		   /**
		    *  トップ、ホーム、設定画面のBGMを鳴らす.
		    */
		   public static void startMenuModeBGM(final String bgmName){
			 // Works like startSoundBgm but on its own player, and passes the name to the raw
			 // lookup without cutting an extension.
			 if(bgmName != null && !bgmName.equals("")){
				 if(!menuBGM.equals(bgmName)){
					 stopMenuModeBGM();
					 if (menuModeBGMPlayer == null){
						 menuModeBGMPlayer = new MediaPlayer();
					 }

					 try{
						 int rawId = ApiBitmapByte.getRawIdFromActivity(bgmName);
						 ApiTraceLog.LogD("name:" + rawId);

						 menuModeBGMPlayer.release();
						 menuModeBGMPlayer = MediaPlayer.create(ApiActivityMgr.getActivity(), rawId);
						 menuModeBGMPlayer.start();

						 menuModeBGMPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Restarts whatever player the field holds when the track
									// completes, not the callback argument.
									menuModeBGMPlayer.start();
								}
						 });
					 }
					 catch (Exception e){
					 	e.printStackTrace();
						ApiTraceLog.LogE("startSoundBGM" + e.toString());
						stopMenuModeBGM();
					 }
					 // stopMenuModeBGM in the catch clears menuBGM, but this line sets it again,
					 // so a name that failed still counts as playing.
					 menuBGM = bgmName;
				 }
			 }else{
				 stopMenuModeBGM();
			 }
		 }

	 /**
	  * MenuモードでのBGM用MediaPlayerの初期化、解放処理.
	  */
	 public static void stopMenuModeBGM(){

		 try{
			 if (menuModeBGMPlayer != null){
				 // Turning looping off and removing the listener before teardown means nothing
				 // restarts the player being released.
				 menuModeBGMPlayer.setLooping(false);
				 menuModeBGMPlayer.setOnCompletionListener(null);
				 menuModeBGMPlayer.pause();
				 menuModeBGMPlayer.stop();
				 menuModeBGMPlayer.reset();
				 menuModeBGMPlayer.release();
				 setMenuModeBGMPlayer(null);
				 menuBGM = "";
				 System.gc();
			 }
		 }catch(Exception e){
			 e.printStackTrace();
			 ApiErrorDialog.CreateDialog(1020);
		 }

	 }

	public static MediaPlayer getMenuModeBGMPlayer() {
		return menuModeBGMPlayer;
	}

	public static void setMenuModeBGMPlayer(MediaPlayer menuModeBGMPlayer) {
		ApiMediaMgr.menuModeBGMPlayer = menuModeBGMPlayer;
	}

	public static void releaseModeBGMPlayer(){
		// The menu player must be non-null here; it is released without being stopped, and menuBGM
		// keeps its name, so a later start with that name is skipped.
		getMenuModeBGMPlayer().release();
		setMenuModeBGMPlayer(null);
	}
}
