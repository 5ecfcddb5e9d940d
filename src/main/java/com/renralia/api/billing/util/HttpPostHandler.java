package com.renralia.api.billing.util;

/**
 * HttpPostTask の結果通知 (どちらも UI スレッドで呼ばれる)
 */
public interface HttpPostHandler {
	/** @param response 受信した本文 (未デコード) */
	void onPostSuccess(String response);

	/** @param response 失敗理由 (ダイアログに表示される) */
	void onPostFailed(String response);
}
