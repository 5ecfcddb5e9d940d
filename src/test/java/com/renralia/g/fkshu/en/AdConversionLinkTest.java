package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renralia.api.ApiDlConnectData;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.view.ViewDlLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 2: the first launch reports its start, opens the ad-conversion link in the browser and relaunches. */
@RunWith(RobolectricTestRunner.class)
public class AdConversionLinkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchOpensConversionLinkThenRelaunchGoesToOpening() {
		AppKoiGame game = Robolectric.buildActivity(AppKoiGame.class).create().get();
		DebugChangeActualTest.setConnectUrl();
		ViewDlLogin.getFirstStart();
		assertEquals(14, MainView.gameMode);
		assertTrue(ShadowLog.getLogsForTag("AdWordsRemarketing").get(0).msg.contains("fkshu-en_starting"));

		game.launchNativeBrowser();
		// the most recent start first: the game's relaunch, then the browser on the link
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		assertEquals(AppKoiGame.class.getName(), relaunch.getComponent().getClassName());
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(ApiDlConnectData.url_adv + "?ada="));
		assertTrue(game.isFinishing());

		Robolectric.buildActivity(AppKoiGame.class, relaunch).create();
		DebugChangeActualTest.setConnectUrl();
		ViewDlLogin.getFirstStart();
		assertEquals(17, MainView.gameMode);
	}
}
