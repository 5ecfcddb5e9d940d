/*
 * Runs a second version of the name entry screen on the same layout slot 15 with the same view
 * ids, where the OK check depends on define.LANGUAGE_TYPE. init is guarded by ApiMenuData.initFlg
 * and posts the view lookup and listener setup to the app handler. The click listener plays a
 * sound and validates the raw text without removing spaces. On success it stores and saves the
 * names, tracks them, returns to the top menu and calls destroy. In English mode a failing name
 * shows a non-cancelable dialog; otherwise the failure is only logged.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlMenuSignUpNameEn {
	/**
	 * Package-private, unlike buttonOk, so other classes in this package can reach the two text
	 * boxes.
	 */
	static EditText editTextLastName;
	static EditText editTextFirstName;
	private static ImageButton buttonOk;

	// ★★★★★★★★★
	// 初期化
	// ★★★★★★★★★

	public static void init(final ApiGraphics aGra) {
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			// The fields stay null until the handler runs this; the click listener is attached
			// inside it, so it cannot read them earlier.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AppKoiGame.setInflater(15);
					editTextLastName = (EditText) AppKoiGame.FrameLayoutMain[15]
							.findViewById(R.id.editTextLastName);
					editTextLastName.setFocusable(true);
					editTextLastName.setFocusableInTouchMode(true);
					editTextFirstName = (EditText) AppKoiGame.FrameLayoutMain[15]
							.findViewById(R.id.editTextFirstName);
					editTextFirstName.setFocusable(true);
					editTextFirstName.setFocusableInTouchMode(true);
					buttonOk = (ImageButton) AppKoiGame.FrameLayoutMain[15]
							.findViewById(R.id.buttonChangePlayName);
					// Sets the normal OK bitmap, which onTouchListener swaps for the pressed one
					// on press.
					buttonOk.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_ok));
					buttonOk.setOnClickListener(onClickListener);
					buttonOk.setOnTouchListener(onTouchListener);
				}
			});
			System.gc();
		}
	}

	// ★★★★★★★★★
	// 描画
	// ★★★★★★★★★

	public static void draw(final ApiGraphics aGra) {

	}

	// ★★★★★★★★★
	// 後片付け
	// ★★★★★★★★★

	public static void destroy() {
		AppKoiGame.cleanupView(editTextFirstName);
		editTextFirstName = null;
		AppKoiGame.cleanupView(editTextLastName);
		editTextLastName = null;
		AppKoiGame.cleanupView(buttonOk);
		buttonOk = null;
		// Slot 15 is removed after its views have been cleaned up and the fields nulled.
		AppKoiGame.removeInflater(15);

		AppKoiGame.resetInitdata();
		System.gc();
	}

	public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_ok)));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_ok));
			}
			// Returning false leaves the event unconsumed, so the click still fires.
			return false;
		}
	};

	public static View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The sound plays on every click before validation, so rejected input still makes it.
			ApiMediaMgr.startSoundEffect(R.raw.se_01);

			boolean languageflag = false;
			// In English mode the limit is counted in bytes; in any other language it is counted
			// in characters.
			if (define.LANGUAGE_TYPE == define.ENGLISH) languageflag = true;

			// Each name must be 1 to 5 chars by String.length(); a failure is only logged, no
			// dialog appears, and the screen stays open.
			if (!languageflag) {
				// 日本語の場合
				if ((1 > editTextLastName.getText().toString().length() || editTextLastName
						.getText().toString().length() > 5)
						|| (1 > editTextFirstName.getText().toString().length() || editTextFirstName
								.getText().toString().length() > 5)) {
					ApiTraceLog.LogD("Error:Name is Maximum 10 character.");
					return;
				}
			} else {
				// 英語の場合
				if (1 > editTextLastName.getText().toString().getBytes().length
						|| editTextLastName.getText().toString().getBytes().length > 10
						|| 1 > editTextFirstName.getText().toString()
								.getBytes().length
						|| editTextFirstName.getText().toString().getBytes().length > 10) {

					// Reached when either name is empty or over 10 bytes: getBytes() uses the
					// platform default charset, UTF-8 on Android, so "Anne" is 4 bytes and passes,
					// while a 4-character Japanese name is 12 bytes and fails.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.NAME_CHARACTER_ERROR);
					alertDialogBuilder.setPositiveButton(define.COMMON_OK,
							new DialogInterface.OnClickListener() {
								// The listener is empty because a button click closes the dialog
								// by itself and there is no state to reset.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
					// Not cancelable, so only the OK button closes it.
					alertDialogBuilder.setCancelable(false);
					// The dialog is stored in the app instance's alertDialog field rather than in
					// a local.
					akg.alertDialog = alertDialogBuilder.create();
					akg.alertDialog.show();
					return;
				}
			}
			// Stored exactly as typed; unlike ViewDlMenuSignUpName no spaces are removed, so the
			// count checked above includes them.
			ApiGameData.last_name = editTextLastName.getText().toString();
			ApiGameData.first_name = editTextFirstName.getText().toString();

			// The names must be in ApiGameData before these calls, which take no arguments.
			ApiPreferences.savePlayName();
			ApiTrackRemarketing.trackUserName();
			// Same exit as the other name screen: menu mode 0, game mode 4, then destroy.
			MainView.setMenuMode(0);
			ApiPackageMgr.getMainView().setNextGameMode(4);
			destroy();

		}
	};
}
