/*
 * Runs the game as one full-screen Activity. onCreate loads language definitions and resource
 * values into shared static data, registers for GCM push, and builds a root FrameLayout that holds
 * MainView. It resets the shared flags of ApiMenuData, ApiScriptGameData and ApiGameData, and
 * saves a mail address passed in through a VIEW intent. Other screens are layouts inflated into
 * numbered FrameLayoutMain slots above MainView by setInflater, and setInflater, removeInflater,
 * removeAllInflater and inflaterReset attach and release those slots. Lifecycle callbacks steer
 * MainView's thread through the static MainView.thread and threadSleep flags, stop music, and keep
 * ApiPushOpenResult's running flag. Leaving for a web view, the store or billing starts another
 * Activity and finishes this one.
 */
package com.renralia.g.fkshu.en;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gcm.GCMRegistrar;
import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiFraudCheck;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.BillingMain;
import com.renralia.define.define;
import com.renralia.view.SelectableButton;
import com.renralia.view.ViewDlChapter;
import com.renralia.view.ViewDlPopUp;
import com.renralia.view.ViewDlVideoView;
import com.renralia.view.ViewWebSite;
import com.renralia.vlink.sdk.VLinkManager;

import java.util.List;

/**
 * <pre>
 * メインActivityクラス
 * </pre>
 */
public class AppKoiGame extends Activity {

    public static final String view_id                                = "view_id=";

    /**
     * Prefix put before the account value in the log line written by onCreate.
     */
    public static final String dlap_uid                               = "dlap_uid=";

    /**
     * Index 0 is both the first slot of layoutRfiles_en and the only dialog id that onCreateDialog
     * fills in, for the unexpected-error alert.
     */
    public static final int view_dl_snded_title                       = 0;

    /**
     * The int constants here are slot indices into FrameLayoutMain and positions in
     * layoutRfiles_en. For example, TITLE_SCREEN 11 pairs with the twelfth entry,
     * view_dl_snded_title_screen, and VIEW_DL_SNDED_POPUP 31 pairs with the last entry,
     * view_dl_popup.
     */
    public static final int TITLE_SCREEN                              = 11;

    /** ApiMenuData.CreateSimpleDialog: the one button is the negative (close) one. */
    public static final int NEGATIVE_DIALOG                           = DialogInterface.BUTTON_NEGATIVE;

    public static final int dlprogressbar                             = 9;

    public static final int gamePlayMain                              = 1;

    public static final int gameGameMenu                              = 2;

    public static final int gameGameSettings                          = 3;

    public static final int gameGameMailInfoOnce                      = 4;

    public static final int gameGameMailInfo                          = 5;

    public static final int MENU_OPTION                               = 6;

    public static final int debugScenarioSelect                       = 7;

    public static final int debugScenarioSkip                         = 8;

    public static final int VIEW_VIDEO                                = 10;

    public static final int INTERNAL_WEB_VIEW                         = 12;

    public static final int STORY_CHOICE                              = 13;

    public static final int MENU_CHARA_CHOICE_FLICK                   = 14;

    public static final int MENU_SIGN_UP_PLAY_NAME                    = 15;

    public static final int MENU_CHANGE_PLAY_NAME_FIRST               = 16;

    public static final int MENU_CHANGE_PLAY_NAME_SECOND              = 17;

    public static final int MENU_CHANGE_PLAY_NAME_THIRD               = 18;

    public static final int MENU_CHARA_PROFILE                        = 19;

    public static final int chapter                                   = 20;

    public static final int MENU_HELP                                 = 21;

    public static final int FAQ                                       = 22;

    /**
     * EXTRA_STORY_CHOICE (23) and EXTRA_STORY_INTRODUCTION (25) line up with the two 0 entries of
     * layoutRfiles_en, which name no layout resource.
     */
    public static final int EXTRA_STORY_CHOICE                        = 23;

    public static final int EXTRA_STORY_LIST                          = 24;

    public static final int EXTRA_STORY_INTRODUCTION                  = 25;

    public static final int SCENE_EXTRA_WEBVIEW                       = 26;

    public static final int STORY_INTRODUCTION                        = 27;

    public static final int dlprogressBarFirst                  	  = 28;
    
    public static final int MENU_CHARA_CHOICE_ICON					  = 29;
    
