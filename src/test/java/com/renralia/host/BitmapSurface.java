// The start's host part, not a test: the surface that the display would give a SurfaceView. Robolectric's own
// SurfaceView holder never creates a surface and its lockCanvas() returns null, so this shadow hands each SurfaceView
// a holder whose canvas draws into a Bitmap, and punches the SurfaceView's hole in its window as the compositor does.
package com.renralia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
	/** One frame at 60 fps: lockCanvas waits for it, as a display's buffer queue does. */
	private static final long FRAME_MS = 16;

	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The window shows the surface through a transparent hole where the SurfaceView lies (draw is skipped). */
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	@Implementation
	protected void draw(Canvas canvas) {
		dispatchDraw(canvas);
	}

	/**
	 * A VideoView is a SurfaceView too and gets its surface the same way; its own code then plays the video through
	 * the MediaPlayer (this replaces Robolectric's VideoView shadow, which would not be a BitmapSurface).
	 */
	@Implements(VideoView.class)
	public static class Video extends BitmapSurface {
	}

	/** A surface backed by two bitmaps: the game draws into back, each post copies it to front. */
	static class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		private final ReentrantLock surfaceLock = new ReentrantLock();
		private final Paint copy = new Paint();
		private volatile boolean created;
		private int fixedWidth, fixedHeight, format = PixelFormat.RGBA_8888;
		private Bitmap back, front;
		private long lastFrame;

		Holder() {
			copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}

		boolean isCreated() {
			return created;
		}

		/** The surface appears (the window became visible): surfaceCreated, then surfaceChanged. */
		void create(int viewWidth, int viewHeight) {
			int w = fixedWidth > 0 ? fixedWidth : viewWidth, h = fixedHeight > 0 ? fixedHeight : viewHeight;
			if (back == null || back.getWidth() != w || back.getHeight() != h) {
				// Only a new size takes the lock: no frame can be drawing then, the old surface being gone.
				surfaceLock.lock();
				try {
					back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					back.eraseColor(Color.BLACK);
					synchronized (this) {
						front = back.copy(Bitmap.Config.ARGB_8888, true);
					}
				} finally {
					surfaceLock.unlock();
				}
			}
			created = true;
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
			}
			for (Callback c : callbacks) {
				c.surfaceChanged(this, format, w, h);
			}
		}

		/** The surface goes away (the window was hidden); lockCanvas gives null from now on. */
		void destroy() {
			if (created) {
				created = false;
				for (Callback c : callbacks) {
					c.surfaceDestroyed(this);
				}
			}
		}

		/** The last posted frame, or null before the first surface. */
		synchronized Bitmap frame() {
			return front == null ? null : front.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public Canvas lockCanvas() {
			long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			lastFrame = System.currentTimeMillis();
			surfaceLock.lock();
			if (!created) {
				surfaceLock.unlock();
				return null;
			}
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			Canvas canvas = lockCanvas();
			if (canvas != null && dirty != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			if (!surfaceLock.isHeldByCurrentThread()) {
				throw new IllegalStateException("surface not locked by this thread");
			}
			synchronized (this) {
				new Canvas(front).drawBitmap(back, 0, 0, copy);
			}
			surfaceLock.unlock();
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
			fixedWidth = width;
			fixedHeight = height;
		}

		@Override
		public void setSizeFromLayout() {
			fixedWidth = fixedHeight = 0;
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return back == null ? new Rect() : new Rect(0, 0, back.getWidth(), back.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
