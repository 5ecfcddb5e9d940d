/*
 * Keeps the AppKoiGame and MainView instances in static fields, so that ApiMediaMgr, ApiMenuData
 * and other callers can reach them; each getter returns null until its setter has run.
 */
package com.renralia.api;

import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

public class ApiPackageMgr {
	private static MainView mainView = null;
	private static AppKoiGame appKoiGame = null;
	public static AppKoiGame getAppKoiGame() {
		return appKoiGame;
	}
	public static void setAppKoiGame(AppKoiGame game) {
		appKoiGame = game;
	}
	public static MainView getMainView() {
		return mainView;
	}

	public static void setMainView(MainView mainView) {
		ApiPackageMgr.mainView = mainView;
	}
}