    public static final int VIEW_DL_SNDED_TITLE_FIRST                  = 30;
    
    public static final int VIEW_DL_SNDED_POPUP                  	  = 31;
    
    /**
     * Holds one layout resource per slot, in the same order as the index constants. setInflater
     * itself gets its layout through define.LANGUAGE.getLayoutRfile rather than from this array.
     */
    public static final int[] layoutRfiles_en = {
        R.layout.view_dl_snded_title_bannersplit,
        R.layout.view_dl_snded_game,
        R.layout.view_dl_snded_game_menu,
        R.layout.view_dl_snded_game_settings_en,
        R.layout.view_dl_mail_info_once_en,
        R.layout.view_dl_mail_info_en,
        R.layout.view_dl_menu_setting,
        R.layout.view_dl_snded_debug_scenario_select,
        R.layout.view_dl_snded_debug_scenario_skip,
        R.layout.view_dl_progressbar,
        R.layout.view_dl_viewvideo,
        R.layout.view_dl_snded_title_screen,
        R.layout.internal_webview,
        R.layout.view_dl_menu_story_choice,
        R.layout.view_dl_menu_charachoice_flick_en,
        R.layout.view_dl_sign_up_name_en,
        R.layout.view_dl_change_name_first_en,
        R.layout.view_dl_change_name_second,
        R.layout.view_dl_change_name_third,
        R.layout.view_dl_menu_chara_profile_en,
        R.layout.view_dl_chapter,
        R.layout.view_dl_menu_help,
        R.layout.view_dl_menu_faq,
        0,
        R.layout.view_dl_menu_extra_story_list,
        0,
        R.layout.view_dl_scene_extra_webview,
        R.layout.view_dl_story_introduction,
        R.layout.view_dl_progressbar_first,
        R.layout.view_dl_menu_charachoice_icon,
        R.layout.view_dl_snded_title_first,
        R.layout.view_dl_popup,
    };

    public static boolean       billingFlg    = false;

    /**
     * Set true on every onResume and false when launchNativeBrowser hands off to the store.
     */
    public static boolean       webviewFlag   = false;

    /**
     * Filled in by setLayoutView from the application context. setInflater builds its own inflater
     * with LayoutInflater.from on the current Activity.
     */
    public static LayoutInflater    inflater      = null;

    /**
     * Root content view, rebuilt by each onCreate through setLayoutView. MainView is its first
     * child and inflated slots are added after it, so a FrameLayout draws them over the game view.
     */
    public static FrameLayout       frameLayout   = null;

    public static FrameLayout       frameLayoutBanner   = null;

    public static FrameLayout       banner_topObj = null;

    public static FrameLayout       banner_saveObj = null;

    public static FrameLayout       banner_saveCancelObj = null;

    public static FrameLayout       progressBarObj = null;

    public static ProgressDialog    progressDialog        = null;

    /**
     * Static, so it outlives a finished instance. Each onCreate replaces it with a new MainView
     * bound to the new Activity.
     */
    private static MainView mainViewObj;

    /**
     * Created by the no-argument constructor while the Activity is built on the main thread, so it
     * posts to the main looper.
     */
    public final Handler            mHandler      = new Handler();

    /**
     * Target for launchNativeBrowser. Within this class only setUri writes it.
     */
    public static Uri               uri;

    /**
     * One slot per layout index. A null slot means that layout is not attached to frameLayout.
     * Each onCreate allocates the array again, empty.
     */
    public static FrameLayout[]       FrameLayoutMain;
    /** アラートダイアログ */
    public AlertDialog              alertDialog   = null;

    /** アプリケーションの続きを起動したかどうか */
    private static boolean isIntent;

    /**
     * Registered in onCreate for the CLOSE_SYSTEM_DIALOGS broadcast and unregistered in onDestroy,
     * so each creation pairs with one destroy.
     */
    public ApiBroadcastReceiver homeButtonReceive = null;
    /**
     * <pre>
     * アプリ起動時に呼ばれる。
     * 画面設定、GCM登録、レイアウト設定、各種フラグの初期化を行う。
     * </pre>
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiFraudCheck.checkFraud(this);
        // AsyncTaskクラスを事前に読み込む
        try{
            // Loads and initialises AsyncTask on the main thread, so its static state is created
            // here rather than on whichever thread first uses it. A missing class is ignored.
            Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException e){}
        /*
         * Activity管理
         */
        ApiActivityMgr.setContext(getApplicationContext());
        // Registered before define.init and before any inflation, because setInflater and
        // airPlaneModeFlag get the Activity and context through ApiActivityMgr.
        ApiActivityMgr.setActivity(this);
        // 言語別定義を設定
        define.init(this);

