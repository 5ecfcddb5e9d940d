/*
 * Keeps the store product IDs of the five ticket buttons.
 */
package com.renralia.api;

/**
 * 先読みチケットの商品ID (チケットボタン 0〜4)
 */
public class ApiDlGetAheadTicketData {
	public static String[] producId = new String[5];
}
