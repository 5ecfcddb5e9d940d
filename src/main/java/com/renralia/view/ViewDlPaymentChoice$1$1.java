package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlGetAheadTicketData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

/**
 * Maps the clicked view, compared by identity, to its action. Button i for i 0..4 buys
 * producId[i], and the last two both go back.
 */
class ViewDlPaymentChoice$1$1 implements Runnable {
	private final View view;
	final ViewDlPaymentChoice$1 outer;

	ViewDlPaymentChoice$1$1( final ViewDlPaymentChoice$1 outer, final View view ) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void run() {
		if(view == ViewDlPaymentChoice.Image_Button[0]) {
			//チケット購入
			ApiMediaMgr.startSoundEffect(R.raw.se_04);
			// The product id is set before the dialog is posted, so it is already stored when the
			// dialog runs.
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
			// Going back restores the indicator and menu mode 0 before releasing the screen.
			ViewDlIndicator.setIndicator();
			MainView.setMenuMode(0);
			ViewDlPaymentChoice.destroy();
		}
	}
}
