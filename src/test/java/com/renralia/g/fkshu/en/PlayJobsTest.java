package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.host.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 12 to 15: a scenario downloaded and played, its in-game menu, history and settings. */
public class PlayJobsTest extends GameTestBase {

	private static String text() {
		return ApiScriptGameData.current_scenario_text;
	}

	/** Taps the game screen until the line starting so shows. */
	private void tapTo(String line) throws Exception {
		for (int i = 0; i < 20 && !text().startsWith(line); i++) {
			run("tap 270 600");
		}
		assertTrue(text(), text().startsWith(line));
	}

	private static int color(String image) throws Exception {
		byte[] file = Files.readAllBytes(Paths.get("stubs/server/data/image", image));
		Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Job 12: the tutorial's prologue is downloaded and played line by line with its pictures and music, then reported. */
	@Test
	public void prologuePlaysToItsEnd() throws Exception {
		toPlay();
		// each line shown, with what was last drawn with it where Leo stands and lower right
		Map<String, String> shown = new LinkedHashMap<String, String>();
		while (MainView.gameMode == 5 && shown.size() <= 4) {
			shown.put(text(), Integer.toHexString(frame().getPixel(135, 200)) + " " + Integer.toHexString(frame().getPixel(450, 700)));
			if (shown.size() > 1) {
				assertEquals("bgm01.ogg", ApiMediaMgr.getPlayBGMName());
			}
			run("tap 270 600");
		}
		String leo = Integer.toHexString(color("chr01.png")), bg01 = Integer.toHexString(color("bg01.png")), bg03 = Integer.toHexString(color("bg03.png"));
		assertEquals("{Spring. You move into a small flat in a new town.=" + bg01 + " " + bg01
				+ ", Hi! I live next door. Need a hand with those boxes?=" + leo + " " + bg01
				+ ", Welcome to the library. Your card is ready.=" + bg03 + " " + bg03
				+ ", Two new faces in one day. Whose story will you follow?=" + bg03 + " " + bg03 + "}", shown.toString());
		await(() -> mode(4, 30));
		assertTrue(printed.toString().contains("played prologue by "));
	}

	/** Job 12: each music player that the title's and the scenario's music replace is released. */
	@Test
	public void replacedMusicPlayersAreReleased() throws Exception {
		List<MediaPlayer> made = new CopyOnWriteArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		toPlay();
		tapTo("Hi! I live next door.");
		assertEquals("bgm01.ogg", ApiMediaMgr.getPlayBGMName());
		for (MediaPlayer player : made) {
			assertNotEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		}
	}

	/** Job 13: the in-game menu pauses play; Close resumes it, End game asks, No stays, Yes goes to the title. */
	@Test
	public void inGameMenuClosesAndEndsTheGame() throws Exception {
		toPlay();
		tapTo("Hi!");
		click("MainGameimageButton1");
		await(() -> shows(2) && !ApiScriptGameData.is_play_flag);
		run("click GameMenuimageButton5");
		await(() -> shows(1) && ApiScriptGameData.is_play_flag);
		tapTo("Welcome");
		click("MainGameimageButton1");
		click("GameMenuimageButton4");
		await(() -> game.dialog() != null);
		run("dialog negative");
		assertTrue(shows(2));
		run("click GameMenuimageButton4");
		await(() -> game.dialog() != null);
		run("dialog positive");
		await(() -> mode(4, 0) && shows(0));
	}

	/** Job 14: the history shows the pages read, the older and the newer through their arrows, and closing it goes back to the game where it was. */
	@Test
	public void historyShowsEarlierPagesThenPlayGoesOn() throws Exception {
		toPlay();
		tapTo("Hi!");
		click("MainGameimageButton1");
		click("GameMenuimageButton2");
		await(() -> ApiMenuData.history_flag);
		assertEquals(1, ApiMenuData.hist_pager_count);
		assertEquals(1, ApiMenuData.hist_vector_idx);
		run("tap 37 300");		// the arrow to the older page
		assertEquals(0, ApiMenuData.hist_vector_idx);
		run("tap 503 300");		// and back to the newer one
		assertEquals(1, ApiMenuData.hist_vector_idx);
		run("tap 488 60");		// Close
		await(() -> shows(2));
		run("click GameMenuimageButton5");
		await(() -> shows(1));
		assertTrue(text().startsWith("Hi!"));
		tapTo("Welcome");
	}

	/** Job 15: the settings chosen in play are saved, and Normal speed reads the lines on without a tap. */
	@Test
	public void settingsAreSavedAndAutoReadingGoesOn() throws Exception {
		toPlay();
		click("MainGameimageButton1");
		click("GameMenuimageButton3");
		click("GameSettingimageButton5");		// vibration on
		run("click GameSettingimageButton3");	// normal speed: the panel closes
		await(() -> shows(1));
		assertEquals(1, settings().getInt("VIBRATION", 0));
		assertEquals(2, settings().getInt("MSG_SPEED", 0));
		await(() -> text().startsWith("Welcome"));
	}
}
