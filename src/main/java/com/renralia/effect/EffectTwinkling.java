/*
 * Spawns short-lived sparkles that fade in and then out. They are kept in one queue that the
 * spawning, update, clear and draw calls share, each locking on that queue. Sparkles are added
 * either at random inside the area given to setRect or at given coordinates. Each update ages
 * every sparkle by one frame and drops expired ones from the head. Either draw method renders
 * every sparkle centred on its point, with an alpha that rises and falls over its life.
 */
package com.renralia.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renralia.api.ApiGraphics;

import java.util.LinkedList;

public class EffectTwinkling {
	
	final int LIFE_MAX = 30;
	
	private Rect _rect;
	private Bitmap _bitmap;
	
	private LinkedList<StarDrop> _stars;
	
	public EffectTwinkling() {
		_rect = new Rect(0,0,0,0);
		_stars = new LinkedList<EffectTwinkling.StarDrop>();
	}
	
	public void setRect( Rect rect ) {
		_rect = rect;
	}
	
	public void setParticle(Context context, int imageId) {
		Resources r = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        _bitmap = BitmapFactory.decodeResource( r, imageId, options );
	}
	
	public void clear() {
		synchronized (_stars) {
			_stars.clear();
		}
	}
	
	// ランダムな位置に生成
	public void randomGenerate( double rate ) {
		// rate is the chance per call of adding one sparkle: 0 never adds one, and 1 or more
		// always adds one.
		if ( Math.random() < rate) {
			synchronized (_stars) {
				_stars.offer( new StarDrop() );
			}
		}
	}

	// 指定位置に生成
	public void generate( double rate, int x, int y ) {
		if ( Math.random() < rate) {
			synchronized (_stars) {
				_stars.offer( new StarDrop(x, y) );
			}
		}
	}

	public void draw(ApiGraphics aGra) {
		if ( _bitmap != null ) {
			synchronized (_stars) {
				for (StarDrop u : _stars) {
					double p = u.progress();
					int width = _bitmap.getWidth();
					int height = _bitmap.getHeight();
					// Alpha follows 4p(1-p). It is 0 at frame 0 and reaches 255 halfway (p = 0.5).
					// For example, p = 0.25 gives 255*4*0.75*0.25, about 191.
					aGra.drawImage( _bitmap, u.x - width / 2, u.y - height / 2, 1.0f, (int)(255 * 4 * ( 1 - p ) * p ) );
				}
			}
		}
    }

	

	public void draw( Canvas canvas ) {
		if ( _bitmap != null ) {
			synchronized (_stars) {
				for ( StarDrop u : _stars) {
					double p = u.progress();
					// This is the same fade curve as the ApiGraphics version, applied here through
					// a Paint on a plain Canvas.
					int alpha = (int)( 255 * 4 * ( 1 - p ) * p );
					
					int width = _bitmap.getWidth();
					int height = _bitmap.getHeight();
					Rect imgrect = new Rect( 0, 0, width, height );
					Rect dest = new Rect( u.x - width / 2, u.y - height / 2,
							u.x + width / 2, u.y + height / 2 );
					Paint paint = new Paint();
					paint.setAlpha(alpha);
					canvas.drawBitmap( _bitmap, imgrect, dest, paint );
				}
			}
		}
	}

	public void update() {
		if ( !_stars.isEmpty() ) {
			synchronized (_stars) {
				for ( StarDrop u : _stars ) {
					u.update();
				}
				// Sparkles are appended in order of creation and all age by one per update, so the
				// oldest sit at the head, and removal stops at the first sparkle that is still
				// alive.
				while ( !_stars.isEmpty() && !_stars.peek().isAlive() ) {
					_stars.poll();
				}
			}
		}
	}
	
	class StarDrop {
		public int frame = 0;
		public int x;
		public int y;
		public StarDrop() {
			// x falls from left up to but not including right, and y likewise between top and
			// bottom. With the default empty Rect, every random sparkle lands at (0, 0).
			int width = _rect.right - _rect.left;
			int height = _rect.bottom - _rect.top;
			int w = (int) ( width * Math.random() );
			int h = (int) ( height * Math.random() );
			x = _rect.left + w;
			y = _rect.top + h;
		}
		public StarDrop( int x, int y ) {
			this.x = x;
			this.y = y;
		}
		public boolean isAlive() {
			return frame < LIFE_MAX;
		}
		public double progress() {
			// frame counts up to LIFE_MAX, so progress runs from 0.0 to 1.0 over a sparkle's 30
			// updates.
			return frame / (double)LIFE_MAX;
		}
		
		public void update() {
			++frame;
		}
	}

}
