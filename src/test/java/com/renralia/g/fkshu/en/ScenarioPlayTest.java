package com.renralia.g.fkshu.en;

import static com.renralia.g.fkshu.en.SystemSteps.await;
import static com.renralia.g.fkshu.en.SystemSteps.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.view.ViewDlGame;
import com.renralia.view.ViewGame;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;
import gameserver.ScenarioPack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;

/** Job 12: the example scenario, packed by the server stand-in, parsed and played to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenarioPlayTest {
	private GameServer server;
	private MainView view;
	private ApiGraphics gra;
	private ViewGame game;

	@Before
	public void openExample() throws Exception {
		server = startServer();
		Robolectric.buildActivity(AppKoiGame.class).create();
		DebugChangeActualTest.setConnectUrl();

		// the display's part: a surface drawing into a bitmap
		final Bitmap screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
		SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		view = ApiPackageMgr.getMainView();
		view.gra = gra = new ApiGraphicsEn(surface);
		view.width = 540;
		view.height = 960;
		ApiDispLayoutMgr.surfaceCreated(surface);
		game = view.gameViewObj = new ViewGame(gra);
		ApiMenuData.initFlg = false;
		ViewDlGame.init(gra);
		shadowOf(Looper.getMainLooper()).idle();

		// what ViewGameProgress starts with, and ScriptDlScenarioFromServer leaves after downloading the pack
		ApiPreferences.initPreferencePlayData(1, "Example", "example");
		ApiScriptGameData.gameResTbl = new Hashtable<String, byte[]>();
		ApiScriptGameData.gameResPos = new Hashtable<String, Integer>();
		ApiScriptGameData.gameResSize = new Hashtable<String, Integer>();
		ApiBitmapByte.saveFileData("SCENARIO_FILE", ScenarioPack.build(new File("stubs/server/data/scenario/example.txt"), new File("stubs/server/data")));
		assertTrue(ScriptConvertGameData.convertGameData(2, 1, ApiGameData.app_name));
		ViewGame.setupGame();
		view.setNextGameMode(5);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void examplePlaysThroughItsSecondAnswerToTheEnd() throws Exception {
		assertEquals("Aoi", ApiScriptGameData.view_names[1]);
		// sheet 1, page 1 fades in from black; its text waits for the fade
		frames(1);
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_BIT));
		frames(20);
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT));
		assertTrue(ApiScriptGameData.textStrCnt > 0);
		tap();		// the whole line at once
		tap();		// the speaker's line
		assertEquals(1, ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]);
		tap();
		tap();		// page 2 scrolls its background in
		assertEquals(1, ApiScriptGameData.sptScnarioTextNo);
		for (int i = 0; i < 400 && !ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT); i++) {
			frames(1);
		}
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT));
		assertEquals(0, ApiScriptGameData.backImgX2);	// the partner bg02b has come in
		tap();
		tap();		// the choice opens after page 2
		assertTrue(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT));
		frames(30);	// the choices slide in

		// the second answer, tapped where it was drawn
		int x = ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x / 2 + gra.dispbscx;
		int y = ApiScriptGameData.select_ypos + ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace
				+ ApiScriptGameData.select_bmp_y / 2 + gra.dispbscy;
		view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, ApiScriptGameData.select_ok);
		ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
		game.decideSelectStr();
		frames(101);	// the chosen answer blinks, then its page 4 shows
		assertFalse(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT));
		assertEquals(3, ApiScriptGameData.sptScnarioTextNo);
		assertEquals("The old town it is. Stay close.", ApiScriptGameData.current_scenario_text);
		tap();
		tap();		// the second answer's sheet 3
		assertEquals(3, ApiScriptGameData.sptGameTextNo);
		tap();
		tap();		// the end of the scenario asks the server where the story goes next
		await(() -> "NOT_FOUND".equals(ApiGameData.next_scenario_id));
	}

	/** A pack whose download ends halfway through its script does not parse, and no game is set up from it. */
	@Test
	public void packCutShortIsNotPlayed() throws Exception {
		byte[] pack = ScenarioPack.build(new File("stubs/server/data/scenario/example.txt"), new File("stubs/server/data"));
		HttpServer cut = CannedServer.start(path -> Arrays.copyOf(pack, ScriptConvertGameData.getInt(pack, 1) / 2));
		try {
			ApiScriptGameData.is_game_flag = false;
			ScriptConvertGameData.preparePlayGameScenario();
			assertFalse(ApiScriptGameData.is_game_flag);
		} finally {
			cut.stop(0);
		}
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			assertFalse(gra.lock());
			try {
				game.draw(gra);
			} finally {
				gra.unlock();
			}
		}
	}

	/** A tap on the game screen: MainView hands it to the game on its next frame. */
	private void tap() {
		game.controlGameKeyEvent();
		frames(1);
	}
}
