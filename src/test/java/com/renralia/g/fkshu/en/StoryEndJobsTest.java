package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.host.GameTestBase;
import com.renralia.view.ViewGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16, 29 and 30: the first prologue, from the tutorial to its end. */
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

	/** Job 16: the prologue's end is reported to the server, whose route clear leads to the character choice. */
	@Test
	public void prologueEndIsReportedThenCharacterChoice() throws Exception {
		toPlay();
		for (long end = System.currentTimeMillis() + 30000; !mode(4, 30); ) {
			assertTrue(game.state(), System.currentTimeMillis() < end);
			run("tap 270 700");
		}
		assertTrue(printed.toString().contains("played prologue by " + ApiGameData.account + ","));
		await(() -> shows(14));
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
