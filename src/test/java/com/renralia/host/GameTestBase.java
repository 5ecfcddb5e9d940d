package com.renralia.host;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

/** Job tests: each runs a fresh install of the game in a new process, in the start's launcher, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi", shadows = {BitmapSurface.class, BitmapSurface.Video.class, WebEngineView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class GameTestBase {
	protected GameLauncher game;
	/** What was printed since boot: the launcher's lines and the server stand-in's log. */
	protected final StringBuffer printed = new StringBuffer();
	private PrintStream out;

	@Before
	public void boot() throws Exception {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.append((char) b);
			}
		}, true));
		game = new GameLauncher();
		GameLauncher.newProcess();
		game.boot();
	}

	@After
	public void close() throws Exception {
		try {
			game.close();
		} finally {
			System.setOut(out);
		}
	}

	/** Runs one launcher command, which must be taken (no message, no crash); gives the state line. */
	protected String run(String line) throws Exception {
		String out = game.run(line).trim();
		assertTrue(line + ": " + out, out.startsWith("gameMode"));
		return out;
	}

	protected void await(BooleanSupplier until) throws InterruptedException {
		game.await(until, 20000);
	}

	protected static boolean mode(int gameMode, int menuMode) {
		return MainView.gameMode == gameMode && MainView.menuMode == menuMode;
	}

	/** Whether layout slot i (AppKoiGame.layoutRfiles_en) is shown. */
	protected static boolean shows(int slot) {
		return AppKoiGame.FrameLayoutMain != null && AppKoiGame.FrameLayoutMain[slot] != null
				&& AppKoiGame.FrameLayoutMain[slot].isShown();
	}

	/** The game's last frame on its surface. */
	protected static Bitmap frame() {
		return ((BitmapSurface) Shadow.extract(ApiPackageMgr.getMainView())).holder.frame();
	}

	/** The game's settings preferences. */
	protected static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase(), 0);
	}

	/** Clicks the view R.id.NAME once it is shown and reacts to the finger, as a user tries again. */
	protected void click(String name) throws Exception {
		String out;
		for (long end = System.currentTimeMillis() + 20000; !(out = game.run("click " + name)).startsWith("  gameMode"); game.run("wait 50")) {
			assertTrue("no click on " + name + ": " + out, System.currentTimeMillis() < end);
		}
	}

	/** A fresh install up to the start-up checks' data-download question: ad-conversion relaunch, movie, agreement. */
	protected void toDownload() throws Exception {
		agree();
		await(() -> mode(13, 5) && game.dialog() != null);
	}

	/** The tap on the title screen, and the agreement: both boxes, Agree, OK. */
	protected void agree() throws Exception {
		click("title");
		click("imgButton_termsCheckBox");
		click("imgButton_privacyPolicyCheckBox");
		click("imgButton_agreeButton");
		click("imgButton_ok");
	}

	/** Then the asset download, the sign-up name, and the title menu (tutorial). */
	protected void toTitle() throws Exception {
		toDownload();
		run("dialog positive");
		click("editTextLastName");
		run("type editTextLastName Sato");
		run("type editTextFirstName Yui");
		run("click buttonChangePlayName");
		await(() -> mode(4, 0));
	}

	/** Then the tutorial's story button and its prologue: the first scenario plays. */
	protected void toPlay() throws Exception {
		toTitle();
		click("tuto_button_top_story");
		click("tuto_button_cate_prologue");
		await(() -> MainView.gameMode == 5 && shows(1));
	}
}
