/*
 * Hosts the game's drawing surface and runs its render loop: a background thread started from
 * surfaceCreated dispatches each frame on the static gameMode, and in mode 4 further on menuMode,
 * calling the init and draw methods of the matching screen classes. Touch events arrive on the UI
 * thread, are shifted into the game's coordinate space, and either set key[KEY_SELECT] or change
 * selection state; the render thread consumes the key in getKey on its next mode-5 frame. Both
 * threads switch modes through setNextGameMode and setMenuMode, as do dialogs and runnables posted
 * to the UI handler. The static flags thread and threadSleep stop and pause the loop.
 */
package com.renralia.g.fkshu.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiCheckPlayLimit;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlForceUpdate;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMemoryCheck;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.define.define;
import com.renralia.script.ScriptConvertGameData;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlCharaChoice;
import com.renralia.view.ViewDlCharaProfile;
import com.renralia.view.ViewDlGame;
import com.renralia.view.ViewDlGameMenu;
import com.renralia.view.ViewDlGameSettings;
import com.renralia.view.ViewDlGetDownloadList;
import com.renralia.view.ViewDlIndicator;
import com.renralia.view.ViewDlInternalWebView;
import com.renralia.view.ViewDlLogin;
import com.renralia.view.ViewDlLogo;
import com.renralia.view.ViewDlMenuExtraStoryList;
import com.renralia.view.ViewDlMenuSettings;
import com.renralia.view.ViewDlMenuStoryChoice;
import com.renralia.view.ViewDlOptHistory;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlSceneExtraWebView;
import com.renralia.view.ViewDlStoryIntroduction;
import com.renralia.view.ViewDlTitle;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewGame;
import com.renralia.view.ViewGameProgress;
import com.renralia.view.ViewProgressBar;
import com.renralia.view.ViewWebSite;
import com.ralverix.view.ViewDlMenuHelp;
import com.ralverix.view.ViewDlMenuHelpFAQ;

