/*
 * Handles touches on the ticket choice screen: five ticket image buttons, two back buttons and a
 * rule-page listener. Click listeners post their work as Runnables to the game activity's
 * mHandler, and the dialogs they open are built in posted Runnables too. A ticket tap stores its
 * product id in ticket_intro_number and asks for confirmation, and a yes switches the game to mode
 * 9. Back returns the menu to mode 0, and the rule listener switches to mode 11 with the rule URL
 * set for ViewWebSite. Every dialog button clears ApiMenuData.antiRollOpenFlag.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetAheadTicketData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlPaymentChoice {

	//チケットのID及び復活非復活
	public  static boolean return_dispFlag =false;
	/**
	 * Product id of the ticket tapped last. The ticket buttons set it just before the purchase
	 * dialog is posted.
	 */
	private static String ticket_intro_number ;
	public static ImageButton buttonTicket1;
	public static ImageButton buttonTicket2;
	public static ImageButton buttonTicket3;
	public static ImageButton buttonTicket4;
	public static ImageButton buttonTicket5;
	public static ImageButton buttonTicket6;
	public static Button buttonTicket7;
	public static ImageButton buttonTicket8;


	public static void init(ApiGraphics gra) {


	}

	public static void draw(ApiGraphics gra) {

	}

	public static void destroy() {

	}

	/***
	 * 　リソースのid配列
	 */
	private static final int Button_Drawable_Id[] = {
			R.drawable.button_back};
	/**
	 * チケット配列の初期化
	 */
	static ImageButton[] Image_Button = {buttonTicket1,buttonTicket2,buttonTicket3,
		buttonTicket4,buttonTicket5,buttonTicket6,buttonTicket8};
	/**
	 * Image_Button is filled when the class initializes, with whatever the buttonTicket fields
	 * hold at that moment. Assigning a field later does not change the array, and the listeners
	 * compare views against the array. Indexes 0-4 are tickets, so Ticket_Bitmap gets 7 - 2 = 5
	 * slots. buttonTicket7 is not in the array.
	 */
	private static Bitmap[] Ticket_Bitmap = new Bitmap[Image_Button.length - 2];


	/*****
	 *
	 * ボタンの動作
	 */
    public static View.OnClickListener buttonOnClickListener = new TicketButtonClickListener();
	 /****
	 * ボタン動画
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent action) {

			// Shows the pressed look on ACTION_DOWN and restores the normal bitmap on ACTION_UP.
			// Ticket buttons use Ticket_Bitmap[i], and the last button uses Button_Drawable_Id[1 +
			// 6 - 7] = [0], the back image.
			if(action.getAction() == MotionEvent.ACTION_DOWN) {

				for(int i = 0;i < Image_Button.length;i++) {

					if(view == Image_Button[i]) {

						if(i < Image_Button.length - 2)
							Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(Ticket_Bitmap[i]));
						else
							Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(
									ApiBitmapByte.getBitmap(Button_Drawable_Id[Button_Drawable_Id.length+i-Image_Button.length])));
					}
				}

			} else if(action.getAction() == MotionEvent.ACTION_UP) {

				for(int i = 0;i < Image_Button.length;i++) {

					if(view == Image_Button[i]) {

						if(i < Image_Button.length - 2)
							Image_Button[i].setImageBitmap(Ticket_Bitmap[i]);
						else
							Image_Button[i].setImageBitmap(
									ApiBitmapByte.getBitmap(Button_Drawable_Id[Button_Drawable_Id.length+i-Image_Button.length]));
					}
				}
			}

			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};


	//規約ページへの遷移
	public static View.OnClickListener Ticket7OnClickListener = new RulePageClickListener();

	/**
	 * チケット選択ページのアラートプロンプト
	 */
	public  static void buyTicketDialog(){

		// The dialog is built later, when the handler runs the posted Runnable, not inside the
		// caller.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new BuyTicketDialogRunnable());
	}


	/**
	 * Webに遷移の時に本当にWEBサイトにジャンプの参考のアラート表示
	 */
	public   static  void webDialog(){

		ApiPackageMgr.getAppKoiGame().mHandler.post(new WebsiteDialogRunnable());
	}

	public static String getTicketIntroNumber() {
		return ticket_intro_number;
	}

	public static void setTicketIntroNumber(String producId) {
		ViewDlPaymentChoice.ticket_intro_number = producId;
	}

	/**
	 * チケットボタンと戻るボタンのクリック。処理は TicketButtonClickRunnable を UI スレッドで行う。
	 */
	static class TicketButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			// Captures the view so the Runnable can tell which button was tapped.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new TicketButtonClickRunnable(view));
		}
	}

	static class TicketButtonClickRunnable implements Runnable {
		private final View view;

		TicketButtonClickRunnable( final View view ) {
			this.view = view;
		}

		@Override
		public void run() {
			// Buttons are told apart by identity against Image_Button: indexes 0-4 select
			// producId[0-4], and 5 and 6 are back buttons. A view not in the array does nothing.
			if(view == ViewDlPaymentChoice.Image_Button[0]) {
				//チケット購入
				ApiMediaMgr.startSoundEffect(R.raw.se_04);
				ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[0]);
				ViewDlPaymentChoice.buyTicketDialog();
			}else if(view == ViewDlPaymentChoice.Image_Button[1]){
				//チケット購入
				ApiMediaMgr.startSoundEffect(R.raw.se_04);
				ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[1]);
				ViewDlPaymentChoice.buyTicketDialog();
			}else if(view == ViewDlPaymentChoice.Image_Button[2]){
				//チケット購入
				ApiMediaMgr.startSoundEffect(R.raw.se_04);
				ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[2]);
				ViewDlPaymentChoice.buyTicketDialog();
			}else if(view == ViewDlPaymentChoice.Image_Button[3]){
				//チケット購入
				ApiMediaMgr.startSoundEffect(R.raw.se_04);
				ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[3]);
				ViewDlPaymentChoice.buyTicketDialog();
			}else if(view == ViewDlPaymentChoice.Image_Button[4]){
				//チケット購入
				ApiMediaMgr.startSoundEffect(R.raw.se_04);
				ViewDlPaymentChoice.setTicketIntroNumber(ApiDlGetAheadTicketData.producId[4]);
				ViewDlPaymentChoice.buyTicketDialog();
			}else if(view == ViewDlPaymentChoice.Image_Button[5]||view == ViewDlPaymentChoice.Image_Button[6]){
				//戻る
				ApiMediaMgr.startSoundEffect(R.raw.se_02);
				// Going back shows the indicator, returns the menu to mode 0 and calls destroy.
				ViewDlIndicator.setIndicator();
				MainView.setMenuMode(0);
				ViewDlPaymentChoice.destroy();
			}
		}
	}

	/**
	 * 規約ページボタンのクリック。処理は RulePageRunnable を UI スレッドで行う。
	 */
	static class RulePageClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new RulePageRunnable());
		}
	}

	static class RulePageRunnable implements Runnable {
		@Override
		public void run() {
			// 規約ページを表示
			ApiMediaMgr.startSoundEffect(R.raw.se_04);
			// Sets the URI for ViewWebSite before switching to game mode 11.
			ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
			ApiPackageMgr.getMainView().setNextGameMode(11);
			ViewDlPaymentChoice.destroy();
		}
	}

	/**
	 * チケット購入の確認ダイアログ。はい: 課金 (BuyTicketYesListener) / いいえ: 閉じる (BuyTicketNoListener)
	 */
	static class BuyTicketDialogRunnable implements Runnable {
		@Override
		public void run() {
			// Uses the game activity as the dialog's context.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			alertDialogBuilder.setTitle(define.COMMON_PURCHASE);
			alertDialogBuilder.setMessage(define.PURCHASE_MSG);
			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new BuyTicketYesListener());
			alertDialogBuilder.setNegativeButton(define.COMMON_NO, new BuyTicketNoListener());
			// どちらのボタンも antiRollOpenFlag を戻すので、キャンセル不可にする
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.create().show();
		}
	}

	static class BuyTicketYesListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(9);
		}
	}

	static class BuyTicketNoListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	static class WebsiteDialogRunnable implements Runnable {
		@Override
		public void run() {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
			// ダイアログの設定
			alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);

			alertDialogBuilder.setPositiveButton(define.COMMON_YES, new WebsiteYesListener());

			alertDialogBuilder.setNegativeButton(define.COMMON_NO, new WebsiteNoListener());
			// Unlike the purchase dialog, this one can be cancelled without pressing either
			// button.
			alertDialogBuilder.setCancelable(true);
			AlertDialog alertDialog = alertDialogBuilder.create();
			// ダイアログの表示
			alertDialog.show();
		}
	}

	/**
	 * Web サイト表示確認の「はい」: 通信できればブラウザ (game mode 10) へ
	 */
	static class WebsiteYesListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (!AppKoiGame.airPlaneModeFlag()) {
				ApiPackageMgr.getMainView().setNextGameMode(10);
				ViewDlPaymentChoice.destroy();
			}
			// The flag is cleared whether or not the airplane-mode check allowed the switch to
			// mode 10.
			ApiMenuData.antiRollOpenFlag = false;
		}
	}

	/**
	 * Web サイト表示確認の「いいえ」: 閉じるだけ
	 */
	static class WebsiteNoListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			ApiMenuData.antiRollOpenFlag = false;
		}
	}
}
