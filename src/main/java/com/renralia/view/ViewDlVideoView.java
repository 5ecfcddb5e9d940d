/*
 * Plays the opening movie in layout slot 10 and moves to the title screen when the user taps or
 * when playback ends. `init` acts only while `initFlg` is false; on the app handler it inflates
 * the slot, starts the `VideoView` if it is not already playing, and attaches a touch listener and
 * a completion listener. Both listeners set the menu mode and next game mode to `TITLE_SCREEN` and
 * then tear the view down. A tap also stores the playback position under the `OPENING` key and
 * sets `is_save_video_flag`. `destroy` detaches the listeners, hides and removes the slot, and
 * calls `resetInitdata`.
 */
package com.renralia.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlVideoView {
	
	/**
	 * This holds null before `init` runs and after `destroy`.
	 */
	public static VideoView videoView = null;
	/**
	 * This is the key passed to `saveMovieTime` for this movie's position.
	 */
	public static final int OPENING = 0;
	
	private static final int viewId = 10;

	/**
	 * The URI is built when the class loads, so `ApiActivityMgr.getActivity()` must already return
	 * an activity by then.
	 */
	final static String FILE_PATH_VIDEO =
		    "android.resource://"
		    + ApiActivityMgr.getActivity().getPackageName()
		    + "/2131034128";

	public static void init(ApiGraphics aGra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				@Override
				public void run() {
					AppKoiGame.setInflater(viewId);

					videoView = (VideoView) AppKoiGame.FrameLayoutMain[viewId].findViewById(R.id.titlevideoView1);

					// The `isPlaying` guard keeps a video that is already playing from being
					// restarted.
					if(!videoView.isPlaying()){

						videoView.setVisibility(View.VISIBLE);
						videoView.setVideoURI(Uri.parse(FILE_PATH_VIDEO));
						videoView.requestFocus();
						// `setZOrderOnTop` places the video surface above the window's other
						// content.
						videoView.setZOrderOnTop(true);
						videoView.start();

					}

					videoView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction())
							{
							case MotionEvent.ACTION_DOWN:
								// The position is read before `destroy` clears the view field.
								int time = videoView.getCurrentPosition();
								// The modes change before destroy resets initFlg, so no frame re-inits the movie.
								MainView.setMenuMode(AppKoiGame.TITLE_SCREEN);
								ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
								if(Build.VERSION.SDK_INT < 8){
									ViewDlTitleVideo.destroy();
								} else {
									destroy();
								}
								ApiPreferences.saveMovieTime(OPENING, time);
								ApiTraceLog.LogD("time ? "+ time);
								ApiMenuData.is_save_video_flag = true;
								break;

							case MotionEvent.ACTION_OUTSIDE:
								break;
							default:
								break;
							}

							// Returning true consumes every touch event, including moves and
							// releases, so none reach the views below.
							return true;
						} });

					// Natural completion makes the same transition as a tap but saves no position.
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							MainView.setMenuMode(AppKoiGame.TITLE_SCREEN);
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.TITLE_SCREEN);
							if(Build.VERSION.SDK_INT < 8){
								ViewDlTitleVideo.destroy();
							} else {
								destroy();
							}

						}});
				}
			});
		}
	}

	public static void draw(ApiGraphics aGra) {
	}

	/**
	 * The listeners are removed first so that no tap or completion callback can fire during
	 * teardown.
	 */
	static void destroy() {
		videoView.setOnCompletionListener(null);
		videoView.setOnTouchListener(null);
		videoView.setOnClickListener(null);
		videoView.setVisibility(View.GONE);
		AppKoiGame.cleanupView(videoView);
		if(videoView != null){
			videoView = null;
		}
		// The layout slot is hidden before it is removed. `resetInitdata` then runs last.
		AppKoiGame.FrameLayoutMain[viewId].setVisibility(View.GONE);
		AppKoiGame.removeInflater(viewId);
		AppKoiGame.resetInitdata();
		System.gc();
	}
}
