/*
 * Drives the three-step name-change menu through static state shared by its listeners. init posts
 * a runnable to the app handler that inflates the layout matching stepChangePlayName and wires
 * that layout's buttons to the step's click listener and the shared touch listener. Each click
 * listener posts its own work to the handler. It sets stepChangePlayName for the next init, may
 * save names through ApiPreferences, and calls destroy. destroy removes whichever of layouts 16,
 * 17 and 18 are inflated and nulls every static view reference. Names typed in step 1 pass through
 * inputStringChecker, which opens at most one error dialog at a time.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

/**
 * Name-change screen in three steps: 1 edits names (layout 16), 2 confirms them (17), 3 shows the
 * saved result (18). All state is static and shared.
 */
public class ViewDlChangePlayNameEn {

	/**
	 * buttonReturn and buttonChangePlayName are bound in steps 1 and 2, buttonToMenuTop only in
	 * step 3; destroy nulls all three.
	 */
	private static ImageButton buttonReturn;
	private static ImageButton buttonChangePlayName;
	private static ImageButton buttonToMenuTop;

	/**
	 * Bound in steps 2 and 3 only, so they are null during step 1 and after destroy.
	 */
	private static TextView textViewLastName;
	private static TextView textViewFirstName;

	/**
	 * Bound in step 1 only; the step-1 OK handler reads them, so it relies on the step-1 views
	 * being live.
	 */
	static EditText editTextLastName;
	static EditText editTextFirstName;

	/**
	 * init maps each step to a layout index: FIRST_STEP to 16, SECOND_STEP to 17, THIRD_STEP to
	 * 18.
	 */
	private final static int FIRST_STEP = 1;
	private final static int SECOND_STEP = 2;
	private final static int THIRD_STEP = 3;

	/**
	 * Filled by the step-1 OK handler with spaces stripped; step 2 shows and saves them, and
	 * destroy does not clear them.
	 */
	static String temp_last_name;
	static String temp_first_name;
	/**
	 * This survives destroy. Handlers set it before tearing down so the next init builds that
	 * step. The step-1 OK handler goes straight to THIRD_STEP.
	 */
	static int stepChangePlayName = FIRST_STEP;

	/**
	 * Keeps error dialogs from stacking. Only the dialog's button sets it back to true.
	 */
	private static boolean isdialogDisplay = true;

	private static final ImageButton[] IMAGE_BUTTON = { buttonReturn,
			buttonChangePlayName, buttonToMenuTop };

	/**
	 * タッチリスナー
	 */
	public static OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Drawable to show; 0 means the view is none of the three known buttons, and its image
			// is left alone.
			int onDrawId = 0; // 画像割り当て変数

