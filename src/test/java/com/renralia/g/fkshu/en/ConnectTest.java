/*
 * Tests the user-id request and the saving of player ids, each against a game server started
 * before the test, with the static game state reset first. The retry test cuts the network and
 * runs the blocking request on its own thread. It waits for the retry dialog, points the proxy at
 * the live server, taps Yes and waits for the thread to end. The save test writes the ids through
 * ApiPreferences, reads the raw stored value back from SharedPreferences, clears the fields and
 * loads them again.
 */
package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.cutNetwork;
import static com.renralia.g.fkshu.en.SystemSteps.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPreferences;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job A1 over ApiConnectMgr: the user id request, its retry after a refused connection, the ids kept encoded. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private GameServer server;

	@Before
	public void launch() throws Exception {
		// The app is launched after the server, and the connect URL is set after create, so the
		// launch's own setup does not undo it.
		server = startServer();
		Robolectric.buildActivity(AppKoiGame.class).create();
		DebugChangeActualTest.setConnectUrl();
		// The ApiGameData and ApiErrorDialog fields are static, so they are reset here so that
		// each test starts from the same state whichever test ran before it.
		ApiGameData.account = "";
		ApiGameData.connectErrorCount = 0;
		ApiErrorDialog.dialogFlg = false;
	}

	@After
	public void stop() {
		server.stop();
		// The retry test sets these proxy properties itself; left in place, later tests' HTTP
		// connections would still go to that port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void refusedConnectionCountsAndRetryDialogYesRetries() throws Exception {
		cutNetwork();
		// getUserId waits on the retry dialog, so it runs off the test thread; the isAlive checks
		// show it is still waiting before Yes and has returned after.
		Thread game = new Thread(() -> ApiDlGetStatus.getUserId("0", ""));
		game.start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The message is the retry text with the code in parentheses, and one refused attempt
		// raises connectErrorCount from 0 to 1.
		assertEquals(define.CONNECT_RETRY + "(3017)", shadowOf(retry).getMessage().toString());
		assertEquals(1, ApiGameData.connectErrorCount);
		assertTrue(game.isAlive());

		// The proxy is moved to the live server before Yes, so the retried request succeeds: the
		// account is filled and the error count goes back to 0.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !game.isAlive());
		assertFalse(ApiGameData.account.isEmpty());
		assertEquals(0, ApiGameData.connectErrorCount);
	}

	@Test
	public void savedIdsAreEncodedAndLoadBack() {
		ApiGameData.account = "1234567";
		ApiGameData.transferMainId = "M-01";
		ApiGameData.transferSubId = "s_02";
		ApiPreferences.saveAplUid();
		SharedPreferences settings = RuntimeEnvironment.getApplication()
				.getSharedPreferences("SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase(), 0);
		String stored = settings.getString(define.PREF_USERID, "");
		// The pattern allows only URL-safe characters and needs at least one non-digit, so the
		// stored value is not the plain id "1234567".
		assertTrue(stored, stored.matches("[A-Za-z0-9_-]*[^0-9][A-Za-z0-9_-]*"));

		ApiGameData.account = "";
		ApiGameData.transferMainId = "";
		ApiPreferences.loadAplUid();
		assertEquals("1234567", ApiGameData.account);
		assertEquals("M-01", ApiGameData.transferMainId);
		assertEquals("s_02", ApiGameData.transferSubId);
	}
}
