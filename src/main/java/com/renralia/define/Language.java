/*
 * Maps each supported display language to a numeric code, an int array of layout resource ids, and
 * its language-specific screens for mail info, player-name change and sign-up name. Callers pick a
 * constant and call its overrides instead of naming the En view classes themselves. getApiGraphics
 * supplies the ApiGraphics that those screens then init and draw with. ENGLISH is the only
 * constant, passing code 1 and AppKoiGame.layoutRfiles_en.
 */
package com.renralia.define;

import android.view.SurfaceHolder;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.view.ViewDlChangePlayNameEn;
import com.renralia.view.ViewDlMailInfoEn;
import com.renralia.view.ViewDlMailInfoOnceEn;
import com.renralia.view.ViewDlMenuSignUpNameEn;

public enum Language {
	/**
	 * Each constant must override every abstract method declared below, so a new language needs
	 * its own view and graphics classes for each one.
	 */
	ENGLISH(1, AppKoiGame.layoutRfiles_en) {
		public void initMailInfo(ApiGraphics gra) {
			ViewDlMailInfoEn.init(gra);
		}

		public void initMailInfoOnce(ApiGraphics gra) {
			ViewDlMailInfoOnceEn.init(gra);
		}

		public boolean isMailInfoBackButtonPressed() {
			return ViewDlMailInfoEn.backButtonPressed();
		}

		public boolean isMailInfoOnceBackButtonPressed() {
			return ViewDlMailInfoOnceEn.backButtonPressed();
		}

		// Returns a new ApiGraphicsEn bound to the given SurfaceHolder on every call.
		public ApiGraphics getApiGraphics(SurfaceHolder ho) {
			return new ApiGraphicsEn(ho);
		}

		public void initChangePlayName(ApiGraphics gra) {
			ViewDlChangePlayNameEn.init(gra);
		}

		public void drawChangePlayName(ApiGraphics gra) {
			ViewDlChangePlayNameEn.draw(gra);
		}

		public void initSignUpName(ApiGraphics gra) {
			ViewDlMenuSignUpNameEn.init(gra);
		}

		public void drawSignUpName(ApiGraphics gra) {
			ViewDlMenuSignUpNameEn.draw(gra);
		}
	};

	private int code;
	private int[] rfiles;

	private Language(int code, int[] rfiles) {
		this.code = code;
		this.rfiles = rfiles;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for any i outside 0 to getLayoutRfilesLength() - 1.
	 */
	public int getLayoutRfile(int i) {
		return rfiles[i];
	}

	/**
	 * Returns the stored array reference itself, so writes made by a caller show up in every later
	 * getter call.
	 */
	public int[] getLayoutRfiles() {
		return rfiles;
	}

	public int getLayoutRfilesLength() {
		return rfiles.length;
	}

	public abstract void initMailInfo(ApiGraphics gra);

	public abstract void initMailInfoOnce(ApiGraphics gra);

	public abstract boolean isMailInfoBackButtonPressed();

	public abstract boolean isMailInfoOnceBackButtonPressed();

	public abstract ApiGraphics getApiGraphics(SurfaceHolder ho);

	public abstract void initChangePlayName(ApiGraphics gra);

	public abstract void drawChangePlayName(ApiGraphics gra);

	public abstract void initSignUpName(ApiGraphics gra);

	public abstract void drawSignUpName(ApiGraphics gra);
}
