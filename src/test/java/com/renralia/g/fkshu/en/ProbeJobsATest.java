package com.renralia.g.fkshu.en;

import com.renralia.host.GameTestBase;
import com.renralia.api.*;

import org.junit.Test;

public class ProbeJobsATest extends GameTestBase {
	@Test
	public void a() throws Exception {
		toPlay();
		long t = System.currentTimeMillis();
		for (int i = 0; i < 30 && MainView.gameMode == 5; i++) {
			System.out.println("TAP " + i + " " + (System.currentTimeMillis() - t) + " " + ApiScriptGameData.current_scenario_text + " " + run("tap 270 600"));
		}
		await(() -> mode(4, 30));
		System.out.println("CHARS " + ApiGameData.gstory_type_id + " " + game.state());
		run("wait 1000");
		System.out.println("CHARS " + ApiGameData.gstory_type_id + " " + game.state());
		game.run("shot chars");
		System.out.println(run("tap 400 500 100 500"));
		run("wait 1000");
		game.run("shot chars2");
		System.out.println(run("click button_select_story"));
		await(() -> mode(4, 33));
		System.out.println("PROFILE " + ApiGameData.gstory_type_id + " " + game.state());
		run("wait 1000");
		game.run("shot profile");
		System.out.println(run("click button_free_01"));
		run("wait 2000");
		System.out.println("CHAPTER " + game.state());
		game.run("shot chapter");
	}
}
