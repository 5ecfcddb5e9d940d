package com.renralia.g.fkshu.en;

/** 
 * Build 環境で該当アプリのDEBUG変数をチェックする
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
