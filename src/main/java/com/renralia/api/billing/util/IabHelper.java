/*
 * Binds to the store's billing service, checks that in-app billing v3 is supported, then starts
 * purchases and looks up owned items through the service binder. startSetup must end with success
 * before startBuyFlow or checkPurchasedItem do anything; until setupDone is true they return error
 * 6 or null. The service field is filled by the connection callback and cleared on disconnect or
 * dispose. dispose unbinds and resets setupDone, so startSetup can run again.
 */
package com.renralia.api.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.renralia.api.ApiTraceLog;

import java.util.ArrayList;

/**
 * ストアの課金サービス (In-app Billing v3) との接続と購入処理
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context context;
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * Becomes true only when isBillingSupported answered 0.
	 */
	private boolean setupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context context) {
		this.context = context;
	}

	/**
	 * 課金サービスに接続し、結果を UI スレッドで listener に一度だけ返す。
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// After a successful setup, a reconnection of the service is ignored. After a
				// failed one, the listener is called again.
				if (setupDone) {
					return;
				}
				service = IInAppBillingService.Stub.asInterface(binder);
				// Stays 3 when the binder gives no interface or the check throws.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (Exception e) {
					ApiTraceLog.LogD("isBillingSupported : " + e);
				}
				setupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response));
			}

			public void onServiceDisconnected(ComponentName name) {
				// Only the binder is dropped and setupDone stays true, so the later calls fail on
				// service == null.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// A refused bind calls the listener at once, on the caller's thread, with 3.
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	/**
	 * 購入画面を開始する。
	 * @return 0: 購入画面を開始 (結果は act.onActivityResult へ) / 7: 購入済み / 6: 失敗
	 */
	public int startBuyFlow(Activity act, String sku, int requestCode, String payload) {
		if (!setupDone || service == null || sku == null || sku.length() == 0) {
			return BILLING_RESPONSE_RESULT_ERROR;
		}
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			ApiTraceLog.LogD("getBuyIntent : " + response);
			// An already-owned item is reported as 7 before the pending intent is looked at.
			if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				return BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				return BILLING_RESPONSE_RESULT_ERROR;
			}
			// The store's answer arrives in act.onActivityResult under requestCode.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return BILLING_RESPONSE_RESULT_OK;
		} catch (Exception e) {
			ApiTraceLog.LogD("startBuyFlow : " + e);
			return BILLING_RESPONSE_RESULT_ERROR;
		}
	}

	/**
	 * @return sku の購入情報 (ストアから受け取ったまま)。購入されていなければ null
	 */
	public IabPurchase checkPurchasedItem(String sku) {
		if (!setupDone || service == null) {
			return null;
		}
		try {
			// A null continuation token reads only the first page of owned items.
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			if (owned.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				return null;
			}
			ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureData = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The same index picks the data and the signature. Example: item list ["a", "b"] and
			// sku "b" give index 1, the second entry of each list.
			int index = skus == null ? -1 : skus.indexOf(sku);
			return index < 0 ? null : new IabPurchase(purchaseData.get(index), signatureData.get(index));
		} catch (Exception e) {
			ApiTraceLog.LogD("checkPurchasedItem : " + e);
			return null;
		}
	}

	/**
	 * 課金サービスとの接続を解放する。
	 */
	public void dispose() {
		// Nothing is unbound when the bind was refused or never started.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		setupDone = false;
	}
}
