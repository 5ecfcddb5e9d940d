/*
 * Wraps a billing response code; only 0 counts as success.
 */
package com.renralia.api.billing.util;

/**
 * ストア課金サービスの応答コード (0: 正常)
 */
public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
