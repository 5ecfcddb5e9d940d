package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.define.define;
import com.renralia.host.GameTestBase;
import com.renralia.view.ViewWebSite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


/** Jobs 23 and 25 to 28: the system around the game: web pages, pushes, links from outside, the network, the home button. */
public class SystemJobsTest extends GameTestBase {
	private static final String LINK = "open com.renralia.g.fkshu.en://";

	private void toTitleScreen() throws Exception {
		await(() -> mode(18, 11) && shows(11));
	}

	/** Job 23: the full-screen site hands a mail link to the mail app and, after a yes, an outside page to the browser; Back starts the game again. */
	@Test
	public void websiteSendsMailLinkOutAndBackRestartsGame() throws Exception {
		toTitleScreen();
		run(LINK + "view_id=40");
		await(() -> game.activity() instanceof ViewWebSite && game.state().endsWith("web: " + ApiDlConnectData.url_mailmag_cancel));
		run("link mailto:help@example.com");
		assertTrue(printed.toString().contains("(outside the app: android.intent.action.SENDTO mailto:help@example.com)"));
		// a page outside the game's domains is asked about first and goes to the browser, not in place
		run("link http://www.example.org/x");
		await(() -> game.dialog() != null);
		run("dialog positive");
		assertTrue(printed.toString().contains("(outside the app: android.intent.action.VIEW http://www.example.org/x)"));
		assertTrue(game.state().endsWith("web: " + ApiDlConnectData.url_mailmag_cancel));
		run("back");
		await(() -> game.activity() instanceof AppKoiGame && mode(18, 11));
	}

	/** Job 25: the push id reaches the game; a pushed message is shown, notified and reported opened; the notification opens the game. */
	@Test
	public void pushIsShownNotifiedReportedAndOpensGame() throws Exception {
		toTitleScreen();
		run("push message=A new chapter is out reserve_id=77");
		await(() -> printed.indexOf("push 77 opened by " + ApiGameData.account + " (pattern 1)") >= 0);
		assertEquals("A new chapter is out", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notifications).size() == 1);
		run("notification");
		await(() -> MainView.gameMode == 17 && shadowOf(notifications).size() == 0);
	}

	/** Job 25: an open whose report failed with the network off does not stop the next open's report. */
	@Test
	public void pushOpenIsReportedAfterAFailedReport() throws Exception {
		toTitleScreen();
		run("net off");
		run("push message=Hello reserve_id=77");
		await(() -> ShadowLog.getLogsForTag("AppKoiGame").stream().filter(log -> log.msg.startsWith("connect error(3001)")).count() == 2);
		run("wait 500");
		run("net on");
		run("push message=Again reserve_id=78");
		await(() -> printed.indexOf("push 78 opened by " + ApiGameData.account + " (pattern 1)") >= 0);
	}

	/** Job 26: a mail-address link is saved and confirmed; a chapter link plays that chapter. */
	@Test
	public void mailAndChapterLinksFromOutside() throws Exception {
		toTitleScreen();
		run(LINK + "yui@example.com");
		await(() -> game.state().contains("dialog: " + define.MAIL_REGISTRATION_COMPLETE + " / yui@example.com"));
		assertEquals("yui@example.com", settings().getString("KEY_MAIL_ADDRESS", ""));
		run("dialog positive");
		run(LINK + "view_id=65&scenario_id=101");
		await(() -> MainView.gameMode == 5 && shows(1));
		assertEquals("101", ApiGameData.app_name);
	}

	/** Job 27: a request that finds no network asks to retry; once the network is back, Yes retries and the title opens. */
	@Test
	public void failedRequestRetriesOnYes() throws Exception {
		toDownload();
		run("dialog positive");
		click("editTextLastName");
		run("type editTextLastName Sato");
		run("type editTextFirstName Yui");
		run("net off");
		run("click buttonChangePlayName");
		await(() -> game.state().contains("dialog: " + define.CONNECT_RETRY + "(3017)"));
		run("net on");
		run("dialog positive");
		await(() -> mode(4, 0) && shows(30));
	}

	/** Job 28: the home button stops the menu music; back in front the music and the game go on. */
	@Test
	public void homeButtonPausesAndResumes() throws Exception {
		toTitle();
		await(() -> ApiMediaMgr.getMenuModeBGMPlayer() != null && ApiMediaMgr.getMenuModeBGMPlayer().isPlaying());
		MediaPlayer music = ApiMediaMgr.getMenuModeBGMPlayer();
		run("home 1000");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		await(() -> ApiMediaMgr.getMenuModeBGMPlayer() != null && ApiMediaMgr.getMenuModeBGMPlayer().isPlaying());
		assertNotSame(music, ApiMediaMgr.getMenuModeBGMPlayer());
		click("tuto_button_top_story");
		await(() -> mode(4, 29) && shows(13));
	}
}
