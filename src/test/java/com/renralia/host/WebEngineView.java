// The start's host part, not a test: the view side of the web engine behind a device's WebView. Robolectric's WebView
// has no engine, so the frame that layout gives it is never set (it stays 0x0) and it takes no touch: a tap on a shown
// page fell through to the views under it. This shadow keeps Robolectric's WebView shadow and adds the two.
package com.renralia.host;

import android.view.MotionEvent;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebEngineView extends ShadowWebView {
	@RealObject
	private WebView view;

	/** The frame that layout gives the view is its own, as for any view. */
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		boolean changed = view.getLeft() != left || view.getTop() != top || view.getRight() != right || view.getBottom() != bottom;
		view.setRight(right);
		view.setBottom(bottom);
		view.setLeft(left);
		view.setTop(top);
		return changed;
	}

	/** The page takes every touch on its area (a tap on a link is the launcher's `link` command). */
	@Implementation(methodName = "onTouchEvent")
	protected boolean takeTouch(MotionEvent event) {
		return true;
	}
}