        // Sized only after define.init has run, from the layout count of the active language, so
        // every valid layout index has a slot.
        FrameLayoutMain = new FrameLayout[define.LANGUAGE.getLayoutRfilesLength()];

        ApiTraceLog.LogD("onCreate");
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before any content is set. setContentView only runs
        // later, in setLayoutView. Moving setLayoutView above these lines would make Android
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // 画面をスリープにさせない
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Getting Model Name
        ApiGameData.device = Build.MODEL;
        ApiTraceLog.LogV("DEVICE \t= [" + ApiGameData.device + "]");

        // タイトル/URL値/ユーザーインターフェースカラーなどはリソースから取得する
        ApiGameData.CONTENTS_NAME = getString(R.string.app_name);
        define.CONTENTS_SUB_DOMAIN = getString(R.string.contents_sub_domain);
        define.CONTENTS_DOMAIN = getString(R.string.contents_domain);
        ApiGameData.CONTENTS_COLOR = getResources().getColor(R.color.contents_color);
        ApiGameData.HISTORY_HEROINE_COLOR = getResources().getColor(R.color.history_heroine_color);
        ApiGameData.SCENARIO_NAME_PROLOGUE = getString(R.string.scenario_name_prologue);
        ApiGameData.SCENARIO_ID_PROLOGUE = getString(R.string.scenario_id_prologue);

        setAndroidGCM(this);
        // Must run before setNextGameMode and before the mail-address branch below. It creates
        // mainViewObj and stores this Activity in ApiPackageMgr, and both of those later steps
        // read them.
        setLayoutView();

        progressDialog = null;
        ApiTraceLog.LogD("StartAppli From Home");

        // アカウント取得
        ApiPreferences.loadAplUid();

        ApiTraceLog.LogD(dlap_uid + ApiGameData.account);

        /* 各種フラグリセット */
        // ポーズ無し
        ApiMenuData.interrupt_flag = false;
        // 設定中でない
        ApiMenuData.setting_flag = false;

        // 過去のストーリーでない
        ApiMenuData.history_flag = false;
        // リエントラント防止フラグ　リセット
        ApiMenuData.key_double_flag = false;
        // リエントラント防止フラグ　リセット　Button押し用
        ApiMenuData.btn_double_flag = false;

        // 画像・音楽DLステップ
        ApiMenuData.initFlg = false;

        // !ゲーム中でない
        ApiScriptGameData.is_game_flag = false;

        // オートプレイ中でない
        ApiScriptGameData.is_play_flag = false;

        // スキップフラグOFF
        ApiScriptGameData.auto_skip_flag = false;

        // 本文表示 非表示でない
        ApiScriptGameData.opt_visivle_flag = false;

        // テキスト完了でない（文章スクロール中でない）
        ApiScriptGameData.text_scroll_flag = false;

        // アップデート情報ポップアップ判定フラグ
        ApiGameData.showedUpdateInfo = false;

        // アップデートバナーページ遷移リエントラント防止フラグ
        ApiMenuData.update_double_flag = false;
        // Arms launchNativeBrowser. That method disarms it again until the next onResume or
        // onCreate.
        isIntent = true;

        ApiMenuData.connectFlg = true;

        ApiMenuData.is_menu_flag = true;
        ApiGameData.SoundFlg = true;

        ApiGameData.showedPopUpBanner = false;

        // POPUPを閉じる
        ViewDlPopUp.popUpEndFlag = false;

        // Set before MainView has any work running. onPause clears it again, and onResume reads it
        // to decide whether to start a thread.
        MainView.thread = true;

        ApiMenuData.maintenance_flag = false;

        mainViewObj.setNextGameMode(0);

