/*
 * Dispatches a posted tap on a selectable title button by view id. Story, help and settings switch
 * the menu mode and tear the title down. Info opens the news web view over the title. The catalog
 * button opens the external-link dialog for a fixed address.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

class ViewDlTitleSelectableRunnable implements Runnable {
	private final View view;

	ViewDlTitleSelectableRunnable(View view) {
		this.view = view;
	}

	@Override
	public void run() {
		ApiMediaMgr.startSoundEffect(R.raw.se_01);

		// おしたボタンがストーリーの場合の処理
		if (view.getId() == R.id.button_top_story) {
			ApiTraceLog.LogD("ストーリーを読むボタン！");

			MainView.setMenuMode(29);

			// Genre 1 and the category selection are prepared before the title is destroyed.
			ApiGameData.genre_id = 1;
			ViewDlMenuStoryChoice.initCategorySelect();
			ViewDlIndicator.setIndicator();
			ViewDlTitle.destroy();
		}

		// おしたボタンがヘルプの場合の処理。
		if (view.getId() == R.id.button_top_question) {
			ApiTraceLog.LogD("buttonHelp!");
			MainView.setMenuMode(36);
			ViewDlTitle.destroy();
		}

		// おしたボタンがinfoの場合の処理
		else if (view.getId() == R.id.button_top_info) {
			ApiTraceLog.LogD("buttonInfo!");
			// Unlike the other branches, the title stays; showedUpdateInfo is reset after the news
			// web view is opened.
			ViewDlTitle.endInitFlag = true;

			String newsUrl = String.format(ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account);
			ViewDlInternalWebView.setInternalWebViewURL(newsUrl);
			ApiGameData.showedUpdateInfo = false;
		}

		if (view.getId() == R.id.button_top_catalog_l) {
			ApiTraceLog.LogD("Libraryボタン！");
			// リンク先をWebDialogで開く
			AppKoiGame.setUri("http://catalog.example/index/?");
			// The title is kept until the dialog's Yes button destroys it.
			ViewDlTitle.webDialog(view);
		}
		else if (view.getId() == R.id.button_top_setting) {
			ApiTraceLog.LogD("buttonOption!");
			MainView.setMenuMode(14);
			ViewDlTitle.destroy();
		}
	}
}
