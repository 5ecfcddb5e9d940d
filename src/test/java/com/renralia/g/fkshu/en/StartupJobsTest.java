package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.widget.ImageView;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.define.define;
import com.renralia.host.GameTestBase;
import com.renralia.view.ViewWebSite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

/** Jobs 1 to 7: a fresh install's way from the launch to the title menu. */
public class StartupJobsTest extends GameTestBase {

	/** Job 1: the launch gets a user id, plays the opening movie and shows the title screen. */
	@Test
	public void launchGetsUserIdThenMovieThenTitleScreen() throws Exception {
		await(() -> MainView.gameMode == 17 && shows(10));
		await(() -> MainView.gameMode == 18 && shows(11));
		assertTrue(ApiGameData.account.matches("[0-9]+"));
		// one id for both launches of the first start: the relaunch read it back from the device
		assertEquals(printed.indexOf("user id "), printed.lastIndexOf("user id "));
		assertTrue(printed.toString().contains("user id " + ApiGameData.account + " "));
	}

	/** Job 2: the first launch opens the ad-conversion link in the browser and relaunches the game. */
	@Test
	public void firstLaunchOpensConversionLinkAndRelaunches() throws Exception {
		await(() -> MainView.gameMode == 17);
		// the launcher started the game with a MAIN intent; the game's own relaunch has none
		assertEquals(null, game.activity().getIntent().getAction());
		String link = printed.toString().split("\\(browser: " + ApiDlConnectData.url_adv.replace("?", "\\?") + "\\?ada=")[1].split(" ")[0];
		assertTrue(printed.toString().contains(link + " loaded)"));
		assertTrue(new String(Base64.getUrlDecoder().decode(link)).contains("\"dlap_uid\":\"" + ApiGameData.account + "\""));
	}

	/** Job 3: ticking both boxes and agreeing registers the agreement and the device, then the start-up checks run. */
	@Test
	public void agreementIsRegisteredWithTheDevice() throws Exception {
		toDownload();
		try (InputStream in = new URL(ApiDlConnectData.url_policy_check_agreement + "?dlap_uid=" + ApiGameData.account).openStream()) {
			assertEquals("{\"agreement_flag\":0}", new String(in.readAllBytes()));
		}
		await(() -> printed.indexOf("device of " + ApiGameData.account + ": ") >= 0);
	}

	/** Job 4: maintenance opens its page; once it ends, coming back runs the version check, whose update leads to the store. */
	@Test
	public void maintenanceThenForcedUpdate() throws Exception {
		run("server maintenance=1");
		agree();
		await(() -> game.activity() instanceof ViewWebSite && game.state().endsWith("web: " + ApiDlConnectData.url_view_maintenance));
		run("server maintenance=0");
		run("server min_version=99");
		run("home");
		run("resume");
		await(() -> game.activity() instanceof AppKoiGame && game.dialog() != null);
		assertEquals(define.FORCEUPDATE_MSG, ((android.widget.TextView) game.dialog().findViewById(android.R.id.message)).getText().toString());
		run("dialog neutral");
		await(() -> printed.indexOf("(outside the app: android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.renralia.g.fkshu.en)") >= 0);
	}

	/** Job 5: the data download shows its progress screen and saves each picture and sound of the asset list. */
	@Test
	public void assetDownloadSavesTheAssets() throws Exception {
		toDownload();
		run("dialog positive");
		await(() -> shows(28));
		await(() -> mode(4, 31));
		File[] assets = new File("stubs/server/data/init").listFiles();
		for (File asset : assets) {
			String name = asset.getName();
			if (name.matches(".*\\.(png|jpg|bmp|mp3|ogg)")) {
				File saved = RuntimeEnvironment.getApplication().getFileStreamPath(name.substring(0, name.indexOf('.')));
				assertArrayEquals(name, Files.readAllBytes(asset.toPath()), Files.readAllBytes(saved.toPath()));
			}
		}
		assertEquals(1, settings().getInt("KEY_FIRST_DOWNLOAD", 0));
	}

	/** Job 5: a later download in the same run that finds no network, retried until it gives up, does not go on to the title. */
	@Test
	public void failedLaterDownloadStaysOnItsScreen() throws Exception {
		toTitle();
		run("net off");
		// the re-download link (view_id=6) takes the player's id
		run("open com.renralia.g.fkshu.en://view_id=6&dlap_uid=" + ApiGameData.account);
		for (int retry = 0; retry < 2; retry++) {
			await(() -> game.state().contains("dialog: " + define.CONNECT_RETRY + "(3033)"));
			run("dialog positive");
		}
		await(() -> game.state().contains("dialog: " + define.CONNECT_ERROR + "(2033)"));
		run("wait 1000");
		assertTrue(mode(13, 11));
	}

	/** Job 6: the sign-up name is saved and leads to the title menu. */
	@Test
	public void signUpNameIsSaved() throws Exception {
		toTitle();
		assertEquals("Sato", settings().getString("LAST_NAME", ""));
		assertEquals("Yui", settings().getString("FIRST_NAME", ""));
	}

	/**
	 * Job 7: the title after the tutorial has the lead banners of the status refresh; one opens its link and the game
	 * starts again. The popup shows once a day, the news once a run: the new run's title shows the one not yet shown.
	 */
	@Test
	public void titleShowsLeadBannersThenPopup() throws Exception {
		toPlay();
		click("MainGameimageButton1");
		click("GameMenuimageButton4");
		await(() -> game.dialog() != null);
		run("dialog positive");
		await(() -> mode(4, 0) && shows(0));
		// the popup may already show here: after the tutorial, its title leaves it to the game's timing
		run("wait 1000");
		if (shows(31)) {
			run("click browser_back");
			// the news page that follows covers the banners
			await(() -> shows(12));
			click("browser_back");
			await(() -> !shows(12));
		}
		for (int id : new int[] {R.id.button_top_eachlink_2, R.id.button_top_eachlink_3}) {
			assertNotNull(((ImageView) AppKoiGame.FrameLayoutMain[0].findViewById(id)).getDrawable());
		}
		click("button_top_eachlink_2");
		await(() -> game.dialog() != null);
		run("dialog positive");
		await(() -> printed.indexOf("(browser: " + ApiGameData.lead_img_url_map.get(2) + " loaded)") >= 0);
		boolean popupShown = settings().getLong("POP_UPDATE_DATE", 0) > 0;
		click("title");
		await(() -> mode(4, 0) && (popupShown ? game.state().endsWith("web: " + String.format(ApiDlConnectData.url_news, "news", ApiGameData.account)) : shows(31)));
		assertTrue(settings().getLong("POP_UPDATE_DATE", 0) > 0);
	}
}
