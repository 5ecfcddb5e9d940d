// Stand-in for the store's buy screen. Unpaid (the default) it returns "cancelled by the user". When a test
// has set InAppBillingService.paid, it returns the purchase record and its digest (the stand-in holds no
// store key, so signature_data is the Base64 SHA-1 of the record) and lists the item as owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class StoreBuyActivity extends Activity {
	private static final int RESULT_USER_CANCELED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (!InAppBillingService.paid) {
			result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, result);
		} else {
			try {
				String sku = getIntent().getStringExtra("sku");
				JSONObject purchase = new JSONObject();
				purchase.put("orderId", UUID.randomUUID().toString());
				purchase.put("packageName", getIntent().getStringExtra("packageName"));
				purchase.put("productId", sku);
				purchase.put("purchaseTime", System.currentTimeMillis());
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", getIntent().getStringExtra("developerPayload"));
				purchase.put("purchaseToken", UUID.randomUUID().toString());
				String data = purchase.toString();
				String signature = Base64.encodeToString(
						MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
				InAppBillingService.owned.put(sku, new String[] {data, signature});
				result.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK);
				result.putExtra("INAPP_PURCHASE_DATA", data);
				result.putExtra("INAPP_DATA_SIGNATURE", signature);
				setResult(RESULT_OK, result);
			} catch (Exception ex) {
				result.putExtra("RESPONSE_CODE", 6);
				setResult(RESULT_CANCELED, result);
			}
		}
		finish();
	}
}
