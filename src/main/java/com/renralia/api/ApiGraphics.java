package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;

/**
 * 描画クラス. Draws on the canvas of MainView's SurfaceHolder between lock and unlock, with the origin
 * at the game area given by setDrawArea. Positions are screen pixels already scaled by the
 * callers; bitmaps are scaled by MainView.matrix (dSizeX, dSizeY) unless a form takes its own
 * scale or size. Text uses the typeface of ApiFont.setFontType.
 */
public class ApiGraphics {

	/** Colours of the name and text: 0 outline (black), 1 chosen choice, 2 text (white). */
	private static final int[] COLOR_OF_NAME = {0xFF000000, 0xFFC00000, 0xFFFFFFFF};

	public float dSizeX = 1.0f;
	public float dSizeY = 1.0f;
	public int dispbscx;
	public int dispbscy;

	private SurfaceHolder holder;
	private Canvas canvas;
	private Rect drawArea;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint();
	private Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ApiGraphics(SurfaceHolder holder) {
		this.holder = holder;
		paint.setTypeface(ApiFont.setFontType());
	}

	public static int getColorOfName(int n) {
		return COLOR_OF_NAME[n];
	}

	/**
	 * false when a canvas was obtained; only then may the frame draw, and unlock must follow.
	 */
	public boolean lock() {
		canvas = holder.lockCanvas();
		if (canvas == null) {
			return true;
		}
		enterDrawArea();
		return false;
	}

	public void unlock() {
		if (canvas != null) {
			canvas.restore();
			holder.unlockCanvasAndPost(canvas);
			canvas = null;
		}
	}

	private void enterDrawArea() {
		canvas.save();
		if (drawArea != null) {
			canvas.translate(drawArea.left, drawArea.top);
			canvas.clipRect(0, 0, drawArea.width(), drawArea.height());
		}
	}

	public void setDrawArea(int x, int y, int w, int h) {
		drawArea = new Rect(x, y, x + w, y + h);
	}

	/** Fills the whole canvas, margins included, with the current colour. */
	public void clrea() {
		canvas.restore();
		canvas.drawColor(paint.getColor());
		enterDrawArea();
	}

	public void setColor(int argb) {
		paint.setColor(argb);
	}

	/** A width above 0 draws text as an outline of that width, 0 fills it. */
	public void setStroke(float width, int argb) {
		paint.setStyle(width > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(width);
		paint.setColor(argb);
	}

	/** The code passes only "null": no shadow. */
	public void setShadowLayer(String shadow) {
		paint.clearShadowLayer();
	}

	/** x, y in pixels, w, h in base units; the current colour with alpha 0..255. */
	public void fillRop(int x, int y, int w, int h, int alpha) {
		fillPaint.setColor((alpha << 24) | (paint.getColor() & 0xFFFFFF));
		canvas.drawRect(x, y, x + w * dSizeX, y + h * dSizeY, fillPaint);
	}

	/** The source rectangle of bmp, scaled, at x, y with alpha (byte, 0..255). */
	public void drawRop(Bitmap bmp, int x, int y, int sx, int sy, int sw, int sh, byte alpha) {
		imagePaint.setAlpha(alpha & 0xFF);
		canvas.drawBitmap(bmp, new Rect(sx, sy, sx + sw, sy + sh), new RectF(x, y, x + sw * dSizeX, y + sh * dSizeY), imagePaint);
	}

	public void drawImage(Bitmap bmp, int x, int y, int sx, int sy, int sw, int sh) {
		drawRop(bmp, x, y, sx, sy, sw, sh, (byte) 255);
	}

	public void drawImage(Bitmap bmp, int x, int y) {
		Matrix m = new Matrix(ApiPackageMgr.getMainView().matrix);
		m.postTranslate(x, y);
		imagePaint.setAlpha(255);
		canvas.drawBitmap(bmp, m, imagePaint);
	}

	/** scale is absolute: 1.0f draws the bitmap at its own size. */
	public void drawImage(Bitmap bmp, int x, int y, float scale) {
		drawImage(bmp, x, y, scale, 255);
	}

	public void drawImage(Bitmap bmp, int x, int y, float scale, int alpha) {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(x, y);
		imagePaint.setAlpha(alpha);
		canvas.drawBitmap(bmp, m, imagePaint);
	}

	/** Into the rectangle x, y, w, h. */
	public void drawImage(Bitmap bmp, int x, int y, int w, int h) {
		imagePaint.setAlpha(255);
		canvas.drawBitmap(bmp, null, new Rect(x, y, x + w, y + h), imagePaint);
	}

	/** y is the baseline. */
	public void drawString(String str, int x, int y) {
		canvas.drawText(str, x, y, paint);
	}

	/**
	 * Wraps str to width and draws its first count characters from the baseline y on, lineSpace
	 * apart; with swing the characters sway with counter. Returns the baseline of the next line.
	 */
	public int drawText(String str, int x, int y, int width, int count, int lineSpace, boolean flag, boolean swing, int counter) {
		int end = Math.min(count, str.length());
		int start = 0;
		while (start < end) {
			int next = lineEnd(str, start, width);
			int stop = Math.min(next, end);
			if (swing) {
				float cx = x;
				for (int i = start; i < stop; i++) {
					canvas.drawText(str, i, i + 1, cx, y + (float) Math.sin((counter + i) * 0.3) * fontHeight() / 8, paint);
					cx += paint.measureText(str, i, i + 1);
				}
			} else {
				canvas.drawText(str, start, stop, x, y, paint);
			}
			y += fontHeight() + lineSpace;
			start = next;
			if (start < str.length() && (str.charAt(start) == '\n' || str.charAt(start) == ' ')) {
				start++;
			}
		}
		return y;
	}

	/** End (exclusive) of the line that starts at start: as many characters as fit in width. */
	protected int lineEnd(String str, int start, int width) {
		int stop = str.indexOf('\n', start);
		if (stop < 0) {
			stop = str.length();
		}
		if (stop == start) {
			return start;
		}
		return start + Math.max(1, paint.breakText(str, start, stop, true, width, null));
	}

	public void setFont(int size) {
		paint.setTextSize(size);
	}

	public int fontAscent() {
		return (int) -paint.ascent();
	}

	public int fontHeight() {
		return (int) Math.ceil(paint.descent() - paint.ascent());
	}

	/** Width of one full-width character. */
	public int fontWidth() {
		return (int) paint.getTextSize();
	}

	public int fontstringWidth(String str) {
		return str == null ? 0 : (int) paint.measureText(str);
	}

	/** Number of half-width (ASCII and half-width kana) characters. */
	public int getHankakuCount(String str) {
		int n = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c <= 0x7E || (c >= 0xFF61 && c <= 0xFF9F)) {
				n++;
			}
		}
		return n;
	}

	/** Gives back a canvas still locked. */
	public void kill() {
		unlock();
	}

	/** Ends MainView's drawing loop. */
	public void killThread() {
		MainView.thread = false;
	}

	/** Frees the inflated layouts of the game screen. */
	public void removeAllViews() {
		AppKoiGame.removeAllInflater();
	}

	/** This class keeps no bitmaps; the ones just dropped by the callers go. */
	public void removeAllImages() {
		System.gc();
	}
}
