// Stand-in for the store's billing service (the store app is not rebuilt). It answers unpaid: its buy
// screen (StoreBuyActivity) returns "cancelled by the user" and it lists no purchases. Only code among the
// tests sets `paid`; then the buy screen completes the purchase and the item is listed as owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {
	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;

	/** Set only by tests: whether the buy screen completes a purchase. */
	public static boolean paid = false;
	/** Items bought while paid: sku to {purchase data, signature}; unpaid, none is listed. */
	static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				if (paid && owned.containsKey(sku)) {
					bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
					return bundle;
				}
				Intent buy = new Intent(InAppBillingService.this, StoreBuyActivity.class);
				buy.putExtra("packageName", packageName);
				buy.putExtra("sku", sku);
				buy.putExtra("developerPayload", developerPayload);
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle bundle = new Bundle();
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				for (Map.Entry<String, String[]> item : owned.entrySet()) {
					if (paid) {
						skus.add(item.getKey());
						data.add(item.getValue()[0]);
						signatures.add(item.getValue()[1]);
					}
				}
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return bundle;
			}
		};
	}
}