			// タッチイベントがダウンを表す場合
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					switch (v.getId()) {
					case R.id.button_back:
						onDrawId = R.drawable.button_back;
						break;
					case R.id.buttonChangePlayName:
						onDrawId = R.drawable.button_ok;
						break;
					case R.id.buttonToMenuTop:
						onDrawId = R.drawable.button_top;
						break;
					default:
						onDrawId = 0;
						break;
					}
					// On press the button shows the bitmap getOnButton derives from its normal
					// drawable.
					if (onDrawId != 0) {
						((ImageView) v).setImageBitmap(ApiCreateWiget
								.getOnButton(ApiBitmapByte
										.getBitmap(onDrawId)));
					}
				}
			}

			// タッチイベントがアップを表す場合
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Release restores the plain drawable using the same id-to-drawable mapping as the
				// press branch; other actions change nothing.
				switch (v.getId()) {
				case R.id.button_back:
					onDrawId = R.drawable.button_back;
					break;
				case R.id.buttonChangePlayName:
					onDrawId = R.drawable.button_ok;
					break;
				case R.id.buttonToMenuTop:
					onDrawId = R.drawable.button_top;
					break;
				default:
					onDrawId = 0;
					break;
				}
				if (onDrawId != 0) {
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(onDrawId));
				}
			}
			// Returning false leaves the event unconsumed, so the button still handles it and its
			// click listener fires.
			return false;
		}
	};
	/**
	 * 1画面目のボタン押下
	 */
	public static View.OnClickListener firstOnClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// UI changes and teardown are posted to the app handler rather than run inside the
			// listener.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {

					// 戻るボタン押下
					if (v.getId() == R.id.button_back) {
						ApiTraceLog.LogD("buttonReturn");
						ApiMediaMgr.startSoundEffect(R.raw.se_02);

						// Back leaves stepChangePlayName as it is and switches the menu mode
						// before the views are torn down.
						MainView.setMenuMode(14);
						ViewDlChangePlayNameEn.destroy();

						// OKボタン押下
					} else if (v.getId() == R.id.buttonChangePlayName) {
						// replaceAll removes only the ASCII space, so "Ann Lee" becomes "AnnLee",
						// while tabs or full-width spaces stay and count toward the length limit.
						ApiTraceLog.LogD("buttonChangePlayName");

						// スペースを除き、入力された名前をバッファする
						temp_last_name = editTextLastName.getText().toString()
								.replaceAll(" ", "");
						temp_first_name = editTextFirstName.getText()
								.toString().replaceAll(" ", "");
						ApiTraceLog.LogD("temp_last_name = " + temp_last_name);
						ApiTraceLog.LogD("temp_first_name = "
								+ temp_first_name);

						// 苗字と名前のチェックを行う
						if (inputStringChecker(temp_last_name)
								&& inputStringChecker(temp_first_name)) {
							// Reached only when both names pass; && short-circuits, so a bad last
							// name skips the first-name check.
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							// Set before destroy so the next init builds the result screen.
							stepChangePlayName = THIRD_STEP;

							// The names go into ApiGameData before savePlayName so the new values
							// are saved, and step 3 reads them from there.
							ApiGameData.last_name = temp_last_name;
							ApiGameData.first_name = temp_first_name;
							ApiTraceLog.LogD("ApiGameData.last_name = "
									+ ApiGameData.last_name);
							ApiTraceLog.LogD("ApiGameData.first_name = "
									+ ApiGameData.first_name);
							ApiPreferences.savePlayName();
							// Teardown comes last; when a check fails nothing is torn down and the
							// step-1 views stay up for correction.
							ViewDlChangePlayNameEn.destroy();
						}
					}
				}
			});
		}
	};
	/**
	 * 2画面目のボタン押下
	 */
	public static OnClickListener secondOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {
					// 戻るボタン押下
					if (v.getId() == R.id.button_back) {
						ApiTraceLog.LogD("buttonReturn");
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						// Back from confirmation returns to the input step on the next init.
						stepChangePlayName = FIRST_STEP;
						ViewDlChangePlayNameEn.destroy();

						// 設定ボタン押下
					} else if (v.getId() == R.id.buttonChangePlayName) {
						ApiTraceLog.LogD("buttonChangePlayName");
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						// Saves the temp names buffered in step 1 without checking them again.
						ApiGameData.last_name = temp_last_name;
						ApiGameData.first_name = temp_first_name;
						ApiTraceLog.LogD("ApiGameData.last_name = "
								+ ApiGameData.last_name);
						ApiTraceLog.LogD("ApiGameData.first_name = "
								+ ApiGameData.first_name);
						ApiPreferences.savePlayName();
						// Set after saving, so the next init shows the saved names on layout 18.
						stepChangePlayName = THIRD_STEP;
						ViewDlChangePlayNameEn.destroy();

					}
				}
			});
		}
	};
	/**
	 * 3画面目のボタン押下
	 */
	public static OnClickListener thirdOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				@Override
				public void run() {
					// TOPボタン押下
					ApiTraceLog.LogD("buttonToMenuTop");
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					// Resets so the next visit starts at the input step.
					stepChangePlayName = FIRST_STEP;
					// Both modes are switched before destroy, the same order the step-1 back
					// button uses.
					MainView.setMenuMode(0);
					ApiPackageMgr.getMainView().setNextGameMode(4);
					ViewDlChangePlayNameEn.destroy();
				}
			});
		}
	};

	/**
	 * The view work runs later on the app handler, so callers cannot expect the views to exist
	 * when init returns.
	 */
	public static void init(final ApiGraphics gra) {
		// Repeated calls do nothing until initFlg is cleared, so the views are built once per
		// visit.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true; // ループの阻止フラグ

			// プレイヤー名の呼び出し
			ApiPreferences.loadPlayName();

			// メインスレッドでUI処理を実行
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The step is read when the runnable runs, not when init is called, so a
					// change made in between decides the layout.
					switch (stepChangePlayName) {
					case FIRST_STEP:
						// Layout 16 is set first because the lookups below read its views from
						// FrameLayoutMain[16].
						AppKoiGame.setInflater(16);

						buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.button_back);
						buttonReturn.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_back));
						// Each button gets both listeners: the touch listener swaps the pressed
						// image and the click listener performs the step's action.
						buttonReturn.setOnClickListener(firstOnClickListener);
						buttonReturn.setOnTouchListener(onTouchListener);

						editTextLastName = (EditText) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextLastName);
						editTextFirstName = (EditText) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextFirstName);

						// Fields are prefilled with the names just loaded.
						editTextFirstName.setText(ApiGameData.first_name);
						editTextLastName.setText(ApiGameData.last_name);

						buttonChangePlayName = (ImageButton) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.buttonChangePlayName);
						buttonChangePlayName.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_ok));
						buttonChangePlayName
								.setOnClickListener(firstOnClickListener);
						buttonChangePlayName.setOnTouchListener(onTouchListener);

						break;

					// Step 2 has no edit fields; it shows the temp names and reuses the step-1
					// button ids with secondOnClickListener.
					case SECOND_STEP:
						AppKoiGame.setInflater(17);

						buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.button_back);
						buttonReturn.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_back));
						buttonReturn.setOnClickListener(secondOnClickListener);
						buttonReturn.setOnTouchListener(onTouchListener);

						textViewLastName = (TextView) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewLastName);
						// Step 2 shows the buffered temp names. Step 3 shows the saved ApiGameData
						// names.
						textViewLastName.setText(temp_last_name);

						textViewFirstName = (TextView) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewFirstName);
						textViewFirstName.setText(temp_first_name);

						buttonChangePlayName = (ImageButton) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.buttonChangePlayName);
						buttonChangePlayName.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_ok));
						buttonChangePlayName
								.setOnClickListener(secondOnClickListener);
						buttonChangePlayName.setOnTouchListener(onTouchListener);

						break;

					// Step 3 has no back button; TOP is its only way out.
					case THIRD_STEP:
						AppKoiGame.setInflater(18);

						textViewLastName = (TextView) AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewLastName);
						textViewLastName.setText(ApiGameData.last_name);

						textViewFirstName = (TextView) AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewFirstName);
						textViewFirstName.setText(ApiGameData.first_name);

						buttonToMenuTop = (ImageButton) AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.buttonToMenuTop);
						buttonToMenuTop.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_top));
						buttonToMenuTop
								.setOnClickListener(thirdOnClickListener);
						buttonToMenuTop.setOnTouchListener(onTouchListener);

						break;
					}
				}
			});
			System.gc();
		}
	}

	/**
	 * Draws nothing per frame; everything on this screen comes from the inflated layouts.
	 */
	public static void draw(final ApiGraphics gra) {
	}

	/**
	 * Every click handler calls this after setting the next step, and the TOP handler calls it
	 * too.
	 */
	public static void destroy() {
		// Each layout is cleaned only if it was inflated, so destroy can run from any step.
		// Nothing happens unless init ran.
		if (ApiMenuData.initFlg) {
			// Each layout index is checked on its own, so whichever are inflated get their views
			// cleaned and are removed.
			if (AppKoiGame.FrameLayoutMain[18] != null) {
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewLastName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewFirstName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.buttonToMenuTop));
				AppKoiGame.removeInflater(18);
			}

			if (AppKoiGame.FrameLayoutMain[16] != null) {
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.button_back));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextLastName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextFirstName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.buttonChangePlayName));
				AppKoiGame.removeInflater(16);
			}

			if (AppKoiGame.FrameLayoutMain[17] != null) {
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewLastName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewFirstName));
				AppKoiGame
						.cleanupView(AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.buttonChangePlayName));
				AppKoiGame.removeInflater(17);
			}

			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
			// Static references are cleared so removed layouts are not kept alive.
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
			AppKoiGame.cleanupView(buttonChangePlayName);
			buttonChangePlayName = null;
			AppKoiGame.cleanupView(buttonToMenuTop);
			buttonToMenuTop = null;
			AppKoiGame.cleanupView(textViewLastName);
			textViewLastName = null;
			AppKoiGame.cleanupView(textViewFirstName);
			textViewFirstName = null;
			AppKoiGame.cleanupView(editTextLastName);
			editTextLastName = null;
			AppKoiGame.cleanupView(editTextFirstName);
			editTextFirstName = null;

			// Shared init data is reset only after all views are released.
			AppKoiGame.resetInitdata();
			System.gc();
		}
	}

	/**
	 * 入力文字のチェック
	 * 
	 * @param inputName
	 *            入力文字
	 * @return boolean チェック結果
	 */
	public static boolean inputStringChecker(String inputName) {
		// Valid length is 1 to 5 inclusive, counted in UTF-16 units. Example: "" and "abcdef"
		// fail, "abcde" passes. A null argument throws.
		boolean check = true;
		int inputNameLength = inputName.length();

		// 1文字未満もしくは5文字より多い場合はfalseを返す
		if (1 > inputNameLength || inputNameLength > 5) {
			// An invalid name returns false whether or not a dialog is shown.
			check = false;

			// 誤入力ダイアログの呼び出し
			if (isdialogDisplay) {
				// Cleared before showing so further failures do not open a second dialog.
				isdialogDisplay = false;
				// createDialog returns right after show, so the OK handler returns without tearing
				// down while the dialog is up.
				createDialog();
			}
		}
		return check;
	}

	/**
	 * 誤入力ダイアログ
	 */
	public static void createDialog() {
		// Built with the activity from ApiPackageMgr as context; callers reach it from runnables
		// on the app handler.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				ApiPackageMgr.getAppKoiGame());

		alertDialogBuilder.setMessage(define.INCORRECT_NAME_MSG);
		alertDialogBuilder.setPositiveButton("はい",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is the only place the flag returns to true; until then failed
						// checks return false without a dialog.
						isdialogDisplay = true;
					}
				});
		// Not cancelable, so the button, which re-arms isdialogDisplay, is the only way to close
		// it.
		alertDialogBuilder.setCancelable(false);

		AlertDialog alertDialog = alertDialogBuilder.create();
		// show returns at once; the dialog's button re-arms isdialogDisplay later.
		alertDialog.show();
	}
}
