/*
 * Keeps words whole: a line break that would split a word moves back to the last space in the
 * line, which drawText then skips.
 */
package com.renralia.api;

import android.view.SurfaceHolder;

/**
 * 描画クラス（英語）. Wraps text between words.
 */
public class ApiGraphicsEn extends ApiGraphics {

	public ApiGraphicsEn(SurfaceHolder holder) {
		super(holder);
	}

	@Override
	protected int lineEnd(String str, int start, int width) {
		int end = super.lineEnd(str, start, width);
		if (end < str.length() && str.charAt(end) != ' ' && str.charAt(end) != '\n') {
			int space = str.lastIndexOf(' ', end - 1);
			// With no space after start, the word is split where the base break fell.
			if (space > start) {
				end = space;
			}
		}
		return end;
	}
}
