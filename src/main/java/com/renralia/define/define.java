/*
 * Holds the app's shared configuration in one static class. It covers build selectors for
 * environment and language, relative server paths and three-entry host lists, key names for
 * requests and stored data, and numeric codes for connections, reconnects, errors, banners and
 * dialogs. It also holds sound resource ids and background file lists for effects. Final fields
 * are fixed when the class loads, while the non-final domain and message fields start null and are
 * process-wide mutable state. init(Context) must run before any message field is read, because it
 * fills them from string resources picked by LANGUAGE; isEffectOn checks a scene id against one
 * effect list.
 */
package com.renralia.define;

import android.content.Context;

import com.renralia.g.fkshu.en.R;

import java.util.Arrays;

/**
 * Every member is static, so the class acts as one global store. Final fields are set at class
 * load. The non-final fields can be overwritten by any caller, and this class does no
 * synchronization.
 */
public class define {
    // リリース切替(ＤＥＢＵＧＭＯＤＥ)
    public static final Environment ENVIRONMENT = Environment.ACTUAL;
    /**
     * 使用言語
     */
    public static final Language LANGUAGE = Language.ENGLISH;
    /**
     * Evaluates Language.ENGLISH.getCode(), the same expression ENGLISH uses, so JAPANESE ==
     * ENGLISH holds. With LANGUAGE fixed at ENGLISH, both also equal LANGUAGE_TYPE.
     */
    public static final int JAPANESE = Language.ENGLISH.getCode();

    /**
     * Non-final and null at class load, and nothing in this class assigns it. Concatenating it
     * while null puts the literal text "null" into the result, as Java string concatenation does.
     */
    public static String URL_SUPPORT_DOMAIN = null;
    /**
     * Same rule as URL_SUPPORT_DOMAIN. URL_VIEW_LICENSE_DOMAIN_LIST below holds three candidate
     * values, but no code here copies one in.
     */
    public static String URL_VIEW_LICENSE_DOMAIN = null;
    public static final int ENGLISH = Language.ENGLISH.getCode();
    /**
     * Evaluated from LANGUAGE during static initialization, which runs in declaration order, so
     * LANGUAGE must stay declared above this line. Changing LANGUAGE changes this code with no
     * edit here.
     */
    public static final int LANGUAGE_TYPE = LANGUAGE.getCode();
    /**
     * Static final primitives like these are compile-time constants that javac inlines into every
     * reader, so changing one needs a rebuild of all classes that use it.
     */
    public static final boolean DEBUG_CHAGE_SKIP_FLAG = false;
    public static final boolean AD_OVERSEAS_FLAG = true;
    public static final int ICON_TYPE = 1;
    public static final int STORY_SELECT_TYPE = 0;
    public static final int FLICK_TYPE = 0;
    public static final int TEROPCOLOR = 0xff78693b;
    /** アプリのアップデート確認用定数＿フラグ ***/
    public static String UPDATEFLAG_PARAM = "update_flag";
    /** アプリのアップデート確認用定数＿結果 ***/
    public static final String RESULT_PARAM = "result";
    /** メンテナンス確認用定数＿フラグ ***/
    public static String MAINTENANCE_FLAG_PARAM = "maintenance_flag";
    /** メンテナンス確認用定数＿識別子 ***/
    public static final String SECURE_UDID_PARAM = "device_identifier_key";
    /**
     * Key text "apl_ver" is separate from APPVER_PARAM ("appver") and VER_PARAM ("ver") further
     * down, so the three keys address different entries.
     */
    public static final String APL_VER = "apl_ver";
    /** ユーザー利用規約同意（フラグとターゲット）***/
    public static String AGREEMENT_PARAM = "agreement_flag";
    /**
     * GCM/プッシュ/新着トークンID
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Holds only the key name; the token value itself is never stored in this class.
     */
    public static final String PUSH_TOKEN_PARAM = "push_token";
    /**
     * 言語構成
     */
    public static final String LANGUAGE_CODE_PARAM = "language_code";
    /**
     * 国判別コード
     */
    public static final String COUNTRY_CODE_PARAM = "country_code";
    /**
     * タイムゾーン番号
     */
    public static String TIME_ZONE_NUMBER_PARAM = "time_zone_number";
    public static final int MAX_CONNECT_LIMIT = 3;
    /**
     * Three entries, like the three-entry URL lists below, whose hosts run live, qa and preview at
     * positions 0, 1 and 2.
     */
    public static final String PREF_USERID_LIST[] = {"DLAP_UID", "DLAP_UID_TEST", "DLAP_UID_STAGING"};
    /**
     * Mutable and null at load, and init does not set it, so it stays null until other code stores
     * a value.
     */
    public static String PREF_USERID = null;
    public static final String SUID_PARAM = "suid";
    /**
     * The same "fkshu_en" text appears as a path segment in every URL_MAIL_REGIST entry. Those
     * entries are separate literals, so changing SITE_NAME does not update them.
     */
    public static final String SITE_NAME = "fkshu_en";
    /**
     * Mutable base domain, null at load and not set by init. The relative paths below start with a
     * slash, so joining them by plain concatenation gives a full URL only once this holds a host
     * with no trailing slash.
     */
    public static String URL_DOMAIN = null;
    /**
     * Mutable and null at load; URL_ADV_LIST holds three candidate values, each ending with a
     * slash.
     */
    public static String URL_ADV_DOMAIN = null;
    /**
     * Begins with a slash while the URL_ADV_LIST entries end with one, so plain concatenation of
     * the two yields "//" at the join.
     */
    public static final String URL_ADV_END = "/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";
    /**
     * URL リスト
     */
    public static final String URL_MAIL_TO[] = {
            "mailto:join@mail.live.example",
            "mailto:join@mail.qa.example",
            "mailto:join@mail.preview.example"
    };
    /**
     * Relative segment with no leading or trailing slash. Its "v2" part is literal text and does
     * not read VAPL_VER.
     */
    public static final String URL_DOMAIN_DIR = "v2/ggl";
    public static final String URL_DOMAIN_LIST[] = {
            "http://%s.ggl.%s.com/ggl",
            "http://%s.qa.example/ggl",
            "http://%s.preview.example/ggl"
    };
    /**
     * Ad host bases, each ending with a slash, in the same live, qa, preview order as
     * URL_DOMAIN_LIST.
     */
    public static final String URL_ADV_LIST[] = {
            "http://ads.live.example/ggl/",
            "http://ads.qa.example/ggl/",
            "http://ads.preview.example/ggl/"
    };
    /**
     * Support host bases in the same three-position order. URL_SUPPORT_DOMAIN starts null, and no
     * code in this class copies an entry into it.
     */
    public static final String URL_SUPPORT_LIST[] = {
            "http://help.live.example/",
            "http://help.qa.example/",
            "http://help.preview.example/"
    };
    /** 各APIのコード 　**/
    public static final String APPLI_PLATFORM_ID = "25";
    /**
     * Stored as a String, like APPLI_PLATFORM_ID, so any numeric comparison needs parsing first.
     */
    public static final String APPLI_CONTENTS_ID = "119";
    /**
     * Both content domain fields are mutable and null at load, and init leaves them untouched.
     */
    public static String CONTENTS_DOMAIN = null;
    public static String CONTENTS_SUB_DOMAIN = null;
    /**
     * From here, server paths are relative and start with a slash, so each needs a domain prefix
     * to form a full URL. Those ending in "?" leave the query open, so "key=value" pairs can
     * follow directly.
     */
    public static final String URL_IDENTIFY = "/cgi-bin/appli/identify_device.cgi";
    public static final String URL_REQUEST_PARAMS = "/cgi-bin/appli/get_request_params/?";
    public static final String URL_GET_STATUS = "/cgi-bin/appli/get_status2.cgi"; //会員ステータス取得
    /**
     * Same path text as URL_GET_STATUS. The two are separate literals, so editing one does not
     * change the other.
     */
    public static final String URL_GET_DATA = "/cgi-bin/appli/get_status2.cgi";
    public static final String URL_GET_USER_ID = "/cgi-bin/appli/transfer_user_id_create.cgi";
    public static final String URL_SET_STATUS = "/cgi-bin/appli/temp_user_play_check.cgi";
    public static final String URL_GET_SCENARIO = "/cgi-bin/appli/appli_get_scenario.cgi"; //本編シナリオ
    public static final String URL_GET_SCENARIO_EXTRA = "/cgi-bin/appli/appli_get_scenario_substory.cgi"; //追加編シナリオ
    public static final String URL_GET_STORY_EXPRESSION = "/cgi-bin/appli/appli_get_scenario_type.cgi";
    public static final String URL_GET_GENRE_LIST = "/cgi-bin/appli/appli_get_genre.cgi";
    /**
     * Uses no cgi-bin prefix, unlike the .cgi paths above. The "/appli/.../?" paths form a second
     * route style that ends with an open query.
     */
    public static final String URL_GET_LIST = "/appli/get_list/?";
    public static final String URL_GET_STORY_LIST = "/appli/get_story_list/?"; //ストーリリスト取得
    public static final String URL_GET_ITEM_LIST = "/appli/get_item_list/?";
    public static final String URL_SUBSTORY_SCENARIO = "/cgi-bin/appli/get_first_scenario_id.cgi";
    public static final String URL_PLAY_CHECK_WEB = "/cgi-bin/appli/web_play_check/?"; //web用制限チェック
    public static final String URL_PLAY_CHECK = "/cgi-bin/appli/play_check/?";
    /**
     * Nine positional %s slots, filled in order: dlap_uid, gstory_id, start_rec, route, main_flag,
     * another_flag, main_epilogue_flag, another_epilogue_flag, dm. Passing nine values
     * "u","g","0","1","1","0","0","0","x" yields
     * "...?dlap_uid=u&gstory_id=g&start_rec=0&route=1&...&dm=x". Fewer than nine arguments makes
     * String.format throw MissingFormatArgumentException.
     */
    public static final String URL_CHAPTER = "/cgi-bin/appli/temp_user_chapter.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&route=%s&main_flag=%s" +
            "&another_flag=%s&main_epilogue_flag=%s&another_epilogue_flag=%s&dm=%s";
    /**
     * Ends with "dlap_uid=", so the id is appended by concatenation and no String.format call is
     * involved.
     */
    public static final String URL_INQUIRE = "/cgi-bin/view_inquire.cgi?dlap_uid=";
    public static final String URL_PUSH_OPEN_RESULT = "/cgi-bin/appli/push_open_result.cgi"; //プッシュ通知結果
    public static final String URL_appli_save_lead = "/appli/save_lead/?";
    public static final String URL_MAIL_CHECK = "/appli/check_mail/?"; //メルマガ登録済みチェック
    public static final String URL_USER_CHECK = "/appli/user_check/?";
    public static final String URL_PLAY_HISTORY = "/appli/get_play_history/?"; //シナリオ再生履歴
    public static final String URL_MAIL_ADDRESS = "/regist/entrymail_input/?"; //メーリングリスト登録画面
    public static final String URL_MAILMAG_CANCEL = "/mail_magazine/cancel_input/?"; //メルマガ　解除
    public static final String URL_INDEX = "/index/?";
    public static final String URL_LOGIN_TOP = "/login_top/?";
    public static final String URL_EDIT_ACCOUNT = "/edit_account/?";
    public static final String URL_ALBUM = "/still_chara_list/?";
    public static final String URL_QUESTION_TOP = "/question_top/?";
    public static final String URL_QUESTION_ACCOUNT = "/question_account/?";

