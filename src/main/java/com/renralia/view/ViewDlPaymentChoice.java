package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.R;

/**
 * Ticket purchase choice screen: button press images and dialogs posted to the handler.
 */
public class ViewDlPaymentChoice {

	//チケットのID及び復活非復活
	public  static boolean return_dispFlag =false;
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
	 * The first five buttons are tickets with bitmaps here (7 - 2 = 5). The last two show
	 * Button_Drawable_Id images.
	 */
	private static Bitmap[] Ticket_Bitmap = new Bitmap[Image_Button.length - 2];


	/*****
	 *
	 * ボタンの動作
	 */
    public static View.OnClickListener buttonOnClickListener = new ViewDlPaymentChoice$1();
	 /****
	 * ボタン動画
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent action) {

			// Press shows the highlighted image and release restores the normal one.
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
	public static View.OnClickListener Ticket7OnClickListener = new ViewDlPaymentChoice$3();

	/**
	 * チケット選択ページのアラートプロンプト
	 */
	public  static void buyTicketDialog(){

		// Posting runs the dialog on mHandler's thread rather than the caller's.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$4());
	}


	/**
	 * Webに遷移の時に本当にWEBサイトにジャンプの参考のアラート表示
	 */
	public   static  void webDialog(){

		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlPaymentChoice$5());
	}

	public static String getTicketIntroNumber() {
		return ticket_intro_number;
	}

	/**
	 * Holds the product id chosen by the ticket button until the purchase dialog runs.
	 */
	public static void setTicketIntroNumber(String producId) {
		ViewDlPaymentChoice.ticket_intro_number = producId;
	}

}
