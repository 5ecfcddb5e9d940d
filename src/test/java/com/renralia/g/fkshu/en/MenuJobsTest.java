package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.host.GameTestBase;
import com.renralia.view.ViewWebSite;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

/** Jobs 17 to 22: the title menu's screens, reached after the first prologue was started and quit. */
public class MenuJobsTest extends GameTestBase {

	/** The title menu: the prologue started from the tutorial is quit; its popup banner and news page are closed. */
	private void toMenu() throws Exception {
		toPlay();
		click("MainGameimageButton1");
		click("GameMenuimageButton4");
		await(() -> game.dialog() != null);
		run("dialog positive");
		await(() -> shows(31));
		click("browser_back");
		await(() -> shows(12));
		click("browser_back");
		await(() -> mode(4, 0) && shows(0) && !shows(12));
	}

	/** From the title, through the story menu, to the extra-story list. */
	private void toExtraStories() throws Exception {
		toMenu();
		click("button_top_story");
		click("button_storyselect_charaselect");
		await(() -> mode(4, 39) && shows(24));
	}

	private static String text(int slot, int id) {
		return ((TextView) AppKoiGame.FrameLayoutMain[slot].findViewById(id)).getText().toString();
	}

	/** Job 17: the extra-story list opens its introduction; bought, the story shows its scenes. */
	@Test
	public void extraStoryListIntroductionAndScenes() throws Exception {
		toExtraStories();
		click("button_story1");
		await(() -> mode(4, 42) && shows(27) && "1101".equals(ApiGameData.app_name));
		assertEquals(11, ApiGameData.gstory_type_id);
		assertFalse(AppKoiGame.FrameLayoutMain[27].findViewById(R.id.showSceneButton).isEnabled());
		// bought (the store is set to paid here only), the introduction comes back with the scenes open
		InAppBillingService.paid = true;
		try {
			click("buyOrPaidButton");
			await(() -> printed.indexOf("purchase of story_11_1 by " + ApiGameData.account + " recorded") >= 0);
		} finally {
			InAppBillingService.paid = false;
		}
		// back on the introduction, then the list again, which reads the story as bought
		await(() -> game.activity() instanceof AppKoiGame && mode(4, 42) && shows(27));
		click("returnButton");
		click("button_story1");
		await(() -> mode(4, 42) && shows(27) && AppKoiGame.FrameLayoutMain[27].findViewById(R.id.showSceneButton).isEnabled());
		click("showSceneButton");
		await(() -> mode(4, 41) && game.state().contains("user_scene_list.cgi?dlap_uid="));
		run("link " + define.URL_DOMAIN + "/cgi-bin/appli/user_scene_list.cgi?view_id=69");
		await(() -> mode(4, 42) && shows(27));
	}

	/** Job 17 with the network cut: after the retries the introduction is not built, and the error ends the game. */
	@Test
	public void extraStoryIntroductionWithoutNetworkEndsOnError() throws Exception {
		toExtraStories();
		run("net off");
		click("button_story1");
		for (int retry = 0; retry < 2; retry++) {
			await(() -> game.state().contains("dialog: " + define.CONNECT_RETRY + "(3032)"));
			run("dialog positive");
		}
		await(() -> game.state().contains("dialog: " + define.CONNECT_ERROR + "(2032)"));
		assertFalse(shows(27));
		run("dialog positive");
		await(() -> printed.indexOf("(the app's process ended)") >= 0);
	}