    public static final String URL_SETTING_TOP = "/setting_top/?";
    public static final String URL_RULE_PRECA = "/rule_preca/?";
    /**
     * Two positional %s slots, dlap_uid then product_id. String.format(URL_BUY_CHECK, "u1", "p9")
     * gives "/cgi-bin/item/item_buy_check.cgi?dlap_uid=u1&product_id=p9".
     */
    public static final String URL_BUY_CHECK = "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";
    /**
     * Carries a fixed query already. Any extra parameter must start with "&", not "?".
     */
    public static final String URL_HELP = "/cgi-bin/inquire/question.cgi?tf=question_1";
    public static final String URL_PERSONAL_INFO = "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";
    public static final String URL_TRANSFER_ERROR_LOG = "/cgi-bin/appli/transfer_illegal_user_handler.cgi";
    /**
     * Path begins with "/kcafe_en", a different segment from SITE_NAME.
     */
    public static final String URL_KCAFE_LINK = "/kcafe_en/cgi-bin/connect_appli/link.cgi";
    public static final String URL_KOI_CATALOG = "https://www.facebook.com/100000000000000";
    /**
     * Absolute URL, unlike the relative paths. It ends in "/?" so query text can be appended.
     */
    public static final String URL_KOI_CATALOG_l = "http://catalog.live.example/index/?";
    public static final String URL_START_FACEBOOK_APP = "fb://page/100000000000000";

