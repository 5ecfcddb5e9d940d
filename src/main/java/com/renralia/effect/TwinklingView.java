package com.renralia.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renralia.api.ApiPackageMgr;

public class TwinklingView extends View {

	EffectTwinkling _effect = new EffectTwinkling();

	public TwinklingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TwinklingView(Context context) {
		super(context);
	}

	// 描画領域
	public void setRect(Rect rect) {
		_effect.setRect(rect);
	}
	
	// 描画領域を自動で設定
	public void setupRect() {
		// The stars are drawn on this view's own canvas, so the area is the view's own size from
		// (0, 0). The size is zero before layout, so call this after the view is laid out.
		int left = 0;
		int top = 0;
		int right = this.getWidth();
		int bottom = this.getHeight();
		this.setRect( new Rect(left, top, right, bottom) );
	}

	public void setParticle(int id) {
		_effect.setParticle(this.getContext(), id);
	}
	
	/**
	 * Posts the invalidate through the handler so callers on any thread can ask for a redraw;
	 * onDraw then paints the current stars.
	 */
	public void handleInvalidate() {
		// View を描画してれ、と依頼。onDraw が呼ばれる。
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				TwinklingView.this.invalidate();
			}
		});
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this._effect.draw(canvas);
	}

	// 待機時に呼んで。
	public void randomGenerate( double rate ) {
		_effect.randomGenerate( rate );
	}
	
	public void clear() {
		_effect.clear();
	}
	
	public void generate( double rate, int x, int y ) {
		_effect.generate( rate, x, y);
	}
	
	public void update() {
		_effect.update();
	}
}