	/** Job 18: the settings menu's transfer page takes over another player's play data, which the next launch uses. */
	@Test
	public void settingsTransferTakesOverPlayData() throws Exception {
		JSONObject other;
		// another device's player
		try (InputStream in = new URL(ApiDlConnectData.url_get_userId).openStream()) {
			other = new JSONObject(new String(in.readAllBytes())).getJSONObject("data00");
		}
		String uid = other.getString("dlap_uid");
		toMenu();
		click("button_top_setting");
		await(() -> mode(4, 14) && shows(6));
		click("takeOverPlayData");
		await(() -> game.activity() instanceof ViewWebSite && game.state().contains("transfer_playhistory.cgi?dlap_uid="));
		// the link the transfer page gives for the other player's id and password
		run("link " + define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?transfer_uid=" + other.getString("main_id") + "&old_uid=" + uid);
		assertEquals(uid, ApiGameData.account);
		// Back goes back to the transfer page, then the game starts again as the other player
		run("back");
		run("back");
		await(() -> game.activity() instanceof AppKoiGame && mode(18, 11));
		assertEquals(uid, ApiGameData.account);
		assertFalse(printed.toString().contains("id file mismatch"));
	}

	/** Job 19: a new play name is saved and shown. */
	@Test
	public void changePlayNameSavesAndShowsIt() throws Exception {
		toMenu();
		click("button_top_setting");
		click("changePlayName");
		await(() -> mode(4, 32) && shows(16));
		assertEquals("Sato", text(16, R.id.editTextLastName));
		run("type editTextLastName Kim");
		run("type editTextFirstName Lee");
		run("click buttonChangePlayName");
		await(() -> shows(18));
		assertEquals("Kim", text(18, R.id.textViewLastName));
		assertEquals("Lee", text(18, R.id.textViewFirstName));
		assertEquals("Kim", settings().getString("LAST_NAME", ""));
		assertEquals("Lee", settings().getString("FIRST_NAME", ""));
		run("click buttonToMenuTop");
		await(() -> mode(4, 0) && shows(0));
	}

	/** Job 20: the regular mail registration sends the address to the server and keeps it. */
	@Test
	public void mailRegistrationReachesServer() throws Exception {
		toMenu();
		click("button_top_setting");
		click("mailSetting");
		await(() -> mode(4, 16) && shows(5));
		run("type mailAddressEditText yui@example.com");
		run("click mailRegist");
		await(() -> printed.indexOf("mail of " + ApiGameData.account + ": yui@example.com") >= 0 && mode(4, 0));
		assertEquals("yui@example.com", settings().getString("KEY_MAIL_ADDRESS", ""));
	}

	/** Two taps on a button before the first one's work has run, as a quick double tap gives. */
	private static void doubleTap(int slot, int id) {
		View button = AppKoiGame.FrameLayoutMain[slot].findViewById(id);
		button.performClick();
		button.performClick();
	}

	/** Job 21: help, its FAQ (a double tap opens it and goes back once), and the other-FAQ page with the player's id. */
	@Test
	public void helpFaqOpensOtherFaqPage() throws Exception {
		toMenu();
		click("button_top_question");
		await(() -> mode(4, 36) && shows(21));
		doubleTap(21, R.id.helpFAQ);
		await(() -> mode(4, 37) && shows(22));
		doubleTap(22, R.id.button_back);
		await(() -> mode(4, 36) && shows(21));
		click("helpFAQ");
		await(() -> mode(4, 37) && shows(22));
		click("otherFAQ");
		await(() -> game.activity() instanceof ViewWebSite
				&& game.state().contains("question.cgi?tf=question_2&dlap_uid=" + ApiGameData.account));
	}

	/** Job 22: a news link with a view id opens that character's profile; one without its numbers goes to the title. */
	@Test
	public void newsLinkOpensCharacterProfile() throws Exception {
		toMenu();
		click("button_top_info");
		await(() -> shows(12) && game.state().contains("web: "));
		run("link " + define.URL_DOMAIN + "/cgi-bin/appli/pg.cgi?view_id=100");
		await(() -> mode(4, 0) && !shows(12));
		click("button_top_info");
		await(() -> shows(12) && game.state().contains("web: "));
		run("link " + define.URL_DOMAIN + "/cgi-bin/appli/pg.cgi?view_id=100&season_id=1&select_char_no=2&gstory_id=2");
		await(() -> mode(4, 33) && shows(19));
		assertEquals(2, ApiGameData.gstory_type_id);
		assertTrue(!shows(12));
	}
}