    /**
     * Two %s slots, tf then dlap_uid. Swapped arguments swap the values silently. format(URL_NEWS,
     * "top", "u1") gives "/cgi-bin/appli/pg.cgi?tf=top&dlap_uid=u1".
     */
    public static final String URL_NEWS = "/cgi-bin/appli/pg.cgi?tf=%s&dlap_uid=%s";
    /**
     * Both directory paths end with a slash, so a file name can be appended directly.
     */
    public static final String URL_IMAGES = "/init/";
    public static final String URL_SCENARIO = "/script/";
    /**
     * Key store
     **/
    public static final String FRAUD_CHECK_KEYSTORE_POINT = "57:FC:34:8B:AC:47:0C:FB:F2:F8:11:52:C8:EA:54:6A:98:F9:1F:E2";
    /**
     * URL_DOMAIN_DIR and the URL_MAIL_REGIST entries contain "v2" as their own literal text and do
     * not read this field.
     */
    public static final String VAPL_VER = "v2";
    /**
     * Absolute vendor URLs that are not joined with URL_DOMAIN. The download base ends with a
     * slash for a file name, while the report URL names its script directly.
     */
    public static final String URL_FRAUD_CHECK_DOWNLOAD_FILE = "http://check.vendor.example/ps_en/common/";
    public static final String URL_FRAUD_CHECK_REPORT = "http://check.vendor.example/ps_en/bin/errorreport.php";
    public static final String URL_VIEW_MAINTENANCE = "/cgi-bin/appli/view_maintenance.cgi"; //メンテナンス画面
    public static final String URL_REGIST_ENTRY_MAIL_INPUT = "/cgi-bin/appli/user_chapter.cgi";
    // アップデートの必須化
    public static final String URL_APPLI_CHECK_VERSION = "/cgi-bin/appli/appli_check_version.cgi";
    /**
     * From here, most String constants are key names, not values. Several share the same text:
     * TUTORIAL_FLAG and TUTORIALFLG_PARAM are both "tutorial_flag", so data written under one name
     * is read under the other.
     */
    public static final String MAIL_MAG_FLAG = "mag_flag";
    public static final String BUY_PRICE_PARAM = "buy_price";
    public static final String BUYFLAG_PARAM = "buy_flag";
    public static final String MAIL_ADDRES = "mail_address";
    public static final String NEWS_FLAG = "news_flag";
    public static final String TUTORIAL_FLAG = "tutorial_flag";
    /**
     * Non-final, unlike its neighbours, so its key text can be replaced at run time, and every
     * later reader sees the new text.
     */
    public static String AD_GGL_PARAM = "ggl";
    public static final String APPFLAG_PARAM = "appflag";
    public static final String APPVER_PARAM = "appver";
    public static final String VER_PARAM = "ver";
    /**
     * Text is "display_flag", which differs from DIPSLAY_FLAG_PARAM's "dipslay_flag". The two
     * address different entries.
     */
    public static final String DISPLAY_FLAG_PARAM = "display_flag";
    /**
     * Same text "wv_flag" as WV_FLAG further down.
     */
    public static final String WVFLAG_PARAM = "wv_flag";
    public static final String MAIL_PARAM = "mail";
    /**
     * Holds only the key name "pw"; no password value is stored here.
     */
    public static final String PASSWARD_PARAM = "pw";
    /**
     * Same key text "scenario_id" as SCENARIO_ID_PARAM below.
     */
    public static final String SCENARIOID_PARAM = "scenario_id";
    public static final String LAST_PLAY_SCENARIO_NAME_PARAM = "last_play_scenario_name";
    public static final String NEXT_SCENARIO_NAME_PARAM = "next_scenario_name";
    /** ＡＤ広告リンク画面定数＿ＵＲＬ ***/
    public static final String ADURI_PARAM = "extarnalAdUrl";
    public static final String SCID_PARAM = "sc_id";
    public static final String TARGET_PARAM = "target";
    /**
     * Text is "dipslay_flag" as written. Matching it against "display_flag" data finds nothing, so
     * keep the exact spelling when pairing with other data.
     */
    public static final String DIPSLAY_FLAG_PARAM = "dipslay_flag";
    public static final String INCENTIVEFLG_PARAM = "incentive_flag";
    public static final String TUTORIALFLG_PARAM = "tutorial_flag";
    public static final String SETFLAG_PARAM = "setflag";
    public static final String ANSWER_PARAM = "answer";
    public static final String JSONSendData = "ada";
    /**
     * Same text "limit_type_id" as LIMIT_TYPE_ID_PARAM below. PLAY_LIMIT_GROUP_PARAM is a separate
     * key.
     */
    public static final String PLAY_LIMIT_PARAM = "limit_type_id";
    public static final String PLAY_LIMIT_GROUP_PARAM = "play_check_group_id";
    public static final String LIMIT_STR_PARAM = "limit_str";
    public static final String LIMIT_FLAG_PARAM = "limit_flag";
    public static final String LIMIT_TYPE_ID_PARAM = "limit_type_id";
    /**
     * Same text "mail" as MAIL_PARAM.
     */
    public static final String MAIL_REIST_ADDRESS_PARAM = "mail";
    public static final String DOWNLOAD_FILE_NAME_PARAM = "download_file_name";
    public static final String SAMPLE_FILENAME_PARAM = "sample_file_name";
    public static final String SHEET_NUMBER_PARAM = "sheet_number";
    public static final String NEWS_FILENAME_PARAM = "news_filename";
    public static final String LAST_TIME = "last_time";
    public static final String CURRENT_TIME = "current_time";
    /** データベース定数 **/
    public static final String DB_NAME = "fkshu_en.db";
    /** 　通信定数＿タイムアウト **/
    public static final int CONNECT_TIMEOUT = 5000;
    /** 　通信定数＿再接続定数 **/
    public static final int RECONNECT = 3001;
    /**
     * RECONNECT is 3001, so this is 3003. Its last three digits match
     * EXCEPTION_CONNECT_APICHECKLIMIT (2003) and EXCEPTION_APICHECKPLAYLIMIT (1003). Most
     * RECONNECT + n codes follow this pattern, with the offset one less than the shared suffix.
     */
    public static final int RECONNECT_APICHECKLIMIT = RECONNECT + 2;
    /** 　通信＿ＤＬ再接続定数  **/
    public static final int RECONNECT_AHEADTICKET_DATA = RECONNECT + 6;
    /**
     * Offsets are not declared in ascending order. In use here are 2, 4, 6 to 14, 16, 21, 23, 30
     * to 33, 36, 43, 56, 58 and 59. A new offset must be checked against all of them to avoid a
     * duplicate code.
     */
    public static final int RECONNECT_DLGET_LISTSCENARIO = RECONNECT + 4;
    public static final int RECONNECT_DOWNLOAD_LIST = RECONNECT + 7;
    public static final int RECONNECT_GETMAIL_CHECK_LIMIT = RECONNECT + 8;
    /** 　通信＿再接続数定数＿アヘッドチケット一覧、使用 **/
    public static final int RECONNECT_AHEADTICKETLIST = RECONNECT + 10;
    public static final int RECONNECT_AHEADTICKETUSE = RECONNECT + 11;
    /** 　通信＿再接続数定数＿強制アップデート **/
    public static final int RECONNECT_FORCE_UPDATE = RECONNECT + 12;
    /**
     * 3015, aligned with EXCEPTION_CONNECT_APIGETBINARYFROMSERVER (2015).
     */
    public static final int RECONNECT_GETBINARY_FROMSERVER = RECONNECT + 14;
    /**　通信＿再接続数定数＿アヘッドチケットDL完了 **/
    public static final int RECONNECT_AHEADTICKET_COMPLETE = RECONNECT + 9;
    /**
     * 3014 lines up with EXCEPTION_CONNECT_APISAVELEAD (2014) and EXCEPTION_APIDLSAVELEAD (1014).
     * CONNECT_SAVE_LEAD (23) matches it only by name, because the CONNECT_ codes use a separate
     * small range.
     */
    public static final int RECONNECT_SAVE_LEAD = RECONNECT + 13;
    /** 　通信＿スクリプトＤＬスクリプト再接続定数 **/
    public static final int RECONNECT_SCRIPTDLSCENARIO_FROMSERVER = RECONNECT + 21;
    /**
     * 3024 lines up with EXCEPTION_CONNECT_APISETSTATUS (2024) and EXCEPTION_APISETSTATUS (1024).
     */
    public static final int RECONNECT_SET_STATUS = RECONNECT + 23;
    public static final int RECONNECT_GETSTATUS = RECONNECT + 16;
    /**
     * Offsets 30 to 36 here give 3031 to 3037, matching the 2031 to 2037 view download codes. For
     * example, 3031 pairs with EXCEPTION_CONNECT_VIEWDLCHARAPROFILE (2031).
     */
    public static final int RECONNECT_CHARA_PROFILE = RECONNECT + 30;
    public static final int RECONNECT_VIEW_DOWNLOAD_LIST = RECONNECT + 32;
    public static final int RECONNECT_DL_EXTRASTORYINTRO = RECONNECT + 31;
    public static final int RECONNECT_DL_STORYINTRO = RECONNECT + 36;
    public static final int RECONNECT_DLMENU_EXTRASTORYLIST = RECONNECT + 33;
    /** 　通信＿スクリプトＤＬ時メモリ判定用 **/
    public static final int EXCEPTION_MEMORY_POPUP_BYTE = 50;
    /** 　通信＿再接続最大数定数 **/
    public static final int RECONNECT_ERRORMAX = 3999;
    /** 　通信＿再接続<メンテナンス> **/
    public static final int RECONNECT_MAINTENANCE = RECONNECT + 59;
    /** 　通信＿再接続<課金チェック> **/
    public static final int RECONNECT_ISCHARGEITEM = RECONNECT + 58;
    /**
     * RECONNECT + 56 is 3057, aligned with EXCEPTION_CONNECT_TAKEOVERDATA (2057) and
     * EXCEPTION_APITAKEOVERDATA (1057). RECONNECT_MAINTENANCE (3060) has no 2060 or 1060 partner
     * here.
     */
    public static final int RECONNECT_TAKEOVERDATA = RECONNECT + 56;
    /** 　通信＿再接続＿画像取得ＵＲＬ **/
    public static final int RECONNECT_GETBITMAP_FROMSERVER = RECONNECT + 43;
    /**
     * Connection error codes lie in 2001 to 2999, capped by EXCEPTION_CONNECT_ERRORMAX. Likewise,
     * reconnect codes run from RECONNECT (3001) to RECONNECT_ERRORMAX (3999), and general codes up
     * to 1999.
     */
    public static final int EXCEPTION_CONNECT_APISETSTATUS = 2024;
    public static final int EXCEPTION_CONNECT_APIDLMAILINFO = 2043;
    public static final int EXCEPTION_CONNECT_APIGETBITMAPFROMSERVER = 2044;
    public static final int EXCEPTION_CONNECT_APIGOOGLECHECKOUT = 2046;
    public static final int EXCEPTION_CONNECT_TIMEOUT = 2047;
    public static final int EXCEPTION_CONNECT_TRIALLIMIT = 2048;
    public static final int EXCEPTION_CONNECT_VIEWDLCHARAPROFILE = 2031;
    public static final int EXCEPTION_CONNECT_VIEWDLEXTRASTORYINTRO = 2032;
    public static final int EXCEPTION_CONNECT_VIEWDLEXTRASTORYLIST = 2034;
    public static final int EXCEPTION_CONNECT_VIEWDLGETDOWNLOADLIST = 2033;
    public static final int EXCEPTION_CONNECT_VIEWDLSTORYINTRO = 2037;
    public static final int EXCEPTION_CONNECT_TAKEOVERDATA = 2057;
    public static final int EXCEPTION_CONNECT_ISCHARGEITEM = 2059;
    /** 　通信＿エラー **/
    public static final int EXCEPTION_CONNECT_ERRORMAX = 2999;
    /**
     * Declared after EXCEPTION_CONNECT_ERRORMAX but still inside 2001 to 2999. Declaration order
     * carries no meaning for these values.
     */
    public static final int EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER = 2022;
    /** エラー **/
    public static final int EXCEPTION_APICHECKPLAYLIMIT = 1003;
    /**
     * General error codes share their last three digits with the connection and reconnect codes of
     * the same operation, for example 1012, 2012 and 3012 for the ahead-ticket use step.
     */
    public static final int EXCEPTION_APICREATEWIGET = 1004;
    public static final int EXCEPTION_APIDLAHEADTICKETCOMPLETE = 1010;
    public static final int EXCEPTION_APIDLAHEADTICKETLIST = 1011;
    public static final int EXCEPTION_APIDLAHEADTICKETUSE = 1012;
    public static final int EXCEPTION_APIDLFORCEUPDATE = 1013;
    public static final int EXCEPTION_APIDLSAVELEAD = 1014;
    public static final int EXCEPTION_APIDLGETAHEADTICKETDATA = 1007;
    public static final int EXCEPTION_APIDLGETDOWNLOADLIST = 1008;
    public static final int EXCEPTION_APIDLGETMAILCHECK = 1009;
    public static final int EXCEPTION_APIGETITEMSCENARIO = 1018;
    public static final int EXCEPTION_APISETSTATUS = 1024;
    public static final int EXCEPTION_APIGETSTATUS = 1017;
    public static final int EXCEPTION_APIBITMAPBYTE = 1002;
    public static final int EXCEPTION_APIGETPLAYHISTORY = 1016;
    public static final int EXCEPTION_APIDLDATADOWNLOADMAN = 1006;
    public static final int EXCEPTION_APIDLGETLISTSCENARIO = 1005;
    /**
     * Sits at the base of the general block, as EXCEPTION_CONNECT (2001) and RECONNECT (3001) do
     * for theirs.
     */
    public static final int EXCEPTION_APPKOIGAME = 1001;
    public static final int EXCEPTION_CONNECT = 2001;
    public static final int EXCEPTION_CONNECT_APICHECKLIMIT = 2003;
    public static final int EXCEPTION_CONNECT_APIDLLISTSCENARIO = 2005;
    public static final int EXCEPTION_CONNECT_APIDLTICKETDATA = 2007;
    public static final int EXCEPTION_CONNECT_APIDLGETDOWNLOADLIST = 2008;
    public static final int EXCEPTION_CONNECT_APIDLMAILCHECK = 2009;
    public static final int EXCEPTION_CONNECT_AHEADTICKETCOMPLETE = 2010;
    public static final int EXCEPTION_CONNECT_AHEADTICKETLIST = 2011;
    public static final int EXCEPTION_CONNECT_AHEADTICKETUSE = 2012;
    public static final int EXCEPTION_CONNECT_FORCE_UPDATE = 2013;
    public static final int EXCEPTION_CONNECT_APISAVELEAD = 2014;
    public static final int EXCEPTION_CONNECT_APIGETBINARYFROMSERVER = 2015;
    public static final int EXCEPTION_CONNECT_APIGETSTATUS = 2017;
    /**
     * 1057 pairs with EXCEPTION_CONNECT_TAKEOVERDATA (2057) and RECONNECT_TAKEOVERDATA (3057).
     */
    public static final int EXCEPTION_APITAKEOVERDATA = 1057;
    public static final int EXCEPTION_APISDCARDMGR = 1023;
    public static final int EXCEPTION_APIDLDISPLAYFLAG = 1015;
    public static final int EXCEPTION_APISQLITE = 1025;
    public static final int EXCEPTION_APIMEDIAMGR = 1020;
    public static final int EXCEPTION_APISCRIPTDLSCENARIOFROMASSET = 1021;
    public static final int EXCEPTION_APISCRIPTDLSCENARIOFROMRES = 1022;
    /**
     * 1059 pairs with EXCEPTION_CONNECT_ISCHARGEITEM (2059) and RECONNECT_ISCHARGEITEM (3059).
     */
    public static final int EXCEPTION_ISCHARGEITEM = 1059;
    public static final int EXCEPTION_SCRIPTCONVERTGAMEDATA = 1026;
    public static final int EXCEPTION_SCRIPTDLSCENARIOFROMSERVER = 1027;
    public static final int EXCEPTION_SCRIPTGAMETEXT = 1028;
    public static final int EXCEPTION_SCRIPTWBXMLPARSER = 1029;
    public static final int EXCEPTION_VIEWDLBANNERMAN = 1030;
    /**
     * 1058 is out of numeric order among the view codes. Only the values must stay unique within
     * 1001 to 1999, and every value declared here is distinct.
     */
    public static final int EXCEPTION_VIEWDLCHARACHOICEICON = 1058;
    public static final int EXCEPTION_VIEWDLCHARAPROFILE = 1031;
    public static final int EXCEPTION_VIEWDLEXTRASTORYCHOICE = 1042;
    public static final int EXCEPTION_VIEWDLEXTRASTORYINTRO = 1032;
    public static final int EXCEPTION_VIEWDLGETDOWNLOADLIST = 1033;
    public static final int EXCEPTION_VIEWDLMENUEXTRASTORYLIST = 1034;
    public static final int EXCEPTION_VIEWDLSTORYCHOICE = 1043;
    public static final int EXCEPTION_VIEWDLSTORYINTRO = 1037;
    public static final int EXCEPTION_VIEWGAME = 1038;
    public static final int EXCEPTION_VIEWGAMEPROGRESS = 1039;
    public static final int EXCEPTION_VIEWOPTSETTING = 1040;
    public static final int EXCEPTION_VIEWWEBSITE = 1041;
    public static final int EXCEPTION_ERRORMAX = 1999;
    public static final String SCENARIO_ID_PARAM = "scenario_id";
    public static final String SCENARIO_NAME_PARAM = "scenario_name";
    /**
     * Same text "gstory_type_id" as GSTORY_TYPEID_PARAM below.
     */
    public static final String GSTORY_TYPE_ID_PARAM = "gstory_type_id";
    public static final String NEXT_SCENARIOID_PARAM = "next_scenario";
    /**
     * Text "next_scenario_id" is a separate key from NEXT_SCENARIOID_PARAM's "next_scenario".
     */
    public static final String NEXT_SCENARIOID_ID_PARAM = "next_scenario_id";
    public static final String NEXT_PLAY_PARAM = "next_play_date";
    /**
     * The next play time is split across four keys: year, month, day and hhmm.
     */
    public static final String NEXT_PLAY_TIME_YYYY_PARAM = "next_play_time_YYYY";
    public static final String NEXT_PLAY_TIME_MM_PARAM = "next_play_time_MM";
    public static final String NEXT_PLAY_TIME_DD_PARAM = "next_play_time_DD";
    public static final String NEXT_PLAY_TIME_HHMM_PARAM = "next_play_time_hhmm";
    /**
     * A code value to compare against, not a key name.
     */
    public static final String CODE_SCENARIO_CLEAR_OTO = "CLEAR_OTO";
    public static final String TICKET_PARAM = "ticket_count";
    public static final String AHEAD_TICKET_PARAM = "ahead_ticket_count";
    public static final String IMG_URL_PARAM = "image_url";
    public static final String FILE_NAME_PARAM = "file_name";
    public static final String GSTORY_TYPEID_PARAM = "gstory_type_id";
    public static final String GENREID_PARAM = "genre_id";
    public static final String SORT_NUMBER_PARAM = "sort_number";
    public static final String DEVICE_TIME_PARAM = "device_time";
    /**
     * Same text "dlap_uid" as DLAPUID_PARAM and as the dlap_uid names inside the URL templates.
     */
    public static final String ACCOUNT_PARAM = "dlap_uid";
    public static final String POS_PARAM = "pos";
    public static final String NEXT_GSTORY_TYPE_ID_PARAM = "next_gstory_type_id";
    public static final String LAST_SCENARIO_NAME_PARAM = "last_scenario_name";
    public static final String CHOICE_ANSWER_PARAM = "choice_answer";
    public static final String FROMID = "from_id";
    public static final String LAST_PLAY_SCENARID_PARAM = "last_play_scenario_id";
    public static final String DLAPUID_PARAM = "dlap_uid";
    /**
     * Key text is "device_id", whatever the constant's name says. Match server fields by the text.
     */
    public static final String OLD_UID_PARAM = "device_id";
    public static final String NAME_PARAM = "name";
    public static final String FIRST_NAME_PARAM = "user_fname";
    public static final String LAST_NAME_PARAM = "user_lname";
    public static final String PRICE_PARAM = "price";
    public static final String SET_FLAG_PARAM = "set_flag";
    /**
     * CONNECT_ request ids use 10 to 33. Every value is distinct, and 24 is unused.
     */
    public static final int CONNECT_GETLIST_FSTSCENARIO = 15;
    public static final int CONNECT_GETLIST_SNDSCENARIO = 16;
    public static final int CONNECT_GETLIST_TRDSCENARIO = 17;
    public static final int CONNECT_GETGENRELIST = 18;
    public static final int CONNECT_STORY_LIST = 19;
    public static final int CONNECT_PLAYLIMIT_CONTINUE = 10;
    public static final int CONNECT_PLAYLIMIT_PROGRESS = 11;
    /**
     * CONNECT_AHEADTICKET_LIST (12) and CONNECT_AHEADTICKETLIST (21) differ in value despite
     * near-identical names, so a switch case on one never matches the other.
     */
    public static final int CONNECT_AHEADTICKET_LIST = 12;
    public static final int CONNECT_AHEADTICKET_COMPLETE = 13;
    public static final int CONNECT_AHEADTICKET_USE = 22;
    public static final int CONNECT_DOWNLOAD_LIST = 14;
    public static final int CONNECT_FORCE_UPDATE = 33;
    public static final int CONNECT_AHEADTICKETLIST = 21;
    public static final int CONNECT_DL_BITMAP_FULLPATH = 26;
    public static final int CONNECT_DL_SCNEARIO = 29;
    public static final int CONNECT_GET_BITMAP_IMGNAME = 25;
    public static final int CONNECT_GETMAIL_CHECK_STORY = 31;
    public static final int CONNECT_GETMAIL_CHECK_LIMIT = 32;
    public static final int CONNECT_GETNEXT_ID = 27;
    public static final int CONNECT_SETNEXT_ID = 28;
    public static final int CONNECT_GETSTATUS = 20;
    public static final int CONNECT_GETMAIL_CHECK_TITLE = 30;
    public static final int CONNECT_SAVE_LEAD = 23;
    /**
     * Key "lead_group_type" is different text from BANNER_PATTERN_TYPE's "banner_pattern_type".
     */
    public static final String ALERT_BANNER_PATTERN_TYPE = "lead_group_type";
    /**
     * Type 5 sits between POP_BANNER_TYPE (4) and EXTRA_POP_BANNER_TYPE (7). No banner type here
     * uses 6.
     */
    public static final int ALERT_BANNER_TYPE = 5;
    public static final String LEAD_URL_PARAM = "lead_url";
    public static final String LEAD_IMAGE_PARAM = "lead_img";
    public static final String IMG_INTRO_PARAM = "img_intro";
    public static final String IMG_THUM_PARAM = "img_thum";
    public static final String ITEM_ID_PARAM = "m_item_id";
    public static final String PRODUCT_ID_PARAM = "product_id";
    public static final String CHARA_MAIL_FLAG = "chara_mail_flag";
    /**
     * Types 1 to 4. The lead key suffixes below reuse 2, 3 and 4, while the type-1 keys carry no
     * suffix.
     */
    public static final int NORMAL_BANNER_TYPE = 1;
    public static final int NEW_BANNER_TYPE = 2;
    public static final int OLD_BANNER_TYPE = 3;
    public static final int POP_BANNER_TYPE = 4;
    public static final String BANNER_PATTERN_TYPE = "banner_pattern_type";
    public static final int EXTRA_POP_BANNER_TYPE = 7;
    /** ポリシー確認ダイアログ **/
    public static final int FU_DIALOG_POLICY_CHECK = 500;
    /**
     * Dialog ids run 500 to 504, one per policy step. A new dialog id must avoid these five.
     */
    public static final int FU_DIALOG_POLICY_VIEW_LICENSE = 501;
    public static final int FU_DIALOG_POLICY_AGREEMENT = 502;
    public static final int FU_DIALOG_POLICY_DISAGREEMENT = 503;
    public static final int FU_DIALOG_POLICY_VIEW_PRIVACY_POLICY = 504;
    /** 効果音 **/
    public static final int SE_01 = R.raw.se_04;
    /**
     * SE_02 and SE_03 use the resource with the same number. SE_01 and SE_04 take each other's:
     * se_04 and se_01.
     */
    public static final int SE_02 = R.raw.se_02;
    public static final int SE_03 = R.raw.se_03;
    public static final int SE_04 = R.raw.se_01;
    /**
     * Entries are full file names including ".jpg". isEffectOn("bg_646.jpg", EFFECT_RAINING)
     * returns true, while "bg_646" without the extension returns false.
     */
    public static final String[] EFFECT_RAINING = {"bg_126.jpg", "bg_646.jpg", "bg_649.jpg", "bg_215.jpg", "bg_338.jpg", "bg_242.jpg", "bg_151.jpg"};
    /**
     * Three file names checked the same way through isEffectOn. A name may also appear in
     * EFFECT_RAINING, because the lists are tested separately.
     */
    public static final String[] EFFECT_TWINKLING = {"bg_108.jpg", "bg_109.jpg", "bg_110.jpg"};
    /**
     * Absolute store page for this package, not joined with any domain.
     */
    public static final String jumpForceUpdateURL = "https://play.google.com/store/apps/details?id=com.renralia.g.fkshu.en";
    public static final String URL_APPLI_CHECK_MAINTENANCE = "/cgi-bin/appli/appli_check_maintenance.cgi";
    /**
     * Seven prefixes mixing http, https and market schemes. The market entry ends at "id=", and
     * the others end with a slash.
     */
    public static final String[] EXTERNAL_LINK_URL = {"http://links.vendor.example/",
            "https://app.adjust.com/", "https://play.google.com/",
            "market://details?id=", "http://catalog.live.example/",
            "https://www.youtube.com/", "https://www.facebook.com/"};
    /**
     * Same text "wv_flag" as WVFLAG_PARAM.
     */
    public static final String WV_FLAG = "wv_flag";
    /**
     * リード文
     */
    public static final String LEAD_IMAGE_PATH_LEAD_GET_LINK_INFO = "lead_img_path";
    /**
     * Same text "lead_url" as LEAD_URL_PARAM and LEAD_IMAGE_URL_NORMAL_BANNER.
     */
    public static final String LEAD_IMAGE_URL_LEAD_GET_LINK_INFO = "lead_url";
    /**
     * Key text "where_str" is also the first query name in every URL_MAIL_REGIST template.
     */
    public static final String MAIL_REGIST_DLAP_UID_PARAM = "where_str";
    public static final String URL_AHEAD_TICKET_LIST = "/appli/item/ahead_ticket/list/?";
    public static final String URL_AHEAD_TICKET_USE = "/appli/item/ahead_ticket/use/?";
    public static final String URL_COMFIRM_GGL_RECEIPT_START = "/php/billing/comfirm_ggl_receipt_start.php";
    public static final String URL_COMFIRM_GGL_RECEIPT_FINISH = "/php/billing/comfirm_ggl_receipt_finish.php";
    public static final String URL_DOWNLOAD_LIST = "/cgi-bin/appli/appli_download_list.cgi";
    /**
     * Ends in "/?" after a .php name, so appended text forms the query string.
     */
    public static final String URL_AHEAD_TICKET_COMPLETE = "/php/billing/comfirm_ggl_receipt.php/?";
    /**
     * Two %s slots, dlap_uid then gstory_id. format(URL_SCENE_EXTRA, "u1", "g5") gives
     * "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=u1&gstory_id=g5".
     */
    public static final String URL_SCENE_EXTRA = "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";
    public static final String URL_APPLI_REG_DEVICE_EX = "/cgi-bin/appli/appli_reg_device_ex.cgi";
    public static final String URL_POLICY_CHECK_AGREEMENT = "/cgi-bin/appli/appli_check_agreement.cgi";
    public static final String URL_POLICY_REG_AGREEMENT = "/cgi-bin/appli/appli_reg_agreement.cgi";
    /**
     * One %s slot for the from value. String.format(URL_POLICY_VIEW_PRIVACY, "app") gives
     * "/cgi-bin/view_policy.cgi?from=app". URL_POLICY_VIEW_LICENSE below works the same way.
     */
    public static final String URL_POLICY_VIEW_PRIVACY = "/cgi-bin/view_policy.cgi?from=%s";
    public static final String URL_POLICY_VIEW_LICENSE = "/cgi-bin/view_license.cgi?from=%s";
    public static final String URL_REVIEW_CHECK = "/appli/ios_review_check/?";
    /**
     * Absolute license bases in the usual live, qa, preview order, each ending with a slash. The
     * relative template URL_POLICY_VIEW_LICENSE is separate from these.
     */
    public static final String URL_VIEW_LICENSE_DOMAIN_LIST[] = {
            "http://terms.live.example/license/ggl/",
            "http://terms.qa.example/license/ggl/",
            "http://terms.preview.example/license/ggl/"
    };
    /**
     * mail url
     */
    public static final String[] URL_MAIL_REGIST = {
            "http://ads.live.example/ggl/fkshu_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s",
            "http://ads.qa.example/ggl/fkshu_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s",
            "http://ads.preview.example/ggl/fkshu_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s"
    };
    /**
     * リード文/バナー
     */
    public static final String LEAD_IMAGE_URL_NORMAL_BANNER = "lead_url";
    /**
     * Suffixes _2, _3 and _4 equal the values of NEW_BANNER_TYPE, OLD_BANNER_TYPE and
     * POP_BANNER_TYPE. The normal-banner keys carry no suffix.
     */
    public static final String LEAD_IMAGE_URL_NEW_BANNER = "lead_url_2";
    public static final String LEAD_IMAGE_URL_OLD_BANNER = "lead_url_3";
    public static final String LEAD_IMAGE_URL_POP_BANNER = "lead_url_4";
    public static final String LEAD_IMAGE_PATH_NORMAL_BANNER = "lead_img_path";
    public static final String LEAD_IMAGE_PATH_NEW_BANNER = "lead_img_path_2";
    public static final String LEAD_IMAGE_PATH_OLD_BANNER = "lead_img_path_3";
    public static final String LEAD_IMAGE_PATH_POP_BANNER = "lead_img_path_4";
    /**
     * Holds {2, 3, 4}, the suffixed banner types, and leaves out NORMAL_BANNER_TYPE (1). Its
     * values equal the key suffixes above, such as 3 and "lead_img_path_3".
     */
    public static final int[] LEAD_IMAGE_PATH_ARRAY_PARAM =
            new int[]{NEW_BANNER_TYPE, OLD_BANNER_TYPE, POP_BANNER_TYPE};
    /**
     * From here, the message fields are null at load and are filled only by init. Reading one
     * before init runs gives null.
     */
    public static String UNEXPECTED_ERROR = null;
    public static String TITLE_NAME_CATEGORY = null;
    public static String TITLE_NAME_INTERRUPT = null;
    public static String TITLE_NAME_SETTING = null;
    public static String TITLE_NAME_HISTORY = null;
    public static String PROGRESS_SCENARIO_MSG = null;
    public static String PROGRESS_CONNECT_MSG = null;
    public static String PROGRESS_SCREEN_MSG = null;
    public static String PROGRESS_DLLIST_MSG = null;
    public static String IMG_SAVE_TITLE = null;
    public static String PROGRESS_IMAGE_MSG = null;
    public static String CONF_RESTART = null;
    public static String CONF_PUSH = null;
    public static String CONF_BROWSER = null;
    public static String CONF_DL = null;
    public static String MAIL_SUBJECT = null;
    public static String MES_GAMEDATA_DOWNLOAD = null;
    /**
     * An int starting at 0, which init never changes.
     */
    public static int charaNumber = 0;
    public static String Dl_CHARA_CHOICE_STORY_BUTTON_EXPLANATION = null;
    public static String Dl_CHARA_CHOICE_RELATION_BUTTON_EXPLANATION = null;
    public static String MAIN_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String ANOTHER_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = null;
    /**
     * Neither branch of init assigns this field, so it stays null until other code stores a value.
     */
    public static String EPI_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String ANOTHER_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String SEASON1_TAB_BUTTON_EXPLANATION = null;
    public static String SEASON2_TAB_BUTTON_EXPLANATION = null;
    public static String SEASON3_TAB_BUTTON_EXPLANATION = null;
    public static String SUBSTORY_TAB_BUTTON_EXPLANATION = null;
    public static String UNDELIVERED_TAB_BUTTON_EXPLANATION = null;
    /**
     * Only the ENGLISH branch of init assigns this field.
     */
    public static String DELIVERED_TAB_BUTTON_EXPLANATION = null;
    public static String CONTINUE_BUTTON_EXPLANATION = null;
    public static String CHARA_SELECT_BUTTON_EXPLANATION = null;
    public static String PROLOGUE_BUTTON_EXPLANATION = null;
    public static String TUTO_PROLOGUE_BUTTON_EXPLANATION = null;
    public static String STORY_LIST_BUTTON_EXPLANATION = null;
    public static String Dl_TITLE_STORY_BUTTON_EXPLANATION = null;
    public static String CATALOG_BUTTON_EXPLANATION = null;
    public static String HELP_BUTTON_EXPLANATION = null;
    public static String INFO_BUTTON_EXPLANATION = null;
    public static String SETTING_BUTTON_EXPLANATION = null;
    public static String SEASON01_BUTTON_EXPLANATION = null;
    /**
     * Declared as CharSequence, but init stores String values cast from getText.
     */
    public static CharSequence GameEnd_MSG = null;
    public static CharSequence GameCancel_MSG = null;
    public static CharSequence GameConfirm_MSG = null;
    public static String NOTIFICATION_MESSAGE = null;
    public static String READ_BUTTON_EXPLANATION = null;
    public static String FLICK_BUTTON_EXPLANATION = null;
    public static String FORCEUPDATE_MSG = null;
    public static String MAIL_ADDRESS_NULL_ERROR = null;
    public static String MAIL_ADDRESS_REGIST_ERROR = null;
    public static String NAME_CHARACTER_ERROR = null;
    public static String MAILER_ACTIVATE_MSG = null;
    public static String COMMON_YES = null;
    public static String COMMON_NO = null;
    public static String COMMON_OK = null;
    public static String CONNECT_ERROR = null;
    public static String APPLI_ERROR = null;
    public static String PROGRESS_WEB_MSG = null;
    public static String CONNECT_MEMORY_CHECK = null;
    /**
     * CONNECT_RETRY and CONNECT_MEMORY_CHECK are assigned only in the ENGLISH branch of init and
     * stay null on the default path.
     */
    public static String CONNECT_RETRY = null;
    public static String COMMON_PURCHASE = null;
    public static String PURCHASE_MSG = null;
    public static String EXPRESSION_WEBSITE_MSG = null;
    public static String MAIL_REGISTRATION_COMPLETE = null;
    public static String SEQ_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String SEQ_STORY_BUY_BUTTON_EXPLANATION = null;
    public static String INCORRECT_NAME_MSG = null;
    public static String STORY_SELECT_BUTTON_EXPLANATION = null;
    /**
     * The three review messages are assigned only in the default branch of init. Callers must
     * expect null while LANGUAGE is ENGLISH.
     */
    public static String REVIEW_TITLE_MSG = null;
    public static String REVIEW_OK_MSG = null;
    public static String REVIEW_NG_MSG = null;
    public static String FREE_LIMIT_SCENARIO_MSG = null;
    public static String INCORRECT_MAIL_MSG = null;
    public static String INCORRECT_NAME_ERROR_MSG = null;
    /**
     * The only message field with a non-null literal, and init never overwrites it, whichever
     * branch runs.
     */
    public static String FREE_SCENARIO_TYPE_ID_MAIN_STORY_BUY_BUTTON_EXPLANATION = "本編１話目を無料で読むことができます。※次へ進むには再度タップします。";
    public static String TEXT_KCAFE_LINK = null;

