/*
 * Animates a fixed set of falling drops that all use one bitmap. The constructor records the
 * visible area, init decodes the image and creates the drops, and then update and draw are called
 * in turn each frame. update moves every drop by a step taken from the wall-clock time since the
 * previous update, capped at MOVE_Y_MAX, and restarts any drop that has passed the bottom edge at
 * a new random x above the screen.
 */
package com.renralia.effect;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renralia.api.ApiGraphics;

import java.util.ArrayList;

public class EffectRaining {

	final int RAIN_COUNT = 30;
	// 落下速度係数
	final double MOVE_PER_MSEC = 1.0;
	// 最大移動量
	final int MOVE_Y_MAX = 100;
	
	
	/**
	 * 使用画像
	 */
	private Bitmap _bitmap;

	/**
	 * 降り注いでる粒達
	 */
	private ArrayList<RainDrop> _rains;

	/**
	 * 画面内の領域
	 */
	private int _maxX;
	private int _maxY;

	private int _moveY = 20;

	private long _previous;
	
	public EffectRaining( int maxX, int maxY ) {
		_rains = new ArrayList<RainDrop>();
		
		setVisibleSize( maxX, maxY );
	}
	
	public void init( Activity activity, int imageId ) {
		Resources r = activity.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		_bitmap = BitmapFactory.decodeResource( r, imageId, options );
		// The drops read _maxX and _maxY in their constructors, so setVisibleSize (run by the
		// constructor) must have set the area before init.
		for ( int i = 0; i < RAIN_COUNT; ++i ) {
			_rains.add( new RainDrop() );
		}
		
		_previous = System.currentTimeMillis();
	}

	
	public void setVisibleSize( int x, int y ) {
		_maxX = x;
		_maxY = y;
	}
	
	public void draw( ApiGraphics aGra ) {
		for ( RainDrop r : _rains ) {
			aGra.drawImage( _bitmap, r.x, r.y );
		}
	}
	
	public void update() {
		long current = System.currentTimeMillis();
		
		// 経過時間に応じた移動量
		_moveY = (int) ( ( current - _previous ) * MOVE_PER_MSEC );
		if ( _moveY > MOVE_Y_MAX ) {
			_moveY = MOVE_Y_MAX;
		}
		for ( RainDrop r : _rains ) {
			r.update();
			if ( !r.isAlive() ) {
				r.rebirth();
			}
		}
		_previous = current;
	}

	// 雨水さん
	class RainDrop {
		public int x;
		public int y;
		public RainDrop() {
			rebirth();
			// 初期化時はランダムな位置に
			y = (int) ( _maxY * Math.random() * 2 ) - _maxY;
		}

		// 生き返れ(新規生成時に)
		public void rebirth() {
			x = (int) ( _maxX * Math.random() );
			// A restarted drop begins one full screen height above the top edge, so it falls that
			// far before it shows.
			y = -_maxY;
		}
		// 移動する
		public void update() {
			y += _moveY;
		}
		// 画面内に存在しているか
		public boolean isAlive() {
			return ( y < _maxY );
		}
	}
	
	
}
