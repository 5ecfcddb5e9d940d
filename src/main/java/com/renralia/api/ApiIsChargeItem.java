package com.renralia.api;

/**
 * 現在のストーリー (gstory_type_id, mainStoryOrAnother) が購入済みかどうか
 */
public class ApiIsChargeItem {
	/**
	 * UI スレッドから呼ばれるため通信はせず、サーバーの payment_flag から保存済みの購入状態を返す。
	 * サブストーリー (genre 4) はキャラクター一覧の payment_flag も見る。
	 */
	public static boolean isChargeItem() {
		if (ApiGameData.genre_id == 4 && ApiGameData.paymentFlag != null
				&& "1".equals(ApiGameData.paymentFlag.get(String.valueOf(ApiGameData.gstory_type_id)))) {
			return true;
		}
		return ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother);
	}
}
