/*
 * Checks MainView.forceUpdate against a CannedServer that answers the maintenance and version
 * checks with chosen flags, and checks what the retry dialog's No does after a failed user-id
 * request. Each test builds the activity and resets the error-dialog flag first. Afterwards it
 * stops the canned server, clears the proxy property and resets the connection-error and
 * forced-update flags.
 */
package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.cutNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.view.ViewWebSite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start-up checks (maintenance, forced update) and giving up on a failed connection. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
	/**
	 * Null in the test that cuts the network instead of starting a canned server.
	 */
	private HttpServer http;

	@Before
	public void launch() {
		Robolectric.buildActivity(AppKoiGame.class).create();
		DebugChangeActualTest.setConnectUrl();
		// Reset before each test so that its value from an earlier test does not carry over.
		ApiErrorDialog.dialogFlg = false;
	}

	@After
	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		System.clearProperty("http.proxyHost");
		// the process ends after these; so does their state
		ApiGameData.connectErrorFlg = false;
		ApiMenuData.force_update_flag = 0;
	}

	/** MainView.forceUpdate against a server answering these maintenance and update flags. */
	private void checkWith(int maintenance, int update) throws Exception {
		// Paths ending in appli_check_maintenance.cgi get {"maintenance_flag":m} and every other
		// path gets {"update_flag":u}; for example, checkWith(0, 1) answers the version check with
		// {"update_flag":1}.
		http = CannedServer.start(path -> ("{\"" + (path.endsWith("appli_check_maintenance.cgi") ? "maintenance_flag\":" + maintenance
				: "update_flag\":" + update) + "}").getBytes());
		MainView.forceUpdate();
		// Lets the dialogs and mode changes posted to the main looper take effect before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void maintenanceOpensTheMaintenancePage() throws Exception {
		// Both flags are set, but the test expects only the maintenance page and no update dialog.
		checkWith(1, 1);
		assertEquals(11, MainView.gameMode);
		assertEquals(ApiDlConnectData.url_view_maintenance, ViewWebSite.uri);
		assertTrue(ApiMenuData.maintenance_flag);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedUpdateLeavesOnlyTheWayToTheStore() throws Exception {
		checkWith(0, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(define.FORCEUPDATE_MSG, shadowOf(dialog).getMessage().toString());
		// The dialog cannot be cancelled, so its neutral button is the only way on, and it leads
		// to mode 10 and the store link.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, MainView.gameMode);
		assertEquals("https://play.google.com/store/apps/details?id=com.renralia.g.fkshu.en", AppKoiGame.uri.toString());
	}

	@Test
	public void retryDialogNoEndsTheGame() throws Exception {
		cutNetwork();
		MainView.setMenuMode(13);
		// getUserId runs on its own thread so that the test thread stays free to answer the retry
		// dialog it raises.
		Thread game = new Thread(() -> ApiDlGetStatus.getUserId("0", ""));
		game.start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits for the request's thread to end before the modes it leaves are read.
		await(() -> !game.isAlive());
		assertEquals(15, MainView.gameMode);
		assertEquals(0, MainView.menuMode);
	}
}
