/*
 * Plays the end of a scenario by running ViewGameProgress with mode "5", or mode "0" for a free
 * read, then checks MainView's modes, saved preferences and dialogs. Each test answers the game's
 * requests either with the server from startServer or with a CannedServer that serves chosen bytes
 * by path. A test that wants canned answers must start that server before calling end, because end
 * starts the full server only when no canned server is set. run blocks until the task reports
 * FINISHED, so every assertion reads state the task has already written.
 */
package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.view.ViewGame;
import com.renralia.view.ViewGameProgress;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;
import gameserver.ScenarioPack;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Where play goes at the end of a scenario: the next scenario, the story's end, the prologue's end, the end of a free read. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioEndTest {
	/**
	 * Holds the scenario texts and assets that ScenarioPack.build packs into a downloadable
	 * scenario.
	 */
	private static final File DATA = new File("stubs/server/data");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GameServer server;
	private HttpServer canned;
	private ViewGame game;

	@Before
	public void launch() {
		Robolectric.buildActivity(AppKoiGame.class).create();
		DebugChangeActualTest.setConnectUrl();
		// A fresh 16-entry array for each test, so selections stored in this static field by an
		// earlier test do not carry over.
		ApiGameData.select_selected = new int[16];
		// the game view, made when the surface is (nothing is drawn here)
		game = new ViewGame(new ApiGraphicsEn(null));
	}

	@After
	public void stop() {
		// At most one of the two servers runs in a given test, so each is stopped only if it was
		// started.
		if (server != null) {
			server.stop();
		}
		if (canned != null) {
			canned.stop(0);
		}
		// Cleared after every test so that a proxy setting does not reach the next one.
		System.clearProperty("http.proxyHost");
	}

	/** The scenario `scenario` of story `gstory` ends: ViewGameProgress "5", as ViewGame starts it after the last line. */
	private void end(int gstory, String scenario) throws Exception {
		// A canned server set up by the test answers every request, so the full server is started
		// only when there is none.
		if (canned == null) {
			server = startServer();
		}
		ApiGameData.genre_id = 1;
		ApiGameData.gstory_type_id = gstory;
		ApiGameData.app_name = scenario;
		run("5");
	}

	private static void run(String mode) throws Exception {
		ViewGameProgress task = new ViewGameProgress();
		// The arguments are the story id as text, the game name, the scenario id and the mode.
		task.execute(String.valueOf(ApiGameData.gstory_type_id), ApiGameData.game_name, ApiGameData.app_name, mode);
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void nextScenarioIsFetchedSavedAndPlayed() throws Exception {
		byte[] pack = ScenarioPack.build(new File(DATA, "scenario/example.txt"), DATA);
		// With save_flag 1 and scenario_id "example", ending scenario 101 of story 1 should store
		// "example" as story 1's latest scenario, which loadLatestScenario(1) then reads back into
		// app_name.
		String next = "{\"scenario_id\":\"example\",\"m_scenario_type_id\":\"1\",\"m_gstory_type_id\":\"1\",\"root_clear\":\"0\","
				+ "\"story_clear\":\"0\",\"save_flag\":\"1\",\"free_limit_flag\":\"0\",\"next_m_gstory_type_id\":\"0\",\"next_scenario_type\":\"0\"}";
		// Requests for the example script get the pack, and the play check gets the JSON above;
		// every other path gets null.
		canned = CannedServer.start(path -> path.contains("/script/1/1/example.dat") ? pack : path.endsWith("temp_user_play_check.cgi") ? next.getBytes() : null);
		// Cleared so that the "Aoi" assertion can only pass if the fetched pack was parsed.
		ApiScriptGameData.view_names[1] = null;
		end(1, "101");
		assertEquals(5, MainView.gameMode);
		assertEquals("Aoi", ApiScriptGameData.view_names[1]);
		ApiPreferences.loadLatestScenario(1);
		assertEquals("example", ApiGameData.app_name);
	}

	@Test
	public void storyClearAsksForAReviewThenGoesToTheTitle() throws Exception {
		end(2, "201");
		AlertDialog review = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		review.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted to the main looper before the counts and modes are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ApiPreferences.loadEndTapCount());
		assertEquals(0, MainView.menuMode);
		assertEquals(4, MainView.gameMode);
	}

	@Test
	public void prologueEndLeadsToTheCharacterChoice() throws Exception {
		end(99, "prologue");
		assertEquals(30, MainView.menuMode);
		assertEquals(4, MainView.gameMode);
		assertTrue(ShadowLog.getLogsForTag("AdWordsRemarketing").get(0).msg.contains("prologue"));
	}

	@Test
	public void freeReadEndsWithItsNoticeThenTheProfile() throws Exception {
		File scenario = folder.newFile("free.txt");
		// A one-sheet script with a single line of text, which is enough to reach the free part's
		// end.
		Files.write(scenario.toPath(), "sheet 1\npage\nline The end of the free part.\n".getBytes());
		byte[] pack = ScenarioPack.build(scenario, DATA);
		canned = CannedServer.start(path -> path.contains("/script/") ? pack : null);
		// the chapter link started a free read
		ApiGameData.free_limit_flag = "1";
		ApiGameData.gstory_type_id = 1;
		ApiGameData.app_name = "free";
		run("0");
		assertEquals(5, MainView.gameMode);
		// Each tap advances the script; the loop stops after three taps or as soon as a newer
		// dialog has replaced the loading one.
		Object loading = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 3 && ShadowAlertDialog.getLatestAlertDialog() == loading; i++) {
			game.controlGameKeyEvent();
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(define.FREE_LIMIT_SCENARIO_MSG, shadowOf(notice).getMessage().toString());
		// The notice's neutral button leads to menu mode 33 and sets the payment guide flag.
		notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(33, MainView.menuMode);
		assertEquals(4, MainView.gameMode);
		assertTrue(ApiGameData.paymentGuideFlg);
	}
}