/**
 メイン処理
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener, Runnable {
    //画像設定
    public ApiGraphics gra;
    /**
     * Not assigned anywhere in this class.
     */
    public Matrix matrix;
    //ゲームベースの固定サイズ
    public int width;
    /**
     * Both sizes are overwritten by surfaceCreated and again by surfaceChanged, so they hold the
     * latest surface size in pixels.
     */
    public int height;
    //ゲーム状態
    public static boolean dialogFlg = false;
    /**
     * While true, run() polls in 100 ms steps and draws nothing, leaving the thread alive so it
     * can carry on without a new one being started.
     */
    public static boolean threadSleep = false;
    public static boolean resumeFlag = false;
    public static boolean Loading_flag = false;
    /**
     * Loop condition of run(); the constructor sets it true, while mode 15 and the exception
     * handler set it false, which ends the render thread after its current frame.
     */
    public static boolean thread = false;
    public static boolean destroy = false;
    public static boolean double_flag = false;
    //クラスの生成
    public ApiDispLayoutMgr dispLayoutMgrObj;
    public ViewDlTitle menuViewObj;
    public ViewDlLogo logoViewObj;
    public ApiGameData gameDataObj;
    public ViewGame gameViewObj;
    public ViewGameProgress gameProgressObj;
    public ViewDlGetDownloadList gamedlgameObj;
    public ViewProgressBar ProgressBarObj;
    public ViewDlInternalWebView internalWebViewObj;
    public ViewDlOptHistory historyObj;
    public ViewDlCharaChoice charaChoiceobj;
    public ViewDlCharaProfile charaProfileObj;
    public ScriptConvertGameData convertGameDataObj;
    //ゲーム状態・遷移
    public static int gameMode;
    /**
     * Sub-state used only while gameMode is 4 (which menu screen to init and draw) or 13 (which
     * login step to run).
     */
    public static int menuMode;
    /**
     * Copy of the stored review-prompt press count; JumpReviewPage reloads it from preferences
     * before each use.
     */
    static int TapCount = 0;
    //キーの状態
    public int[] key = new int[MAX_KEY];
    private static final int MAX_KEY = 10;
    private static final int KEY_NOPUSH = 0;
    private static final int KEY_PUSH = 1;
    private static final int KEY_SELECT = 0;
    //スレッド用
    public Thread th;
    public AppKoiGame akg;
    /**
     * Timestamps for the mode-5 frame pacing; in_time marks when the previous paced frame ended.
     */
    private long in_time;
    private long out_time;
    /**
     * X position of the last ACTION_DOWN, kept so ACTION_UP can compare it with the release
     * position for flicks.
     */
    private int dpx;
    private int px;
    private int py;

    /**
     * Target frame time in milliseconds, 1000 / 60 ≈ 16.67, used only by the mode-5 busy wait.
     */
    private static final float SLEEP = 1000f / 60f;

    //フリックフラグの追加
    private boolean onFlickSelectFlag = false;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ApiTraceLog.LogD("surfaceChanged");
        // Keeps the game's stored size in step with the surface when its format or dimensions
        // change after creation.
        this.width = width;
        this.height = height;
    }

    /**
     * A render thread is started when the surface is created and none is alive. The view objects
     * are created only when null, so they survive a recreated surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ApiTraceLog.LogD("surfaceCreated");
        // The view's own size is read here because the surface has just been created and the view
        // is laid out.
        this.width = this.getWidth();
        this.height = this.getHeight();
        ApiDispLayoutMgr.surfaceCreated(holder);
        // Creates any missing view objects before the thread starts, because the first frames may
        // draw through logoViewObj or gameViewObj.
        startThread();
        // Both flags are set on every surface creation; the home and setting touch branches in
        // onTouchEvent only react while btn_double_flag is false.
        ApiMenuData.key_double_flag = true;
        ApiMenuData.btn_double_flag = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Builds the surface view on the current activity from ApiActivityMgr; the AppKoiGame is kept
     * for the billing, browser and finish calls made from run().
     */
    public MainView(AppKoiGame akg) {
        super(ApiActivityMgr.getActivity());
        this.akg = akg;
        // The state flags are static, so they outlive earlier MainView instances; resetting them
        // here stops a previous instance's pause or stop request from carrying over.
        MainView.dialogFlg = false;
        MainView.threadSleep = false;
        MainView.destroy = false;
        MainView.double_flag = false;
        // Must be true before startThread runs, or the new thread's loop in run() exits at once.
        MainView.thread = true;
        // Registering this view as the holder callback is what routes surfaceCreated, and with it
        // startThread, to this instance.
        this.getHolder().addCallback(this);
        this.getHolder().setFixedSize(MainView.this.getWidth(), MainView.this.getHeight());
        // The graphics object is chosen by define.LANGUAGE and bound to this view's holder; every
        // draw call in run() goes through it.
        this.gra = define.LANGUAGE.getApiGraphics(this.getHolder());
    }

    /**
     * The value is static, so it is shared by every MainView; setting it takes effect on the
     * render thread's next mode-4 or mode-13 frame.
     */
    public static void setMenuMode(int mode) {
        menuMode = mode;
    }

    public static int getMenuMode() {
        return menuMode;
    }

    /**
     * Returns a layout resource id from the app's R class; it does not inflate the layout.
     */
    public static int getRDlTop() {
        return R.layout.view_dl_snded_title;
    }

    /**
     メイン描画
     */
    @Override
    public void run() {
        // Any exception escaping a frame, including an interruption of Thread.sleep, is caught
        // below and shuts the activity down.
        try {
            while (thread) {
                // Pausing happens before the lock, so a paused thread holds no frame open on the
                // graphics object.
                while (threadSleep) {
                    Thread.sleep(100);
                }
                // The frame body runs only when lock() returns false; unlock() in the finally
                // block is reached whenever the body runs, even if it throws.
                if (!this.gra.lock()) {
                    try {
                        // Modes 2, 6 and 11 hand over to another mode after a single frame; 7 only
                        // clears the screen each frame until something else changes the mode.
                        switch (gameMode) {
                            case 0:
                                DebugChangeActualTest.setConnectUrl();
                                break;
                            case 1:
                                logoViewObj.draw(gra);
                                break;
                            case 2:
                                // Mode 2 never draws; it moves straight on to 6, which starts
                                // loading the game progress.
                                setNextGameMode(6);
                                break;
                            case 4:
                                // 背景色設定
                                this.gra.setColor(Color.BLACK);
                                // Clears the whole frame to black before any menu screen draws, so
                                // screens not drawn this frame leave no stale image.
                                this.gra.clrea();

                                // The stop and the conditional menu BGM start run on every mode-4
                                // frame, not just on entry.
                                ApiMediaMgr.stopSoundBgm();

                                if( ApiGameData.SoundFlg ) {
                                    ApiMediaMgr.startMenuModeBGM( "bgm01" );
                                }

                                // A click handled on the UI thread may have left mode 4 (and destroyed its
                                // screen) since this frame began: no menu init may follow it.
                                if (gameMode != 4) {
                                    break;
                                }

                                // Each menu screen follows one pattern: init runs while
                                // ApiMenuData.is_menu_flag is true, draw runs every frame the menu
                                // mode matches; several if blocks are checked, so more than one
                                // screen could draw in a frame.
                                if (getMenuMode() == 31) {
                                    if (ApiMenuData.is_menu_flag) {
                                        define.LANGUAGE.initSignUpName(gra);
                                    }
                                    //表示
                                    define.LANGUAGE.drawSignUpName(gra);
                                }

                                if (getMenuMode() == 0) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlTitle.init(gra);
                                    }
                                    ViewDlTitle.draw(gra);
                                }

                                // The popup and update-news checks run in any menu mode, but only
                                // once ViewDlTitle reports its init has ended,
                                // updateInformationFlag is 1 and tutorialFlg is 0.
                                if (ApiGameData.updateInformationFlag == 1 && ApiGameData.tutorialFlg == 0 && ViewDlTitle.endInitFlag) {
                                    // The banner popup is set up once per showing:
                                    // showedPopUpBanner records that it has been shown, and
                                    // popUpViewFlag keeps init from repeating while it is on
                                    // screen.
                                    if(ViewDlTitle.isDispPopUpFlag() & (!ApiGameData.showedPopUpBanner || ViewDlPopUp.popUpEndFlag)) {
                                        if(!ViewDlPopUp.popUpViewFlag) {
                                            ApiGameData.showedPopUpBanner = true;
                                            ViewDlPopUp.init(gra);
                                            ViewDlPopUp.draw(gra);
                                        }

                                    }else if(!ApiGameData.showedUpdateInfo && !ViewDlPopUp.popUpViewFlag) {
                                        // Cleared on each frame that takes this branch, which
                                        // keeps the character-choice draw in mode 30 from running
                                        // meanwhile.
                                        ApiMenuData.initFlg = false;
                                        // The news URL is built only while none is set, formatting
                                        // url_news with displayUrl and account, so a URL set
                                        // elsewhere is not replaced.
                                        if (ViewDlInternalWebView.getInternalWebViewURL().equals("")) {
                                            String infoURL = String.format(ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account);
                                            ViewDlInternalWebView.setInternalWebViewURL(infoURL);
                                        }

                                        // showedUpdateInfo becomes true on the first init, so this
                                        // else-if is not taken again for the rest of the run once
                                        // init has happened.
                                        if (ApiMenuData.is_menu_flag) {
                                            if(ViewDlInternalWebView.internalWebView != null) {
                                                // WebView and layout work runs on the UI thread, before init's own post
                                                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                                                    public void run() {
                                                        ViewDlInternalWebView.destroy();
                                                    }
                                                });
                                            }
                                            ApiGameData.showedUpdateInfo = true;
                                            ViewDlInternalWebView.init(gra);
                                        }
                                        ViewDlInternalWebView.draw(gra);
                                    }
                                }

                                if (getMenuMode() == 36) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlMenuHelp.init(gra);
                                    }
                                    //表示
                                    ViewDlMenuHelp.draw(gra);
                                }

                                if (getMenuMode() == 37) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlMenuHelpFAQ.init(gra);
                                    }
                                    //表示
                                    ViewDlMenuHelpFAQ.draw(gra);
                                }
                                if (getMenuMode() == 29) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlMenuStoryChoice.init(gra);
                                    }
                                    //表示
                                    ViewDlMenuStoryChoice.draw(gra);
                                }


                                /* bonusstory start*/
                                if (getMenuMode() == 39) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlMenuExtraStoryList.init(gra);
                                    }
                                    //表示
                                    ViewDlMenuExtraStoryList.draw(gra);
                                }

                                if (getMenuMode() == 42) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlStoryIntroduction.init(gra);
                                    }
                                    //表示
                                    ViewDlStoryIntroduction.draw(gra);
                                }

                                // Menu mode 41 only calls init here; nothing for it is drawn by
                                // this loop.
                                if (getMenuMode() == 41) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlSceneExtraWebView.init(gra);
                                    }
                                }
                                /* bonusstory end*/
                                if (getMenuMode() == 33) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlCharaProfile.init(gra);
                                    }
                                    //表示
                                    ViewDlCharaProfile.draw(gra);
                                }

                                // Mode 30 draws only after its data is ready: ApiMenuData.initFlg
                                // must be true and no progress dialog may be open.
                                if (getMenuMode() == 30) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlCharaChoice.init(gra);
                                    }
                                    if (AppKoiGame.progressDialog == null && ApiMenuData.initFlg) {
                                        ViewDlCharaChoice.update();
                                        ViewDlCharaChoice.draw(gra);
                                    }
                                } else if (getMenuMode() == 35) {
                                    // Mode 35 is in an else-if with mode 30, so at most one of the
                                    // two runs its init per frame.
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlChapter.init(gra);
                                    }
                                }

                                // Modes 15 and 16 only call init on define.LANGUAGE; no draw call
                                // follows for them here.
                                if (getMenuMode() == 15) {
                                    if (ApiMenuData.is_menu_flag) {
                                        // 初回だけ、データ作成
                                        define.LANGUAGE.initMailInfoOnce(gra);
                                    }
                                }
                                if (getMenuMode() == 16) {
                                    if (ApiMenuData.is_menu_flag) {
                                        define.LANGUAGE.initMailInfo(gra);
                                    }
                                }

                                if (getMenuMode() == 14) {
                                    if (ApiMenuData.is_menu_flag) {
                                        ViewDlMenuSettings.init(gra);
                                    }
                                    //表示
                                    ViewDlMenuSettings.draw(gra);
                                }
                                if (getMenuMode() == 32) {
                                    if (ApiMenuData.is_menu_flag) {
                                        // 初回だけ、データ作成
                                        define.LANGUAGE.initChangePlayName(gra);
                                    }
                                    //表示
                                    define.LANGUAGE.drawChangePlayName(gra);
                                }

                                // The mode-4 frame ends after all menu-mode checks; nothing below
                                // the switch runs besides unlock().
                                break;
                            case 5:
                                // Stops the menu BGM on every game frame.
                                ApiMediaMgr.stopMenuModeBGM();
                                // This branch runs when none of the select, in-game menu or
                                // history status bits are set, meaning plain text play.
                                if (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_SELECT_BIT | ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT)) {
                                    // A nonzero noStopFlag turns auto skip on, and auto skip then
                                    // pushes the select key on every frame until a touch clears
                                    // it.
                                    if(ApiGameData.noStopFlag != 0) {
                                        ApiScriptGameData.auto_skip_flag = true;
                                    }

                                    if (ApiScriptGameData.auto_skip_flag) {
                                        ApiTraceLog.LogD("skip2");
                                        key[KEY_SELECT] = KEY_PUSH;
                                    } else if (ApiGameData.ThrowTextFlg && (ApiGameData.op_msg_speed == 1 || ApiGameData.op_msg_speed == 2 || ApiGameData.op_msg_speed == 3) &&
                                            ApiScriptGameData.is_play_flag) {
                                        // Auto text advance counts msg_next_time down one per
                                        // frame and pushes the key when it reaches zero, then
                                        // reloads it from MsgTime. If MsgTime gives 3, the counter
                                        // runs 3, 2, 1, 0 and the key is pushed on the fourth
                                        // frame, so text advances every four frames.
                                        if (ApiGameData.msg_next_time > 0) {
                                            ApiGameData.msg_next_time--;
                                            ApiTraceLog.LogD("ApiGameData.msg_next_time" + ApiGameData.msg_next_time);
                                        } else if (ApiGameData.msg_next_time <= 0) {
                                            key[KEY_SELECT] = KEY_PUSH;
                                            ApiGameData.msg_next_time = ApiGameData.MsgTime[ApiGameData.op_msg_speed];
                                        }
                                    }

                                } else {

                                    // With a choice on screen and noStopFlag at 2, the first
                                    // choice (index 0) is taken automatically and the select key
                                    // is cleared so getKey makes no second decision.
                                    if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {

                                            if (ApiGameData.noStopFlag == 2) {
                                                key[KEY_SELECT] = KEY_NOPUSH;
                                                if (ApiScriptGameData.noSelect) {
                                                    ApiMediaMgr.startSoundEffect(R.raw.se_03);
                                                    ApiScriptGameData.noSelect = false;
                                                    ApiScriptGameData.selectedIndex = 0;
                                                    ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = " + ApiScriptGameData.selectedIndex);
                                                    gameViewObj.decideSelectStr();
                                                }
                                            }
                                    }
                                }
                                // Runs after the automatic key setting above, so a key pushed
                                // earlier in this frame is acted on in the same frame.
                                getKey();
                                // While a scenario is playing the game view is drawn only when
                                // game_main_menu is set; otherwise the black band and at most one
                                // of the settings, menu-settings or history overlays are drawn,
                                // checked in that order.
                                if (ApiScriptGameData.is_play_flag) {
                                    if(ApiMenuData.game_main_menu) {
                                        if (ApiMenuData.is_menu_flag) {
                                            ViewDlGame.init(gra);
                                        }
                                        this.gra.setColor(Color.BLACK);
                                        this.gra.clrea();
                                        gameViewObj.draw(gra);

                                        // メインメニューボタン表示
                                        ViewDlGame.draw(gra);
                                    }

                                } else {
                                    //黒色で塗りつぶす
                                    this.gra.setColor(Color.BLACK);
                                    // The band starts at dSizeY times BLACK_SPACE and spans the
                                    // base draw area width.
                                    this.gra.fillRop(0, (int) (gra.dSizeY * ApiScriptGameData.BLACK_SPACE), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);

                                    boolean end_flag = ApiMenuData.interrupt_flag;

                                    // init is gated on is_menu_flag like the menu screens, and the
                                    // band is refilled just before the overlay draws.
                                    if (ApiMenuData.setting_flag) {
                                        if (ApiMenuData.is_menu_flag) {
                                            ViewDlGameMenu.init(gra);
                                        }
                                        //黒色で塗りつぶす
                                        this.gra.fillRop(0, (int) (gra.dSizeY * ApiScriptGameData.BLACK_SPACE), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
                                        ViewDlGameMenu.draw(gra);
                                    } else if (ApiMenuData.menu_setting_flag) {
                                        if (ApiMenuData.is_menu_flag) {
                                            ViewDlGameSettings.init(gra);
                                        }
                                        //黒色で塗りつぶす
                                        this.gra.fillRop(0, (int) (gra.dSizeY * ApiScriptGameData.BLACK_SPACE), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
                                        ViewDlGameSettings.draw(gra);
                                    } else if (ApiMenuData.history_flag) {
                                        //黒色で塗りつぶす
                                        this.gra.fillRop(0, (int) (gra.dSizeY * ApiScriptGameData.BLACK_SPACE), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
                                        ViewDlOptHistory.drawHistory(gra);
                                    }
                                }
                                // 1フレーム分の時間が経過するまで待つ
                                do {
                                    out_time = System.currentTimeMillis();
                                } while ((out_time - in_time) <= SLEEP);
                                // The do-while spins until more than SLEEP ms have passed since
                                // in_time. With in_time at 1000 and the frame work done at 1005,
                                // it spins until out_time reaches 1017, capping game frames at
                                // about 60 per second. Other modes have no pacing.
                                in_time = System.currentTimeMillis();
                                break;
                            case 6:
                                //表示
                                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread; a new ViewGameProgress is created
                                        // and executed with the story type, game name, app name
                                        // and "0" as its arguments.
                                        ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
                                        ApiPackageMgr.getMainView().gameProgressObj.execute(String.valueOf(ApiGameData.gstory_type_id), ApiGameData.game_name, ApiGameData.app_name, String.valueOf(0));
                                    }
                                });

                                // Switching to 7 in the same frame makes the post happen once; the
                                // render thread does not wait for it to finish.
                                setNextGameMode(7);
                                break;
                            case 7:
                                // Mode 7 only clears the screen to black each frame; play is read
                                // but not used.
                                boolean play = ApiScriptGameData.is_play_flag;
                                //画面表示初期化
                                this.gra.setColor(Color.BLACK);
                                this.gra.clrea();

                                break;
                            case 9:
                                // billingFlg makes appBilling start once even though mode 9
                                // repeats each frame; it stays set until other code clears it.
                                if (!AppKoiGame.billingFlg) {
                                    AppKoiGame.billingFlg = true;
                                    akg.appBilling();
                                }
                                break;
                            case 10:
                                // Runs every frame while the mode stays 10; the same holds for
                                // mode 14.
                                akg.launchNativeBrowser();
                                break;
                            case 11:
                                akg.launchWebViewBrowser();
                                // Mode 11 moves on to 7 after one launch, unlike mode 10.
                                ApiPackageMgr.getMainView().setNextGameMode(7);
                                break;
                            case 12:
                                // The progress bar is drawn at 30 before the work and at 90 after
                                // it, both in the same frame.
                                ViewProgressBar.drawProg(gra, 30, true);
                                if (!ApiGameData.scenario_mid_flag) {
                                    ApiCheckPlayLimit.getDlisPlayLimitCheck(ApiGameData.app_name, 3003);
                                } else {
                                    ApiTraceLog.LogV("シナリオ途中だよ");
                                    ScriptConvertGameData.preparePlayGameScenario();
                                    ViewDlOptHistory.loadHistory();
                                    ApiPackageMgr.getMainView().setNextGameMode(5);
                                }
                                ViewProgressBar.drawProg(gra, 90, true);
                                break;
                            case 13:
                                // ログイン処理の段階ごとに分岐
                                switch (getMenuMode()) {
                                    // Login steps are chosen by menuMode; a value outside 0 to 12
                                    // only logs an error and the step repeats each frame.
                                    case 0:
                                        ViewDlLogin.getFirstStart();
                                        break;
                                    case 1:
                                        ViewDlLogin.confirmPushInfoDialog();
                                        break;
                                    case 2:
                                        ViewDlLogin.confirmBrowserOKDialog();
                                        break;
                                    case 3:
                                        ViewDlLogin.isIDPASSRegisted();
                                        break;
                                    case 4:
                                        ViewDlLogin.isDownloaded();
                                        break;
                                    case 5:
                                        ViewDlLogin.dataDLDialog();
                                        break;
                                    case 6:
                                        ViewDlLogin.IDPASSRegistWeb();
                                        break;
                                    case 7:
                                        ViewDlLogin.isDlAccept();
                                        break;
                                    case 8:
                                        ViewDlLogin.isCache();
                                        break;
                                    case 9:
                                        ViewDlLogin.LoginWeb();
                                        break;
                                    case 10:
                                        ViewDlLogin.restartDialog();
                                        break;
                                    case 11:
                                        ViewDlLogin.dataDL();
                                        break;
                                    case 12:
                                        ViewDlLogin.forceUpdateCheck();
                                        break;
                                    default:
                                        ApiTraceLog.LogD("LOGIN ERROR");
                                        break;
                                }
                                break;
                            case 14:
                                akg.launchNativeBrowser();
                                break;
                            case 15:
                                // Stopping the loop and the graphics before finishing the activity
                                // keeps the render thread from drawing on a surface being torn
                                // down.
                                thread = false;
                                gra.kill();
                                gra.killThread();
                                akg.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                ApiTraceLog.LogD("Application Error finish");
                                break;
                            case 17:
                                // Init and draw are both called on every frame of modes 17 and 18,
                                // with no is_menu_flag gate.
                                ViewDlVideoView.init(this.gra);
                                ViewDlVideoView.draw(this.gra);
                                break;
                            case 18:
                                ViewDlTitleScreen.init(this.gra);
                                ViewDlTitleScreen.draw(this.gra);
                                break;
                            case 19:
                                // Mode 19 draws nothing; it only runs the memory check each frame.
                                ApiMemoryCheck.remainingMemoryCheck();
                                break;
                            default:
                                break;
                        }
                    } finally {
                        this.gra.unlock();
                    }
                }
            }
        } catch (Exception e) {
            // Setting thread false first means the loop is not re-entered; the stack trace is
            // logged line by line before the activity is finished.
            thread = false;
            StackTraceElement[] ste = e.getStackTrace();
            for (StackTraceElement s : ste) {
                ApiTraceLog.LogE("StackTrace = " + s.toString());
            }
            ApiTraceLog.LogE("MainView Run Err = " + e.toString());
            this.gra.kill();
            this.gra.killThread();
            this.akg.finish();
            ApiTraceLog.LogD("MainView End");
        }
    }

    /**
     * タッチ処理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events that are neither down nor up, such as moves, end with true.
        boolean ret = true;

        // Moves the point from screen pixels into the game area by subtracting the graphics
        // object's display offset; a touch left or above the game area gives negative values.
        px = (int) (ev.getX() - this.gra.dispbscx);
        py = (int) (ev.getY() - this.gra.dispbscy);

        ApiTraceLog.LogV("TouchAction = " + ev.getAction());
        ApiTraceLog.LogV("DisplayPoint x = " + ev.getX() + " , y = " + ev.getY());
        ApiTraceLog.LogV("AppliPoint px = " + px + " , py = " + py);

        // SurfaceView内のタッチ処理
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Records the down position and clears the flick flag for the flick and select checks
            // made on release.
            dpx = px;
            onFlickSelectFlag = false;

            // Down events count only inside the game area, 0 to DISP_SIZE_X and 0 to DISP_SIZE_Y
            // inclusive; the release branch has no such bound.
            if (0 <= px && px <= ApiGameData.DISP_SIZE_X && 0 <= py && py <= ApiGameData.DISP_SIZE_Y) {
                switch (gameMode) {
                    case 4:
                        // Touches in the menu icon band between icon_menu_start_y and
                        // icon_menu_end_y only log which icon was hit.
                        if (ApiScriptGameData.icon_menu_start_y < py && py < ApiScriptGameData.icon_menu_end_y) {
                            if (ApiScriptGameData.icon_back_start_x < px && px < ApiScriptGameData.icon_back_end_x) { //back
                                if (ApiMenuData.is_menu_flag) {
                                    ApiTraceLog.LogD("Back = OK");
                                }
                            } else if (ApiScriptGameData.icon_home_start_x < px && px < ApiScriptGameData.icon_home_end_x) { //home
                                if (!ApiMenuData.btn_double_flag) {
                                    if (!ApiMenuData.interrupt_flag) {
                                        if (ApiMenuData.is_menu_flag) {
                                            ApiTraceLog.LogD("Home = OK");
                                        }
                                    }
                                }
                            } else if (ApiScriptGameData.icon_setting_start_x < px && px < ApiScriptGameData.icon_setting_end_x) { //setting
                                if (!ApiMenuData.btn_double_flag) {
                                    if (!ApiMenuData.setting_flag) {
                                        if (ApiMenuData.is_menu_flag) {
                                            ApiTraceLog.LogD("Setting = OK");
                                        }
                                    }
                                }
                            }
                            // メニュー領域のタッチはイベントを消費しない
                            return false;
                        }
                        break;
                    case 5:
                        // A down inside the history icon band sets hist_vector_idx to
                        // hist_pager_count before the general screen-touch handling below.
                        if (ApiScriptGameData.icon_modechg_y < py && py < ApiScriptGameData.icon_modechg_y + ApiScriptGameData.icon_bmp_modechg_y) {
                            ApiTraceLog.LogD("History = 1");
                            if (ApiScriptGameData.icon_history_start_x < px && px < ApiScriptGameData.icon_history_end_x) {
                                ApiTraceLog.LogD("History = 2");
                                ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
                                ApiTraceLog.LogV("hist_vector_idx = " + ApiMenuData.hist_vector_idx);
                                ApiTraceLog.LogD("History = 3");
                            }
                        }
                        // 画面タッチ
                        if (ApiScriptGameData.is_play_flag) {
                            // A tap during play cancels auto skip and timed text advance, so
                            // playback returns to tap-by-tap.
                            ApiScriptGameData.auto_skip_flag = false;
                            ApiGameData.ThrowTextFlg = false;
                            // noStopFlag is kept during a choice, so the choice auto-pick in run()
                            // is not cancelled by the same tap.
                            if (!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
                                ApiGameData.noStopFlag = 0;
                            }
                            // The render thread reads this key on its next mode-5 frame through
                            // getKey.
                            key[KEY_SELECT] = KEY_PUSH;
                        }
                        break;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            switch (gameMode) {
                case 4:
                    // Both flick checks get the same down and up x values; which of them reacts
                    // depends on the direction of the movement.
                    if (getMenuMode() == 30) {
                        ViewDlCharaChoice.flickRight(this.dpx, this.px);
                        ViewDlCharaChoice.flickLeft(this.dpx, this.px);
                    }
                    break;
                case 5: {
                    // 履歴制御
                    if (ApiMenuData.history_flag) {
                        ApiTraceLog.LogD("gra Px = " + px + " Py = " + py);
                        // With history open, the release goes only to history handling, and the
                        // break leaves the switch before hist_animesion_px is reset.
                        ViewDlOptHistory.contolHistoryClick(gra, px, py);
                        break;
                    } else if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) && ApiScriptGameData.is_play_flag && ApiScriptGameData.noSelect && !onFlickSelectFlag) {
                        // Choice taps are accepted only while a choice is pending, play is on, no
                        // pick has been made yet and onFlickSelectFlag is false.
                        int select_jump_offsety = ApiScriptGameData.select_bmp_y + ApiScriptGameData.select_yspace;
                        int display_select_count = ApiScriptGameData.selectCount;
                        // At most three choice rows are on screen at once, so only three rows are
                        // hit-tested.
                        if (display_select_count > 3) {
                            display_select_count = 3;
                        }
                        // Each row's hit box is the choice image inset by dSizeX*36 on each side
                        // and dSizeY*3 at top and bottom, and each row sits select_bmp_y +
                        // select_yspace below the previous one.
                        if (ApiScriptGameData.select_ok == -1) {
                            for (int i = 0; i < display_select_count; i++) {
                                if (ApiScriptGameData.select_xpos + (int) (gra.dSizeX * 36) <= px &&
                                        px <= ApiScriptGameData.select_xpos + ApiScriptGameData.select_bmp_x - (int) (gra.dSizeX * 36) &&
                                        ApiScriptGameData.select_ypos + select_jump_offsety * i + (int) (gra.dSizeY * 3) <= py &&
                                        py <= ApiScriptGameData.select_ypos + ApiScriptGameData.select_bmp_y + select_jump_offsety * i - (int) (gra.dSizeY * 3)) {

                                    // The hit row is offset by the scroll position. With
                                    // selectViewIdx 2 and selectCount 5, a tap on row 1 gives 3 %
                                    // 5 = 3, so choice 3 is picked.
                                    ApiScriptGameData.select_ok = ApiScriptGameData.selectViewIdx + i;
                                    ApiScriptGameData.select_ok %= ApiScriptGameData.selectCount;
                                    ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
                                    key[KEY_SELECT] = KEY_PUSH;
                                    ApiMediaMgr.startSoundEffect(R.raw.se_03);
                                    ApiTraceLog.LogV("【SELECT NO】 select_ok = " + ApiScriptGameData.select_ok);
                                }
                            }
                        }
                        // The up and down arrows have hit boxes grown by three scaled units on
                        // each side.
                        if (ApiScriptGameData.updown_allow_xpos - (int) (gra.dSizeX * 3) <= px &&
                                px <= ApiScriptGameData.updown_allow_xpos + ApiScriptGameData.updown_allow_bmp_x + (int) (gra.dSizeX * 3)) {

                            if (ApiScriptGameData.up_allow_ypos - (int) (gra.dSizeY * 3) <= py &&
                                    py <= ApiScriptGameData.up_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int) (gra.dSizeY * 3)) {
                                // Scrolling up stops at 0, so row 0 always shows the first choice.
                                if (ApiScriptGameData.selectViewIdx > 0) {
                                    ApiScriptGameData.selectViewIdx--;
                                }
                            }
                            if (ApiScriptGameData.down_allow_ypos - (int) (gra.dSizeY * 3) <= py &&
                                    py <= ApiScriptGameData.down_allow_ypos + ApiScriptGameData.updown_allow_bmp_y + (int) (gra.dSizeY * 3)) {
                                // Scrolling down stops at selectCount - 3, so the last three
                                // choices fill the rows. With 5 choices, selectViewIdx can reach
                                // 2, showing choices 2 to 4.
                                if (ApiScriptGameData.selectViewIdx < ApiScriptGameData.selectCount - 3) {
                                    ApiScriptGameData.selectViewIdx++;
                                }
                            }
                        }
                    }
                    // Reached for mode 5 releases whenever history is not open.
                    ApiMenuData.hist_animesion_px = 0;
                }
                break;
            }
        } else {
            // Moves and other actions are accepted but change no state.
            ret = true;
        }

        return ret;
    }

    /**
     * Runs once per mode-5 frame, after the automatic key setting; it acts only when the select
     * key is pushed and always clears it before acting.
     */
    private void getKey() {

        if (key[KEY_SELECT] == KEY_PUSH) {
            // During a choice a push commits a choice only when one has been hit (select_ok is not
            // -1) and none has been decided yet; noSelect is cleared first so the decision happens
            // once.
            if (ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
                key[KEY_SELECT] = KEY_NOPUSH;
                if (ApiScriptGameData.noSelect && ApiScriptGameData.select_ok != -1) {
                    ApiScriptGameData.noSelect = false;
                    ApiScriptGameData.selectedIndex = ApiScriptGameData.select_ok;
                    ApiTraceLog.LogV("【SELECT Skip】 selectedIndex = " + ApiScriptGameData.selectedIndex);
                    gameViewObj.decideSelectStr();
                }
            } else {
                // Outside a choice a push advances the game through controlGameKeyEvent, except
                // while history is shown, when the push is dropped.
                key[KEY_SELECT] = KEY_NOPUSH;
                if (!ApiMenuData.history_flag) {
                    gameViewObj.controlGameKeyEvent();
                }
            }
        }
    }

    /**
     ボタンクリック処理
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Writes the static mode, so it affects every MainView and is seen by the render thread at the
     * start of its next frame.
     */
    public void setNextGameMode(int mode) {
        gameMode = mode;
    }

    public int getNextGameMode() {
        return gameMode;
    }

    /**
     スレッド起動
     */
    public void startThread() {

        // オブジェクトの作成
        if (gameDataObj == null) {
            // Each object is created only if missing; gameViewObj needs gra, so the graphics
            // object must exist first, as the constructor ensures.
            gameDataObj = new ApiGameData();
        }
        if (logoViewObj == null) {
            logoViewObj = new ViewDlLogo();
        }
        if (gameViewObj == null) {
            gameViewObj = new ViewGame(gra);
        }

        if (gameProgressObj == null) {
            gameProgressObj = new ViewGameProgress();
        }
        if (ProgressBarObj == null) {
            ProgressBarObj = new ViewProgressBar();
        }
        if (menuViewObj == null) {
            menuViewObj = new ViewDlTitle();
        }
        // スレッド開始
        setThread();
    }

    /**
     スレッド作成
     */
    private void setThread() {
        // The thread runs the MainView that ApiPackageMgr returns, not necessarily this instance.
        // A thread that onPause left sleeping goes on after onResume: the recreated surface starts no second one.
        if (th != null && th.isAlive()) {
            return;
        }
        th = new Thread(ApiPackageMgr.getMainView());
        th.start();
    }


    /**
     * Posted to the UI handler so the check and dialog run on the UI thread. Under maintenance
     * (when not a debuggable build) it shows the maintenance page through mode 11; otherwise it
     * may show the force-update dialog.
     */
    public static void forceUpdate() {
        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                                                        public void run() {
                                                            if (ApiDlMaintenance.isMaintenance() && !ApiTraceLog.isDebuggable()) {
                                                                ApiMenuData.maintenance_flag = true;
                                                                ViewWebSite.setUri(ApiDlConnectData.url_view_maintenance);
                                                                ApiPackageMgr.getMainView().setNextGameMode(11);
                                                            } else {

                                                                // Refreshes the force-update check, which is read
                                                                // from ApiMenuData.force_update_flag right after.
                                                                ApiDlForceUpdate.getForceUpdateVersion();
                                                                if (ApiMenuData.force_update_flag == 1) {
                                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                                                                    // アラートダイアログのメッセージを設定します
                                                                    alertDialogBuilder.setMessage(define.FORCEUPDATE_MSG);
                                                                    // アラートダイアログのOK(YES)ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
                                                                    alertDialogBuilder.setNeutralButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int id) {

                                                                            // The only button sends the app to the update URL
                                                                            // through mode 10, and the dialog cannot be
                                                                            // dismissed any other way.
                                                                            AppKoiGame.setUri(define.jumpForceUpdateURL);
                                                                            ApiPackageMgr.getMainView().setNextGameMode(10);
                                                                            System.gc();
                                                                            ApiMenuData.update_double_flag = true;
                                                                        }
                                                                    });
                                                                    // With no cancel path, the user can leave this
                                                                    // dialog only through its single button.
                                                                    alertDialogBuilder.setCancelable(false);
                                                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                                                    alertDialog.show();
                                                                }
                                                            }
                                                        }
                                                    }


        );
    }

    /**
     * Shows the review prompt while the stored press count is below 5; either button adds one, so
     * the prompt appears at most five times. With a stored count of 4, one more press saves 5 and
     * later calls go straight to isFreeScenarioRead.
     */
    public static void JumpReviewPage() {


        TapCount = ApiPreferences.loadEndTapCount();
        ApiTraceLog.LogD("TAP_COUNT" + TapCount);

        if (TapCount < 5) {
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                    // アラートダイアログのメッセージを設定します
                    alertDialogBuilder.setMessage("Write a review and tell us what you thought of this story.");
                    // アラートダイアログのOK(YES)ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
                    alertDialogBuilder.setPositiveButton("Write a review", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // TapCount is static, so the saved value matches what the next call
                            // reloads from preferences.
                            TapCount += 1;
                            ApiPreferences.saveEndTapCount(TapCount);
                            AppKoiGame.setUri("market://details?id=com.renralia.g.fkshu.en");
                            // Mode 10 opens the store URL just set; this path does not go on to
                            // isFreeScenarioRead.
                            ApiPackageMgr.getMainView().setNextGameMode(10);
                            System.gc();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            TapCount += 1;
                            ApiPreferences.saveEndTapCount(TapCount);
                            // After a deferral play continues just as when the prompt is skipped.
                            isFreeScenarioRead();
                        }
                    });


                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                }
            });
        } else {
            isFreeScenarioRead();
        }
    }


    /**
     * Chooses the screen to return to: when a next story is queued (both next ids nonzero) it
     * becomes the current story and the chapter list (menu mode 35) opens; otherwise the title
     * menu (menu mode 0) opens. Either way gameMode becomes 4.
     */
    public static void isFreeScenarioRead() {

        if (ApiGameData.next_gstory_type_id != 0 && ApiGameData.next_scenario_type != 0) {

            // The queued ids are copied in before relGame and resetInitdata run.
            ApiGameData.startrec = "0";
            ApiGameData.genre_id = ApiGameData.next_genre_id;
            ApiGameData.gstory_type_id = ApiGameData.next_gstory_type_id;
            ApiGameData.mainStoryOrAnother = ApiGameData.next_scenario_type;

            ViewGame.relGame();

            AppKoiGame.resetInitdata();


            // When the queued story is not recorded as bought, the chapter view shows its free
            // guide and the free main-story flag is set.
            if (!ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)) {
                ViewDlChapter.setfreeGuideVisible();
                ApiMenuData.freeMainStoryFlag = true;
            }

            // The menu mode is set before the game mode, so the first mode-4 frame already sees
            // the chapter list.
            setMenuMode(35);

            ApiPackageMgr.getMainView().setNextGameMode(4);

        } else {

            // The mode switch comes before relGame here, so the render thread may start mode 4
            // while the game is still being released.
            setMenuMode(0);
            ApiPackageMgr.getMainView().setNextGameMode(4);
            ViewGame.relGame();
            AppKoiGame.resetInitdata();

            // Only the title path sets the indicator.
            ViewDlIndicator.setIndicator();

        }

    }


}
