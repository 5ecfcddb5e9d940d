/*
 * Returns a text size scaled by the ratio of the default display's physical width in inches to a
 * 3.33-inch (800/240) reference width.
 */
package com.renralia.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ApiTextScaleSize {

	// 基準画面(幅800px / 240dpi)の横インチ数との比で文字サイズを拡縮する
	public static float setScaleSize( final Context context, final float size ) {

		float scale_size = size;
		float scale = 1.0f;

		float def_x = 800;
		float def_y = 240;
		float def_dpi = def_x / def_y;

		
		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		 
		Display disp = wm.getDefaultDisplay();
		
		DisplayMetrics metrics =  new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics( metrics );
		 		
		// The width in inches is pixels divided by xdpi. For example, 1080 px at 480 xdpi is 2.25,
		// so scale is 0.675 and a size of 20 becomes 13.5.
		float div_x = disp.getWidth() / metrics.xdpi;
		scale = div_x / def_dpi ;
		
	    scale_size *= scale;
	   	
	    return scale_size;
	}
}
