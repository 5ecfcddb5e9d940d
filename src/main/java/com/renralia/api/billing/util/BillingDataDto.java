/*
 * Keeps the values of the purchase in progress in static fields. Every caller therefore shares one
 * set, and a new purchase overwrites the last one. Each value is null until it is set.
 */
package com.renralia.api.billing.util;

/**
 * 課金処理中に保持する値 (BillingMain が設定し、読み出す)
 */
public class BillingDataDto {
	private static String productNumber;
	private static String purchaseData;
	private static String signatureData;
	private static String buyTempData;

	public static String getProductNumber() {
		return productNumber;
	}

	public static void setProductNumber(String productNumber) {
		BillingDataDto.productNumber = productNumber;
	}

	public static String getPurchaseData() {
		return purchaseData;
	}

	public static void setPurchaseData(String purchaseData) {
		BillingDataDto.purchaseData = purchaseData;
	}

	public static String getSignatureData() {
		return signatureData;
	}

	public static void setSignatureData(String signatureData) {
		BillingDataDto.signatureData = signatureData;
	}

	public static String getBuyTempData() {
		return buyTempData;
	}

	public static void setBuyTempData(String buyTempData) {
		BillingDataDto.buyTempData = buyTempData;
	}
}