    /**
     * Reads each message from context's Resources into the static fields. It needs a non-null
     * context and must run before any message field is read. Calling it again re-reads the same
     * resources and overwrites the fields.
     */
    public static void init(Context context) {
        // LANGUAGE is a static final constant, so every call takes the same branch.
        switch (LANGUAGE) {
            case ENGLISH:
                // Resources.getText returns a String for plain text but a Spanned object for a
                // styled resource. The (String) cast throws ClassCastException if a resource
                // carries styling, so each resource read here must be plain text.
                COMMON_YES = (String) context.getResources().getText(R.string.common_yes_en);
                COMMON_NO = (String) context.getResources().getText(R.string.common_no_en);
                COMMON_OK = (String) context.getResources().getText(R.string.common_ok_en);
                CONNECT_ERROR = (String) context.getResources().getText(R.string.connect_error_en);
                CONNECT_RETRY = (String) context.getResources().getText(R.string.connect_retry_en);
                CONNECT_MEMORY_CHECK = (String) context.getResources().getText(R.string.connect_memory_check_en);
                APPLI_ERROR = (String) context.getResources().getText(R.string.appli_error_en);
                UNEXPECTED_ERROR = (String) context.getResources().getText(R.string.unexpected_error_en);
                TITLE_NAME_CATEGORY = (String) context.getResources().getText(R.string.title_name_category_en);
                TITLE_NAME_INTERRUPT = (String) context.getResources().getText(R.string.title_name_interrupt_en);
                TITLE_NAME_SETTING = (String) context.getResources().getText(R.string.title_name_setting_en);
                TITLE_NAME_HISTORY = (String) context.getResources().getText(R.string.title_name_history_en);
                PROGRESS_WEB_MSG = (String) context.getResources().getText(R.string.progress_web_msg_en);
                PROGRESS_SCENARIO_MSG = (String) context.getResources().getText(R.string.progress_scenario_msg_en);
                PROGRESS_CONNECT_MSG = (String) context.getResources().getText(R.string.progress_connect_msg_en);
                PROGRESS_SCREEN_MSG = (String) context.getResources().getText(R.string.progress_screen_msg_en);
                PROGRESS_DLLIST_MSG = (String) context.getResources().getText(R.string.progress_dllist_msg_en);
                IMG_SAVE_TITLE = (String) context.getResources().getText(R.string.img_save_title_en);
                PROGRESS_IMAGE_MSG = (String) context.getResources().getText(R.string.progress_image_msg_en);
                CONF_RESTART = (String) context.getResources().getText(R.string.conf_restart_en);
                CONF_PUSH = (String) context.getResources().getText(R.string.conf_push_en);
                CONF_BROWSER = (String) context.getResources().getText(R.string.conf_browser_en);
                CONF_DL = (String) context.getResources().getText(R.string.conf_dl_en);
                MAIL_SUBJECT = (String) context.getResources().getText(R.string.mail_subject_en);
                MES_GAMEDATA_DOWNLOAD = (String) context.getResources().getText(R.string.mes_gamedatadata_download_en);
                Dl_CHARA_CHOICE_STORY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_chara_choice_story_button_explanation_en);
                Dl_CHARA_CHOICE_RELATION_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_chara_choice_relation_button_explanation_en);
                MAIN_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.main_story_buy_button_explanation_en);
                ANOTHER_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.another_story_buy_button_explanation_en);
                EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.epilogue_story_buy_button_explanation_en);
                ANOTHER_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.another_epilogue_story_buy_button_explanation_en);
                SEASON1_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season1_tab_button_explanation_en);
                SEASON2_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season2_tab_button_explanation_en);
                SEASON3_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season3_tab_button_explanation_en);
                SUBSTORY_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.substory_tab_button_explanation_en);
                UNDELIVERED_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.undelivered_tab_button_explanation_en);
                DELIVERED_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.delivered_tab_button_explanation_en);
                CONTINUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.continue_button_explanation_en);
                CHARA_SELECT_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.chara_select_button_explanation_en);
                PROLOGUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.prologue_button_explanation_en);
                TUTO_PROLOGUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.tuto_prologue_button_explanation_en);
                STORY_LIST_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.story_list_button_explanation_en);
                Dl_TITLE_STORY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_title_story_button_explanation_en);
                CATALOG_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.catalog_button_explanation_en);
                HELP_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.help_button_explanation_en);
                INFO_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.info_button_explanation_en);
                SETTING_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.setting_button_explanation_en);
                SEASON01_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season01_button_explanation_en);
                GameEnd_MSG = (String) context.getResources().getText(R.string.game_end_msg_en);
                GameCancel_MSG = (String) context.getResources().getText(R.string.game_cancel_msg_en);
                GameConfirm_MSG = (String) context.getResources().getText(R.string.game_confirm_msg_en);
                NOTIFICATION_MESSAGE = (String) context.getResources().getText(R.string.notification_message_en);
                READ_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.read_button_explanation_en);
                FLICK_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.flick_button_explanation_en);
                FORCEUPDATE_MSG = (String) context.getResources().getText(R.string.forceupdate_msg_en);
                MAIL_ADDRESS_NULL_ERROR = (String) context.getResources().getText(R.string.mail_address_null_error_en);
                MAIL_ADDRESS_REGIST_ERROR = (String) context.getResources().getText(R.string.mail_address_regist_error_en);
                NAME_CHARACTER_ERROR = (String) context.getResources().getText(R.string.name_character_error_en);
                MAILER_ACTIVATE_MSG = (String) context.getResources().getText(R.string.mailer_activate_msg_en);
                COMMON_PURCHASE = (String) context.getResources().getText(R.string.common_purchase_en);
                PURCHASE_MSG = (String) context.getResources().getText(R.string.purchase_msg_en);
                EXPRESSION_WEBSITE_MSG = (String) context.getResources().getText(R.string.expression_website_msg_en);
                MAIL_REGISTRATION_COMPLETE = (String) context.getResources().getText(R.string.mail_registration_complete_en);
                SEQ_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.seq_epilogue_story_buy_button_explanation_en);
                SEQ_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.seq_story_buy_button_explanation_en);
                INCORRECT_NAME_MSG = (String) context.getResources().getText(R.string.incorrect_name_msg_en);
                STORY_SELECT_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.sub_story_list_button_explanation_en);
                FREE_LIMIT_SCENARIO_MSG = (String) context.getResources().getText(R.string.free_limit_scenario_msg_en);
                INCORRECT_MAIL_MSG = (String) context.getResources().getText(R.string.incorrect_mail_msg_en);
                INCORRECT_NAME_ERROR_MSG = (String) context.getResources().getText(R.string.incorrect_name_error_msg_en);
                TEXT_KCAFE_LINK = (String) context.getResources().getText(R.string.text_kcafe_link_en);
                // Without this break, control would fall through and overwrite the English values
                // with the default-branch ones.
                break;
            // Runs for any Language constant other than ENGLISH and mostly reads resource ids
            // without the _en suffix.
            default:
                COMMON_YES = (String) context.getResources().getText(R.string.common_yes);
                COMMON_NO = (String) context.getResources().getText(R.string.common_no);
                COMMON_OK = (String) context.getResources().getText(R.string.common_ok);
                CONNECT_ERROR = (String) context.getResources().getText(R.string.connect_error);
                APPLI_ERROR = (String) context.getResources().getText(R.string.appli_error);
                UNEXPECTED_ERROR = (String) context.getResources().getText(R.string.unexpected_error);
                TITLE_NAME_CATEGORY = (String) context.getResources().getText(R.string.title_name_category);
                TITLE_NAME_INTERRUPT = (String) context.getResources().getText(R.string.title_name_interrupt);
                TITLE_NAME_SETTING = (String) context.getResources().getText(R.string.title_name_setting);
                TITLE_NAME_HISTORY = (String) context.getResources().getText(R.string.title_name_history);
                PROGRESS_WEB_MSG = (String) context.getResources().getText(R.string.progress_web_msg);
                PROGRESS_SCENARIO_MSG = (String) context.getResources().getText(R.string.progress_scenario_msg);
                PROGRESS_CONNECT_MSG = (String) context.getResources().getText(R.string.progress_connect_msg);
                PROGRESS_SCREEN_MSG = (String) context.getResources().getText(R.string.progress_screen_msg);
                PROGRESS_DLLIST_MSG = (String) context.getResources().getText(R.string.progress_dllist_msg);
                IMG_SAVE_TITLE = (String) context.getResources().getText(R.string.img_save_title);
                PROGRESS_IMAGE_MSG = (String) context.getResources().getText(R.string.progress_image_msg);
                CONF_RESTART = (String) context.getResources().getText(R.string.conf_restart);
                CONF_PUSH = (String) context.getResources().getText(R.string.conf_push);
                CONF_BROWSER = (String) context.getResources().getText(R.string.conf_browser);
                CONF_DL = (String) context.getResources().getText(R.string.conf_dl);
                MAIL_SUBJECT = (String) context.getResources().getText(R.string.mail_subject);
                MES_GAMEDATA_DOWNLOAD = (String) context.getResources().getText(R.string.mes_gamedatadata_download);
                Dl_CHARA_CHOICE_STORY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_chara_choice_story_button_explanation);
                Dl_CHARA_CHOICE_RELATION_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_chara_choice_relation_button_explanation);
                MAIN_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.main_story_buy_button_explanation);
                ANOTHER_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.another_story_buy_button_explanation);
                EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.epilogue_story_buy_button_explanation);
                ANOTHER_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.another_epilogue_story_buy_button_explanation);
                SEASON1_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season1_tab_button_explanation);
                SEASON2_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season2_tab_button_explanation);
                SEASON3_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season3_tab_button_explanation);
                SUBSTORY_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.substory_tab_button_explanation);
                UNDELIVERED_TAB_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.undelivered_tab_button_explanation);
                CONTINUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.continue_button_explanation);
                CHARA_SELECT_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.chara_select_button_explanation);
                PROLOGUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.prologue_button_explanation);
                TUTO_PROLOGUE_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.tuto_prologue_button_explanation);
                STORY_LIST_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.story_list_button_explanation);
                Dl_TITLE_STORY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.dl_title_story_button_explanation);
                CATALOG_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.catalog_button_explanation);
                HELP_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.help_button_explanation);
                INFO_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.info_button_explanation);
                SETTING_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.setting_button_explanation);
                SEASON01_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.season01_button_explanation);
                GameEnd_MSG = (String) context.getResources().getText(R.string.game_end_msg);
                GameCancel_MSG = (String) context.getResources().getText(R.string.game_cancel_msg);
                GameConfirm_MSG = (String) context.getResources().getText(R.string.game_confirm_msg);
                NOTIFICATION_MESSAGE = (String) context.getResources().getText(R.string.notification_message);
                READ_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.read_button_explanation);
                FLICK_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.flick_button_explanation);
                FORCEUPDATE_MSG = (String) context.getResources().getText(R.string.forceupdate_msg);
                MAIL_ADDRESS_NULL_ERROR = (String) context.getResources().getText(R.string.mail_address_null_error);
                MAIL_ADDRESS_REGIST_ERROR = (String) context.getResources().getText(R.string.mail_address_regist_error);
                NAME_CHARACTER_ERROR = (String) context.getResources().getText(R.string.name_character_error);
                MAILER_ACTIVATE_MSG = (String) context.getResources().getText(R.string.mailer_activate_msg);
                COMMON_PURCHASE = (String) context.getResources().getText(R.string.common_purchase);
                PURCHASE_MSG = (String) context.getResources().getText(R.string.purchase_msg);
                EXPRESSION_WEBSITE_MSG = (String) context.getResources().getText(R.string.expression_website_msg);
                MAIL_REGISTRATION_COMPLETE = (String) context.getResources().getText(R.string.mail_registration_complete);
                SEQ_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.seq_epilogue_story_buy_button_explanation);
                // This line reads an _en id inside the default branch, as do the review messages
                // and FREE_LIMIT_SCENARIO_MSG below. Those fields get the _en resources on either
                // branch.
                SEQ_STORY_BUY_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.seq_story_buy_button_explanation_en);
                INCORRECT_NAME_MSG = (String) context.getResources().getText(R.string.incorrect_name_msg);
                STORY_SELECT_BUTTON_EXPLANATION = (String) context.getResources().getText(R.string.sub_story_list_button_explanation);
                // The review messages are set only here, so they stay null while the ENGLISH
                // branch is taken.
                REVIEW_TITLE_MSG = (String) context.getResources().getText(R.string.review_title_msg_en);
                REVIEW_OK_MSG = (String) context.getResources().getText(R.string.review_ok_msg_en);
                REVIEW_NG_MSG = (String) context.getResources().getText(R.string.review_ng_msg_en);
                FREE_LIMIT_SCENARIO_MSG = (String) context.getResources().getText(R.string.free_limit_scenario_msg_en);
                INCORRECT_MAIL_MSG = (String) context.getResources().getText(R.string.incorrect_mail_msg);
                INCORRECT_NAME_ERROR_MSG = (String) context.getResources().getText(R.string.incorrect_name_error_msg);
                TEXT_KCAFE_LINK = (String) context.getResources().getText(R.string.text_kcafe_link);
                break;
        }
    }

    /**
     * Returns true when list contains an element equal to scId. It compares by equals, so case and
     * the ".jpg" extension must match exactly.
     */
    public static boolean isEffectOn(String scId, String[] list) {
        // A linear scan over a list view of the array, with no copy. A null array makes
        // Arrays.asList throw NullPointerException, and a null scId matches only a null element.
        return Arrays.asList(list).contains(scId);
    }

}
