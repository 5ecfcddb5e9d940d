package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.host.GameTestBase;
import com.renralia.view.ViewGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16, 24, 29 and 30: the first prologue, from the tutorial to its end, and what follows it. */
public class StoryEndJobsTest extends GameTestBase {

	/** Job 30: the tutorial title leads only to the prologue, which starts and ends the tutorial. */
	@Test
	public void tutorialTitleStartsThePrologue() throws Exception {
		toTitle();
		assertTrue(shows(30) && !shows(0));
		click("tuto_button_top_story");
		click("tuto_button_cate_prologue");
		await(() -> MainView.gameMode == 5 && shows(1));
		assertEquals(99, ApiGameData.gstory_type_id);
		assertEquals("prologue", ApiGameData.app_name);
		assertEquals(0, settings().getInt("TUTORIAL", 1));
	}

	/** Taps through the first prologue: its end leads to the character choice. */
	private void toCharacters() throws Exception {
		toPlay();
		for (long end = System.currentTimeMillis() + 30000; !mode(4, 30); ) {
			assertTrue(game.state(), System.currentTimeMillis() < end);
			run("tap 270 700");
		}
		await(() -> shows(14));
	}

	/** Job 16: the prologue's end is reported to the server, whose route clear leads to the character choice. */
	@Test
	public void prologueEndIsReportedThenCharacterChoice() throws Exception {
		toCharacters();
		assertTrue(printed.toString().contains("played prologue by " + ApiGameData.account + ","));
	}

	/** Job 24: buying from the profile goes through the store, which answers unpaid, and back to the profile. */
	@Test
	public void unpaidPurchaseReturnsToProfile() throws Exception {
		toCharacters();
		run("click button_select_story");
		await(() -> mode(4, 33) && shows(19));
		click("button_buy_first");
		await(() -> game.activity() instanceof AppKoiGame && "CHARCTOR_SELECT_SKIP".equals(game.activity().getIntent().getDataString())
				&& mode(4, 33) && shows(19));
		assertEquals(1, ApiGameData.gstory_type_id);
		assertFalse(settings().getBoolean("KEY_BUY_FLAG_1_1", true));
		assertFalse(printed.toString().contains("purchase of"));
	}

	/** Job 29: a debug build shows the script overlay and skips the scenario to its end without a tap. */
	@Test
	public void debugBuildOverlayAndSkip() throws Exception {
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		try {
			toPlay();
			click("MainGamebutton1");
			assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT));
			click("ShowDebugScenarioSkipButton");
			await(() -> shows(8));
			click("debugScenarioSkipNoStopButton");
			await(() -> mode(4, 30) && printed.indexOf("played prologue by ") >= 0);
		} finally {
			info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		}
	}
}
