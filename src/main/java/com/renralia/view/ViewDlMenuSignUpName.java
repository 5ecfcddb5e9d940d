/*
 * Runs the name entry screen: family and given name text boxes and an OK button on inflated layout
 * slot 15. init is guarded by ApiMenuData.initFlg and posts the view lookup and listener setup to
 * the app handler. On OK, spaces are stripped from both inputs and each must be 1 to 5 characters
 * long. On success the names go into ApiGameData and are saved and tracked, then the menu returns
 * to the top and destroy releases the views. On failure a non-cancelable dialog is shown, and
 * isdialogDisplay keeps a second one from opening until it is dismissed.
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

public class ViewDlMenuSignUpName {

	private static EditText editTextLastName;
	private static final int editTextLastNameID = R.id.editTextLastName;
	private static EditText editTextFirstName;
	private static final int editTextFirstNameID = R.id.editTextFirstName;
	private static final int buttonOkId = R.id.buttonChangePlayName;
	private static ImageButton buttonOk;
	private static final int buttonOkDrawableId = R.drawable.button_ok;

	/**
	 * Inclusive bounds on String.length() of each name after spaces are removed, counted in UTF-16
	 * chars; for example "Yama da" becomes "Yamada", length 6, and fails.
	 */
	private static final int MIN_INPUT_WORD = 1;
	private static final int MAX_INPUT_WORD = 5;

	/**
	 * True while no error dialog is open; cleared when one is shown, and set back only by that
	 * dialog's positive button.
	 */
	private static boolean isdialogDisplay = true;

	// ★★★★★★★★★
	// 初期化
	// ★★★★★★★★★

	public static void init(final ApiGraphics aGra) {
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;

			// The fields are assigned inside the runnable, so they stay null until the handler
			// runs it; the click listener that reads them is attached in the same runnable, so it
			// cannot fire earlier.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AppKoiGame.setInflater(15);
					// テキストボックス姓
					editTextLastName = (EditText) AppKoiGame.FrameLayoutMain[15]
							.findViewById(editTextLastNameID);
					editTextLastName.setFocusable(true);
					editTextLastName.setFocusableInTouchMode(true);
					// テキストボックス名
					editTextFirstName = (EditText) AppKoiGame.FrameLayoutMain[15]
							.findViewById(editTextFirstNameID);
					editTextFirstName.setFocusable(true);
					editTextFirstName.setFocusableInTouchMode(true);
					// イメージボタンOK
					buttonOk = (ImageButton) AppKoiGame.FrameLayoutMain[15]
							.findViewById(buttonOkId);
					// Sets the normal OK bitmap, which onTouchListener swaps for the pressed
					// version while the button is held.
					buttonOk.setImageBitmap(ApiBitmapByte
							.getBitmap(buttonOkDrawableId));
					buttonOk.setOnClickListener(onClickListener);
					// ＯＫボタンタッチリスナ
					buttonOk.setOnTouchListener(onTouchListener);

				}
			});

			// 全メモリの無駄を排除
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
		// テキストボックス名
		AppKoiGame.cleanupView(editTextFirstName);
		// Each field is nulled after cleanup so the static field no longer refers to the released
		// view.
		editTextFirstName = null;
		// テキストボックス姓
		AppKoiGame.cleanupView(editTextLastName);
		editTextLastName = null;
		// イメージボタンOK
		AppKoiGame.cleanupView(buttonOk);
		buttonOk = null;

		// Slot 15 is removed only after all three of its views have been cleaned up.
		AppKoiGame.removeInflater(15);

		AppKoiGame.resetInitdata();
		System.gc();
	}

	// ＯＫボタンタッチリスナ
	public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v)
						.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
								.getBitmap(R.drawable.button_ok)));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte
						.getBitmap(R.drawable.button_ok));
			}
			// Returning false keeps the event unconsumed, so the click still reaches
			// onClickListener.
			return false;
		}
	};

	// ＯＫボタンクリックリスナ
	public static View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String LastName = editTextLastName.getText().toString();
			String FirstName = editTextFirstName.getText().toString();

			// replaceAll takes a regex that matches only the ASCII space, so other whitespace such
			// as a tab or a full-width space stays and counts toward the length.
			LastName = LastName.replaceAll(" ", "");
			FirstName = FirstName.replaceAll(" ", "");

			// The check below uses &&, so when the last name fails the first name is not checked,
			// and a click makes at most one createDialog call.
			ApiTraceLog.LogD("LastName:" + LastName);
			ApiTraceLog.LogD("FirstName:" + FirstName);

			// 入力値チェック
			if (inputStringChecker(LastName) && inputStringChecker(FirstName)) {

				// 効果音再生
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				// The names are stored without spaces, exactly as they were checked.
				ApiGameData.last_name = LastName;
				ApiGameData.first_name = FirstName;
				// The names must be in ApiGameData before savePlayName and trackUserName run,
				// since both are called without arguments.
				ApiPreferences.savePlayName();
				ApiTrackRemarketing.trackUserName();

				// Menu mode 0 and game mode 4 are set before destroy clears this screen's views.
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				destroy();

			} else {
				// Invalid input keeps the screen open with the typed text; any dialog was already
				// shown inside inputStringChecker.
				return;
			}

		}
	};

	// 入力値チェッカー
	public static boolean inputStringChecker(String inputName) {
		// On failure it also opens the error dialog, but only when none is open, so repeated
		// failing clicks don't stack dialogs; empty input has length 0 and fails.
		int inputNameLength = inputName.length();

		// 文字数限界チェック
		if (MIN_INPUT_WORD <= inputNameLength
				&& inputNameLength <= MAX_INPUT_WORD) {
		} else {
			if (isdialogDisplay) {
				isdialogDisplay = false;
				createDialog();
			}
			return false;
		}

		// チェック付け加える場合ここに付け足す

		// 全て問題なければ返す
		return true;
	}

	// ダイアログ
	public static void createDialog() {
		// Uses the app instance as context; it runs on the UI thread because the click listener
		// calls it directly.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(define.INCORRECT_NAME_MSG);
		alertDialogBuilder.setPositiveButton(
				"\u306f\u3044",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isdialogDisplay = true;
					}
				});
		// Not cancelable, so the back key cannot close it; the positive button is the only way out
		// and so the only path that sets isdialogDisplay back to true.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
