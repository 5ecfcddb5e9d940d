/*
 * Turns the story page when an arrow is clicked. It clears all buttons and arrows, moves
 * pager_number by one, refills the slots for the new page and redraws only the arrows that apply.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiDlGetListScenario;

class PagerClickRunnable implements Runnable {
	private final View view;

	PagerClickRunnable(View view) {
		this.view = view;
	}

	public void run() {
		if (view == ViewDlStoryChoice.pager_right) {

			ViewDlStoryChoice.clearButton();
			ViewDlStoryChoice.pager_number++;

			// With 14 stories, moving to page 1 gives 14 > 12, so that page gets six slots and
			// both arrows; moving on to page 2 gives 14 > 18, which is false.
			if (ApiDlGetListScenario.getdata.length() > ViewDlStoryChoice.Button_View_Id.length * (ViewDlStoryChoice.pager_number + 1)) {

				// 次ページがある場合
				ViewDlStoryChoice.setCharactorButton(ViewDlStoryChoice.Button_View_Id.length, ViewDlStoryChoice.pager_number);

				// ページ右はもう一度描画する
				ViewDlStoryChoice.drawPagerRight();

				// ページ左も描画する
				ViewDlStoryChoice.drawPagerLeft();
			} else {
				// The last page gets only the remainder, 14 - 2 * 6 = 2 slots, and no right arrow,
				// because clearButton hid it.
				ViewDlStoryChoice.setCharactorButton(ApiDlGetListScenario.getdata.length() - ViewDlStoryChoice.pager_number * ViewDlStoryChoice.Button_View_Id.length, ViewDlStoryChoice.pager_number);

				if (ViewDlStoryChoice.pager_number != 0) {
					// １ページ目ではない場合
					ViewDlStoryChoice.drawPagerLeft();
				}
			}

		}

		else if (view == ViewDlStoryChoice.pager_left) {

			ViewDlStoryChoice.clearButton();
			ViewDlStoryChoice.pager_number--;

			// Every page before the last holds a full six, so going left never needs a remainder.
			ViewDlStoryChoice.setCharactorButton(ViewDlStoryChoice.Button_View_Id.length, ViewDlStoryChoice.pager_number);

			ViewDlStoryChoice.drawPagerRight();
			if (ViewDlStoryChoice.pager_number != 0) {
				// 1ページ目ではない場合
				ViewDlStoryChoice.drawPagerLeft();
			}
		}
	}
}
