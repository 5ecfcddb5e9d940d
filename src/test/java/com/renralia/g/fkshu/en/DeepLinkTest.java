/*
 * Relaunches AppKoiGame with different intent data and checks where each launch lands. Before the
 * routes, ids and return-after-buy data are saved first, so the skip route has data to use. open()
 * resets menuMode, builds the activity with the link and compares both static modes, using the
 * link as the failure message.
 */
package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.view.ViewWebSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch routes of AppKoiGame's intent data, taken in mode 0 (DebugChangeActualTest.setConnectUrl). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private static final String LINK = "com.renralia.g.fkshu.en://view_id=";

	@Test
	public void eachRouteOpensItsScreen() {
		// a player with ids, back from a purchase of an extra story (genre 4)
		Robolectric.buildActivity(AppKoiGame.class).create();
		ApiGameData.transferMainId = "2100001";
		ApiGameData.transferSubId = "654321";
		ApiPreferences.saveAplUid();
		// Story 11 of genre 4 is saved, so the skip route lands on the story introduction (4, 42)
		// with gstory_type_id set back to 11.
		ApiPreferences.saveReturnAfterBuyData(11, 4, 1);
		open("CHARCTOR_SELECT_SKIP", 4, 42);
		assertEquals(11, ApiGameData.gstory_type_id);

		open(LINK + "4", 4, 0);
		open(LINK + "100", 4, 0);
		open(LINK + "12", 4, 0);
		open(LINK + "66", 17, 0);
		open(LINK + "5", 13, 9);
		// The dlap_uid in the link is saved: clearing the account and loading the ids brings back
		// 123456.
		open(LINK + "6&dlap_uid=123456", 13, 4);
		ApiGameData.account = "";
		ApiPreferences.loadAplUid();
		assertEquals("123456", ApiGameData.account);
		open(LINK + "40", 11, -1);
		assertEquals(ApiDlConnectData.url_mailmag_cancel, ViewWebSite.uri);
		open(LINK + "65&scenario_id=101", 6, -1);
		assertEquals("101", ApiGameData.app_name);
		// an unknown view goes through the logo
		open(LINK + "77", 1, -1);
	}

	private static void open(String data, int gameMode, int menuMode) {
		// Starting from -1 means a route that sets no menu mode leaves -1, which is what the -1
		// cases expect.
		MainView.setMenuMode(-1);
		Robolectric.buildActivity(AppKoiGame.class, new Intent().setData(Uri.parse(data))).create();
		DebugChangeActualTest.setConnectUrl();
		assertEquals(data, gameMode, MainView.gameMode);
		assertEquals(data, menuMode, MainView.menuMode);
	}
}
