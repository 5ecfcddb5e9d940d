/*
 * An ImageButton subclass that carries a description string, a selected flag, a target menu mode
 * and normal and selected bitmaps for other code to read and set. startSound plays one fixed sound
 * effect, and shiftMenuMode hands nextMode to MainView.setMenuMode.
 */
package com.renralia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.renralia.api.ApiMediaMgr;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class SelectableButton extends ImageButton {

	/** 説明文 */
	private String explanationText;

	/** 説明文を表示しているか */
	private boolean isSelected;

	/** 台詞ボタンの場合,次の画面へのモード */
	private int nextMode;

	/** 非選択時の画像 */
	private Bitmap normalBmp;

	/** 選択時の画像 */
	private Bitmap selectedBmp;

	/** エラーの文字列 */
	private final static String ERROR_TEXT = "説明文がセットされていません！説明文をセットしてください。";

	/** トランスレーションアニメーションインスタンス */
	public static TranslateAnimation exTextTranslateAnime = null;

	/** Context */
	Context mContext;

	/**
	 * Only the two-argument constructor stores the context and the placeholder text, so with this
	 * one mContext and explanationText stay null.
	 */
	public SelectableButton(Context context) {
		super(context);
	}

	public SelectableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The placeholder error message stays as the explanation until setExplanationText replaces
		// it.
		this.setExplanationText(ERROR_TEXT);
		this.setIsSelected(false);
	}

	public String getExplanationText() {
		return explanationText;
	}

	public void setExplanationText(String explanationText) {
		this.explanationText = explanationText;
	}

	public boolean getIsSelected() {
		return this.isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getNextMode() {
		return this.nextMode;
	}

	public void setNextMode(int nextMode) {
		this.nextMode = nextMode;
	}

	/**
	 * ボタンクリック時のSE再生
	 */
	public void startSound() {
		ApiMediaMgr.startSoundEffect(R.raw.se_04);
	}

	/**
	 * ボタンクリック時の画面遷移
	 */
	public void shiftMenuMode() {
		// nextMode is passed unchanged and is 0 when setNextMode was never called.
		MainView.setMenuMode(nextMode);
	}

	public Bitmap getNormalBmp() {
		return normalBmp;
	}

	public void setNormalBmp(Bitmap normalBmp) {
		this.normalBmp = normalBmp;
	}

	public Bitmap getSelectedBmp() {
		return selectedBmp;
	}

	public void setSelectedBmp(Bitmap selectedBmp) {
		this.selectedBmp = selectedBmp;
	}
}