         // ホームボタン用レシーバー
        homeButtonReceive = new ApiBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        // Android sends this system broadcast when system dialogs are to close, for example when
        // the home key is pressed.
        iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeButtonReceive, iFilter);

        // WebClientでのリンク判別用
        Intent intent = this.getIntent();
        String action = intent.getAction();
        // A VIEW intent whose data starts with the contents_package string is a mail-address
        // callback. The package plus :// is stripped. If the rest contains @, it is saved and
        // confirmed in a popup. Other VIEW URIs and non-VIEW launches do nothing here.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            // This local uri shadows the static field of the same name, so the field stays
            // unchanged.
            Uri uri = intent.getData();
            String uriStr = uri.toString();
            if (uriStr.startsWith(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package))) {
                // replaceAll treats its first argument as a regular expression and removes every
                // match, not only the leading one.
                String address = uriStr.replaceAll(ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package)+ "://", "");
                ApiTraceLog.LogD("uri = " + uriStr);
                ApiTraceLog.LogD("Mail Address = " + address);

                if(address.indexOf("@") != -1){
                    ApiPreferences.saveMailAddress(address);
                    showSavedMailAddPopUp(define.MAIL_REGISTRATION_COMPLETE,address);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // GCM
    //------------------------------------------------------------------------------------------
    private void setAndroidGCM(AppKoiGame appActivity) {
        // 通知から起動された場合は通知を消す
        if (getIntent().getBooleanExtra("notification", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is cancelled by the R.string.app_name resource id, so it must have
            // been posted under that same id.
            notificationManager.cancel(R.string.app_name);
            ApiPushOpenResult.isInActiveSendFlag(getApplicationContext());
            ApiTraceLog.LogD("notification cleared");
        }
        ApiTraceLog.LogD("GCMSTART");
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        // idの作成
        ApiGameData.push_token = regId;
        ApiTraceLog.LogD("regId:" + regId);
        if (regId.equals("")) {
            GCMRegistrar.register(this, define.SENDER_ID);
            ApiTraceLog.LogD("registered now");
        } else {
            ApiTraceLog.LogD("Already registered");
        }
        ApiTraceLog.LogD("GCMEND" + regId);

    }

    /*
     * フォーカス取得時にスレッドを再開する。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApiTraceLog.LogD("onWindowFocusChanged");

        // Only gaining focus acts. Losing focus changes nothing here, because stopping is done in
        // onPause.
        if (hasFocus) {
            MainView.thread = true;
            // Checked on every focus gain, so returning from another window can call forceUpdate
            // again, unless a policy dialog is showing.
            if (ApiDlConnectData.url_appli_check_version != null && !ApiAppliPolicyDialog.isDialog()) {
                MainView.forceUpdate();
            }

            // In gameMode 17, onPause pauses ViewDlVideoView.videoView. This resumes the same view
            // when focus returns.
            if (MainView.gameMode == 17) {
                if (ViewDlVideoView.videoView != null) {
                    ApiTraceLog.LogD("オープニングムービー再生再開");
                    ViewDlVideoView.videoView.start();
                }
            }
            ApiPushOpenResult.setRunningFlag(getApplicationContext(),true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApiTraceLog.LogD("onRestart");
        // Lets the onResume that follows restart menu BGM when gameMode is 4 and the menu flag is
        // set.
        ApiGameData.menuBGMFlag = true;
        ApiPushOpenResult.setRunningFlag(getApplicationContext(),true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SoundFlg and the two thread flags undo what onPause set.
        ApiGameData.SoundFlg = true;
        webviewFlag = true;
        isIntent = true;
        if (MainView.gameMode == 4 && ApiMenuData.is_menu_flag) {
            if (ApiGameData.menuBGMFlag) {
                ApiMediaMgr.startMenuModeBGM("bgm01.mp3");
            }

        }
        // If no MainView is registered in ApiPackageMgr, this instance relaunches AppKoiGame with
        // NEW_TASK and CLEAR_TOP and finishes. The return skips the thread code below, which
        // dereferences that view.
        if (ApiPackageMgr.getMainView() == null) {

            Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // A thread is started only when MainView.thread is still false and the view has no live
        // th. For example, after onPause cleared the flag and th has ended, startThread runs. If
        // th is still alive, or focus gain already set the flag, the flag is only set to true.
        if (!MainView.thread && !(ApiPackageMgr.getMainView().th != null && ApiPackageMgr.getMainView().th.isAlive())) {
            MainView.thread = true;
            ApiPackageMgr.getMainView().startThread();
        } else {
            MainView.thread = true;
        }
        MainView.threadSleep = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiMediaMgr.stopSoundBgm();
        ApiMediaMgr.stopMenuModeBGM();
        getWindow().clearFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(homeButtonReceive);
        GCMRegistrar.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ApiTraceLog.LogD("onPause");
        // Mirrors onWindowFocusChanged: in gameMode 17 the video is paused here and started again
        // when focus is gained.
        if (MainView.gameMode == 17) {
            if (ViewDlVideoView.videoView != null) {
                ApiTraceLog.LogD("ムービーを一時停止");
                ViewDlVideoView.videoView.pause();
            }
        }
        // Together with thread = false below, this tells MainView's loop to rest. onResume
        // reverses both.
        MainView.threadSleep = true;
        /* 音楽が鳴っていたら止める */
        ApiMediaMgr.stopSoundBgm();
        /* 音楽が鳴っていたら止める */
        ApiMediaMgr.stopMenuModeBGM();
        ApiGameData.SoundFlg = false;
        MainView.thread = false;
        // The running flag is cleared only when no process named after this package is in the
        // foreground. A pause while another Activity of the same process is in front keeps the
        // flag set.
        if (!checkRunningAppProcess()) {
            ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiTraceLog.LogD("onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        ApiTraceLog.LogD("onStop");
        ApiMediaMgr.stopMenuModeBGM();
        ApiMediaMgr.stopSoundBgm();
        if (!checkRunningAppProcess()) {
            ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
        }
    }

    /*
     * 自アプリのプロセスがフォアグラウンドにあるかを判定する
     */
    private boolean checkRunningAppProcess() {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList;
        processInfoList = am.getRunningAppProcesses();
        // Matches processName against the package name exactly. If the process is found with
        // IMPORTANCE_FOREGROUND, the result is true. If it is found as visible or background, or
        // is absent, the result is false.
        for(ActivityManager.RunningAppProcessInfo info:processInfoList){
            if(info.processName.equals(getPackageName())){
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ApiTraceLog.LogD("onLowMemory");
    }

    private void setLayoutView(){
        // This Activity is registered first, because the MainView constructor and the FrameLayout
        // below receive it back through ApiPackageMgr.getAppKoiGame().
        ApiPackageMgr.setAppKoiGame(this);
        mainViewObj = new MainView(ApiPackageMgr.getAppKoiGame());
        ApiPackageMgr.setMainView(mainViewObj);

        /** Inflaterの用意 */
        inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //フレームレイアウトを作成
        frameLayout = new FrameLayout(ApiPackageMgr.getAppKoiGame());

        // ★フレームレイアウトを設定
        frameLayout.addView(mainViewObj);

        /** フレームレイアウトセット */
        setContentView(frameLayout);
        ApiTraceLog.LogD("----out----");
    }

    /**
     * <pre>
     * レイアウトを読み込み。
     * layoutRfilesには、言語別に定義される。
     * 言語別にレイアウトXMLを読み込みView群を作製し、frameLayoutに追加する。
     * 読み込んだViewを表示する（VISIBLE）。
     *
     * 不要になった読み込みViewについては、インデックス指定によってremoveInflaterを呼び出して、表示不可（GONE）にする。
     * </pre>
     *
     * @param i
     *            ゲームモード等のインデックス
     */
    public static void setInflater(int i) {
        // Inflated with a null parent, so the XML root's layout_ attributes are not applied.
        // addView below then gives it FrameLayout's default parameters.
        FrameLayoutMain[i] = (FrameLayout) LayoutInflater.from(ApiActivityMgr.getActivity()).inflate(ApiActivityMgr.getActivity().getResources().getLayout(define.LANGUAGE.getLayoutRfile(i)), null);
        // Added after MainView and after any slot already attached, so it draws over them.
        frameLayout.addView(FrameLayoutMain[i]);
        FrameLayoutMain[i].setVisibility(View.VISIBLE);
        ApiTraceLog.LogV("セットインフレータ＠" + i);
    }

    /**
     * <pre>
     * レイアウト描画 解放
     *
     * 解放対象指定したViewのVISIBILITYをGONEとし、読み込んだframeLayoutからremoveする。
     * </pre>
     *
     * @param i
     *            解放対象ゲームモード等のインデックス
     */
    public static void removeInflater(int i) {
        // An empty slot is a no-op, so calling this twice for one index does nothing the second
        // time.
        if (FrameLayoutMain[i] != null) {
            FrameLayoutMain[i].setVisibility(View.GONE);
            // Unlike removeAllInflater, this does not pass the view through cleanupView. Its
            // drawables and listeners are released only along with the view.
            frameLayout.removeView(FrameLayoutMain[i]);
            FrameLayoutMain[i] = null;
            System.gc();
            ApiTraceLog.LogV("リムーブインフレータ＠" + MainView.getMenuMode());
            ApiTraceLog.LogV("リムーブインフレータ＠" + i);
        }
    }

    /**
     * <pre>
     * 全レイアウト描画 解放
     * インデックス4以降の読み込み済みViewを解放する。
     *
     * 解放対象のViewのVISIBILITYをGONEとし、読み込んだframeLayoutからremoveする。
     * </pre>
     *
     */
    public static void removeAllInflater() {
        // Starts at 4, so slots 0 to 3 (title, game, game menu, settings) stay attached. Each pass
        // hands only the released slot to cleanupView, so kept slots and MainView keep their
        // drawables, backgrounds and listeners.
        for (int i = 4; i < define.LANGUAGE.getLayoutRfilesLength(); i++) {
            if (FrameLayoutMain[i] != null) {
                FrameLayoutMain[i].setVisibility(View.GONE);
                cleanupView(FrameLayoutMain[i]);
                frameLayout.removeView(FrameLayoutMain[i]);
                FrameLayoutMain[i] = null;
                ApiTraceLog.LogV("リムーブインフレータ＠" + MainView.getMenuMode());
            }
        }
        // One collection request after the loop, on top of the requests cleanupView makes for each
        // view it visits.
        System.gc();
    }

    public static void resetInitdata() {
        // Resets initFlg and is_menu_flag to the values onCreate gives them, and also clears
        // antiRollOpenFlag.
        ApiMenuData.initFlg = false;
        ApiMenuData.is_menu_flag = true;

        ApiMenuData.antiRollOpenFlag = false;
    }

    /**
     * <pre>
     * 選択された（遷移先）以外のInflaterViewを消す
     * </pre>
     */
    public static void inflaterReset() {
        // Keeps only the slot whose index equals MainView.getMenuMode(). For example, with menu
        // mode 13 the STORY_CHOICE slot stays and every other attached slot, including 0 to 3, is
        // removed, without cleanupView.
        for (int i = 0; i < define.LANGUAGE.getLayoutRfilesLength(); i++) {
            if (i != MainView.getMenuMode()) {
                ApiTraceLog.LogV("i=" + i);
                if (FrameLayoutMain[i] != null) {
                    FrameLayoutMain[i].setVisibility(View.GONE);
                    frameLayout.removeView(FrameLayoutMain[i]);
                    FrameLayoutMain[i] = null;
                    ApiTraceLog.LogV("いんふれーた実行＠" + i);
                }
            }
        }
    }

    /**
     * <pre>
     * Viewとその子Viewが持つ画像やリスナーの参照を外し、GCの対象とする。
     * </pre>
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    public static final void cleanupView(View v) {
        if (v == null)
            return;
        // The type branches form an else-if chain, so a view gets only the release of the first
        // type it matches. A subclass of an earlier type is handled by that earlier branch.
        if (v instanceof ImageButton) {
            ApiTraceLog.LogD("解放1");
            ImageButton mImgBtn = (ImageButton) v;
            mImgBtn.setImageDrawable(null);
            mImgBtn.setOnClickListener(null);
            mImgBtn.setOnTouchListener(null);
            mImgBtn.setImageBitmap(null);
        } else if (v instanceof ImageView) {
            ApiTraceLog.LogD("解放2");
            ImageView mImgView = (ImageView) v;
            mImgView.setImageDrawable(null);
            mImgView.setImageBitmap(null);
        } else if (v instanceof SeekBar) {
            ApiTraceLog.LogD("解放3");
            SeekBar mSeekBar = (SeekBar) v;
            mSeekBar.setProgressDrawable(null);
        } else if (v instanceof VideoView) {
            ApiTraceLog.LogD("解放4");
            VideoView mvideoView = (VideoView) v;
            mvideoView.clearFocus();
            mvideoView.setVideoURI(null);
            mvideoView.setOnCompletionListener(null);
            mvideoView.setOnTouchListener(null);
            mvideoView.setOnClickListener(null);
        } else if (v instanceof WebView) {
            WebView mWebView = (WebView) v;
            mWebView.setWebViewClient(null);
        } else if (v instanceof SelectableButton) {
            ApiTraceLog.LogD("解放5");
            SelectableButton mBut = (SelectableButton) v;
            mBut.setImageDrawable(null);
            mBut.setExplanationText(null);
            mBut.setNormalBmp(null);
            mBut.setImageBitmap(null);
            mBut.setOnClickListener(null);
            mBut.setOnTouchListener(null);
            mBut.setSelectedBmp(ApiCreateWiget.getExternalButton(null));
        }

        // Runs for every view, whether a branch matched or not, so plain layouts also drop their
        // background.
        v.setBackgroundDrawable(null);

        if (v instanceof ViewGroup) {
            ApiTraceLog.LogD("解放6");
            ViewGroup mVgroup = (ViewGroup) v;
            int count = mVgroup.getChildCount();
            // Children are cleared but stay attached. Removing the tree from frameLayout is left
            // to the caller.
            for (int i = 0; i < count; i++) {
                cleanupView(mVgroup.getChildAt(i));
            }
        }
        // A collection is requested on every call, including each recursive one, so a tree of n
        // views makes n requests.
        System.gc();
    }

    /**
     * <pre>
     * 戻るボタン/電源ボタン時の処理
     *
     * チャプター画面表示中の戻るボタンはチャプター画面に処理を渡す。
     * それ以外の戻るボタン、電源ボタンは消費する。
     * </pre>
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ApiTraceLog.LogD("onKeyDown");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reaches ViewDlChapter only when menu mode is 35 and gameMode is 4. The
                // break then leads to return false, leaving the event unconsumed. Back in any
                // other state returns true and is swallowed.
                if (MainView.getMenuMode() == 35
                		&& MainView.gameMode == 4) {
                    ViewDlChapter.backButtonPressed();
                } else {
                      return true;
                }
                break;
            // Power is consumed as well. All other keys fall through to false.
            case KeyEvent.KEYCODE_POWER:
                ApiTraceLog.LogV("event" + keyCode);
                return true;
        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        ApiTraceLog.LogD("onUserLeaveHint");
    }

    /*
     * トラックボール操作を消費する
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // super runs, but its result is ignored. Returning true consumes every trackball event.
        super.onTrackballEvent(event);
        ApiTraceLog.LogD("TrackBall");
        return true;
    }

    /**
     * <pre>
     * アプリ全体でのエラーアラートを出す。
     * switch文定義されたダイアログを作成し、OK時には終了するようにする。
     * </pre>
     *
     * @param id
     * @return
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        ApiTraceLog.LogD("onCreateDialog");
        // The super result is discarded, and the builder below always supplies the dialog.
        super.onCreateDialog(id);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Only id 0 gets a message and a button. Any other id gives a non-cancelable dialog with
        // no content.
        switch (id) {
            case view_dl_snded_title:
                alertDialogBuilder.setMessage(define.UNEXPECTED_ERROR);
                alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // Confirming the error closes the Activity. Because the dialog is
                                // not cancelable, this button is the only way out.
                                finish();
                            }
                        });
                break;
        }

        alertDialogBuilder.setCancelable(false);
        Dialog dialog = alertDialogBuilder.create();
        // ダイアログ同士の重なり順（高さ）を設定するコード
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window wd = getWindow(); // 親ウインドゥを取得
        lp.token = wd.getAttributes().token;
        return dialog;
    }

    /*
     * アプリ内WebViewでサイトを開く
     */
    public void launchWebViewBrowser() {
        // Set before the extra is read, so MUSIC_FLAG is always true here, and the running flag
        // stays set while ViewWebSite is shown.
        ApiGameData.menuBGMFlag = true;
        ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);

        final Intent intent = new Intent(getApplicationContext(), ViewWebSite.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MUSIC_FLAG", ApiGameData.menuBGMFlag);
        ApiTraceLog.LogD("ViewWebSite.getUri() is :" + ViewWebSite.getUri());

        startActivity(intent);
        System.gc();
        finish();
    }

    public void launchNativeBrowser() {
        // isIntent gates the method. The first call clears it, so later calls do nothing until
        // onResume or onCreate sets it again.
        if(isIntent){
            // With menuBGMFlag false, the relaunched instance's onResume skips menu BGM until
            // onRestart sets the flag back to true.
            ApiGameData.menuBGMFlag = false;
            ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
            // getUri() must already have been set through setUri, because toString is called on
            // it.
            VLinkManager.openStoreLink(ApiPackageMgr.getAppKoiGame(), getUri().toString(), "25", "119", ApiGameData.account);
            webviewFlag =false;
            isIntent = false;

            // After the store link is handed off, a fresh AppKoiGame is started with NEW_TASK and
            // CLEAR_TOP and this instance finishes.
            final Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.gc();
            finish();

        }
    }

    /**
     * ネットワークに接続されていなければtrueを返す
     * @return
     */
    public static boolean airPlaneModeFlag() {
        ConnectivityManager cm = (ConnectivityManager) ApiActivityMgr.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network gives true, and so does an active network that is not connected.
        // Only a connected network gives false. Airplane mode itself is not read.
        return info == null || !info.isConnected();
    }

    /**
     * 指定したレイアウトを読み込んでViewを返す。
     * @param rid
     * @return
     */
    public View getViewFromLayout(int rid) {
        // Inflated with no parent, so the root's layout params apply only once the caller adds the
        // view somewhere.
        return getLayoutInflater().inflate(rid, null);
    }

    /**
     * 親Viewに含まれる指定IDのwidgetを返す。
     * @param view
     * @param rid
     * @return
     */
    public View getWidgetFromLayout(View view, int rid) {
        return view.findViewById(rid);
    }


    //課金機能
    public void appBilling(){
        // The story and genre position are saved before leaving, because BillingMain replaces this
        // Activity.
        ApiPreferences.saveReturnAfterBuyData(ApiGameData.gstory_type_id, ApiGameData.genre_id, ApiGameData.sort_number);
        final Intent intent = new Intent(getApplicationContext(),
                BillingMain.class);

        intent.putExtra("DLAP_UID", ApiGameData.account);
        // The key joins two ids with a dash. For example, gstory_type_id 3 and mainStoryOrAnother
        // 1 give "3-1". If that key is missing, opt returns null and the extra is null.
        intent.putExtra("PRODUCT_NUMBER", (String) ApiGameData.paymentIdJsonObject
                .opt(String.format("%d-%d",
                        ApiGameData.gstory_type_id,
                        ApiGameData.mainStoryOrAnother)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 外部からuriをセットできるようにする。<br>
     * @param Linkuri
     */
    public static void setUri(String Linkuri) {
        // Uri.parse does only light checking, so the string is kept largely as given.
        // launchNativeBrowser reads it back through getUri.
        uri = Uri.parse(Linkuri);
    }

    /**
     * Uriのゲッター。
     * 外部から呼び出す際はgetUri()で呼び出してください。<br>
     * @return
     */
    public static Uri getUri() {
        return uri;
    }

    /* メール登録回収のフィードバック */
    public void showSavedMailAddPopUp(String mes1,String mes2){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // ダイアログの設定

        alertDialogBuilder.setTitle(mes1);
        alertDialogBuilder.setMessage(mes2);

        // リスナーを登録
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Cancelable, so the back key also closes the popup.
        alertDialogBuilder.setCancelable(true);

        // ダイアログ作成
        AlertDialog alertDialog = alertDialogBuilder.create();

        // ダイアログを表示
        alertDialog.show();
    }

    /*
     * このActivityを最前面に戻す
     */
    public void onTop(){
        final Intent intent = new Intent(getApplication(), AppKoiGame.class);

        // CLEAR_TOP alone: any activities above an existing AppKoiGame in this task are finished
        // so it comes to the front. NEW_TASK is not needed, because this Activity's own
        // startActivity is used.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
