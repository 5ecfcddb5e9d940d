/*
 * Holds the purchase data and signature of one owned item in two final fields, which the getters
 * return unchanged.
 */
package com.renralia.api.billing.util;

/**
 * 購入済みアイテムの購入情報と署名 (ストアから受け取ったまま)
 */
public class IabPurchase {
	private final String purchaseData;
	private final String signatureData;

	public IabPurchase(String purchaseData, String signatureData) {
		this.purchaseData = purchaseData;
		this.signatureData = signatureData;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignatureData() {
		return signatureData;
	}
}
