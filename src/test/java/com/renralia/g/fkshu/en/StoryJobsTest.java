package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.host.GameTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Stream;

/** Jobs 8 to 11: from the story choice to a chapter (restored from JOBS-A's compiled class by JOBS-B). */
public class StoryJobsTest extends GameTestBase {
	private static String chapters() {
		return define.URL_DOMAIN + "/cgi-bin/appli/temp_user_chapter.cgi?";
	}

	/** Whether a picture of that name was saved to the external storage. */
	private static boolean saved(String name) {
		try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			return files.anyMatch(path -> path.endsWith(name));
		} catch (IOException e) {
			return false;
		}
	}

	/** The prologue played to its end: the character choice. */
	private void toCharacters() throws Exception {
		toPlay();
		for (int i = 0; i < 30 && MainView.gameMode == 5; i++) {
			run("tap 270 600");
		}
		await(() -> mode(4, 30) && shows(14));
	}

	/** Job 8: the story choice's extra-story tab opens the extra-story list. */
	@Test
	public void storyChoiceSideTabOpensExtraStories() throws Exception {
		toCharacters();
		run("click button_back");
		click("categoryButtonSetSubstory");
		run("wait 300");
		click("button_storyselect_charaselect");
		await(() -> mode(4, 39) && shows(24));
		assertEquals(4, ApiGameData.genre_id);
		// the NEW badge of the tab is cleared
		assertEquals(11, settings().getInt("KEY_GENRE_ID3", 0));
	}

	/** Job 9: the character choice opened a second time draws; a flick turns it; its story button opens that character's profile. */
	@Test
	public void flickChoosesTheNextCharacter() throws Exception {
		toCharacters();
		run("click button_back");
		click("season1_s4");
		click("button_storyselect_charaselect");
		await(() -> mode(4, 30) && shows(14));
		assertFalse(game.run("shot characters").contains("CRASH"));
		run("tap 400 500 100 500");
		assertEquals(0, settings().getInt("CHARA_CHOICE_TUTORIAL", 1));
		run("click button_select_story");
		await(() -> mode(4, 33) && shows(19));
		assertEquals(2, ApiGameData.gstory_type_id);
	}

	/** Job 9 with four characters: a flick turns the choice and ends, so a flick back turns it back. */
	@Test
	public void fourCharactersTurnBothWays() throws Exception {
		run("server story.5=9,5,0,bg_soon.png,bg_soon.png");
		toCharacters();
		run("tap 400 500 100 500");
		run("wait 1000");
		run("tap 100 500 400 500");
		run("click button_select_story");
		await(() -> mode(4, 33) && shows(19));
		assertEquals(1, ApiGameData.gstory_type_id);
	}

	/** Job 10: the profile's free read opens the chapter list; the story is saved as not bought. */
	@Test
	public void profileFreeReadOpensTheChapterList() throws Exception {
		toCharacters();
		run("click button_select_story");
		await(() -> mode(4, 33));
		click("button_free_01");
		await(() -> mode(4, 35) && game.state().contains("web: " + chapters() + "dlap_uid=" + ApiGameData.account + "&gstory_id=1&start_rec=0&route=1&"));
		assertTrue(settings().contains("KEY_BUY_FLAG_1_1") && !settings().getBoolean("KEY_BUY_FLAG_1_1", true));
		// back to the profile with a button picture missing: its load error is shown
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "button_buy_t2").delete();
		run("link " + chapters() + "view_id=4");
		await(() -> game.state().contains("(2024)"));
	}

	/** Job 11: the chapter list saves a picture and plays a chapter. */
	@Test
	public void chapterListSavesPictureAndPlaysChapter() throws Exception {
		toCharacters();
		run("click button_select_story");
		await(() -> mode(4, 33));
		click("button_free_01");
		await(() -> mode(4, 35) && game.state().contains("web: "));
		run("link " + define.URL_DOMAIN.replace("/ggl", "/common/img/download/ggl/still_1.png"));
		await(() -> game.dialog() != null);
		run("dialog positive");
		await(() -> saved("still_1.png"));
		// with the network cut, Yes asks to retry and the retry saves it (a held UI thread is let go after 10 s)
		run("net off");
		run("link " + define.URL_DOMAIN.replace("/ggl", "/common/img/download/ggl/still_2.png"));
		await(() -> game.dialog() != null);
		Timer letGo = new Timer(true);
		letGo.schedule(new TimerTask() {
			@Override
			public void run() {
				ApiGameData.connectErrorFlg = ApiGameData.reconnectFlg = true;
			}
		}, 10000);
		run("dialog positive");
		letGo.cancel();
		await(() -> game.state().contains("dialog: " + define.CONNECT_RETRY + "(3044)"));
		run("net on");
		run("dialog positive");
		await(() -> saved("still_2.png"));
		run("link " + chapters() + "view_id=65&scenario_id=101&free_limit_flag=1");
		// no mail address yet: the mail form first
		await(() -> mode(4, 15) && shows(4));
		click("notMailRegist");
		await(() -> MainView.gameMode == 5 && shows(1));
		assertEquals("101", ApiGameData.app_name);
		assertEquals(1, ApiGameData.gstory_type_id);
	}
}
