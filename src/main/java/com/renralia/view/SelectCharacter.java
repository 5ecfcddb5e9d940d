/*
 * Holds one selectable character's sprite state and eases it, frame by frame, toward a target
 * position and scale. A caller turns on isAnimation while the start position and scale hold the
 * animation's starting values. Each updateCharacter call then moves the sprite by a fixed fraction
 * of the start-to-target gap, and clears the flag once both values match. drawCharacter paints the
 * image at the current values.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiTraceLog;

public class SelectCharacter {
	private static final int DEFAULT_ALPHA = 255;
	/**
	 * Number of frames an animation takes, because each frame covers 1/7 of the start-to-target
	 * distance and of the scale change.
	 */
	private static final int ANIMATION_SPEED = 7;

	private int tag;
	private Point pos;
	private float scale;
	private Bitmap img;
	private int alpha;
	private int sort;
	private boolean isAnimation;
	private Point startAnimationPos;
	/**
	 * The constructor never sets this, so it stays 0 until setStartAnimationScale is called, and
	 * the scale step in updateCharacter is derived from it.
	 */
	private float startAnimationScale;

	public SelectCharacter(int tag, Point pos, float scale, Bitmap img,
			int sort) {
		this.tag = tag;
		this.pos = pos;
		this.scale = scale;
		this.img = img;
		this.sort = sort;
		this.alpha = DEFAULT_ALPHA;
		this.isAnimation = false;
		this.startAnimationPos = new Point(0, 0);
	}

	// getter setter
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Point getPos() {
		return pos;
	}

	public void setPos(Point pos) {
		this.pos = pos;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public Point getStartAnimationPos() {
		return startAnimationPos;
	}

	public void setStartAnimationPos(Point startAnimationPos) {
		this.startAnimationPos = startAnimationPos;
	}

	public float getStartAnimationScale() {
		return startAnimationScale;
	}

	public void setStartAnimationScale(float startAnimationScale) {
		this.startAnimationScale = startAnimationScale;
	}

	/**
	 * キャラクターの移動を処理
	 * 
	 * @param correctPos
	 *            設定値
	 */
	public void updateCharacter(Point correctPos, float correctScale) {
		if (this.isAnimation) {
			// 現在位置からの距離
			float distX = correctPos.x - this.pos.x;
			float distY = correctPos.y - this.pos.y;
			float dist = (float) Math.sqrt(Math.pow(distX, 2)
					+ Math.pow(distY, 2));

			// 移動開始位置からの距離
			float startDistX = correctPos.x - this.startAnimationPos.x;
			float startDdistY = correctPos.y - this.startAnimationPos.y;
			float startMoveDist = (float) Math.sqrt(Math.pow(startDistX, 2)
					+ Math.pow(startDdistY, 2));

			ApiTraceLog.LogD("startDistX:" + startDistX + " startDdistY:"
					+ startDdistY);

			// 1フレームの移動距離
			float rot = (float) Math.atan2(correctPos.y - this.startAnimationPos.y,
					correctPos.x - this.startAnimationPos.x);
			
			// The step is a fixed 1/ANIMATION_SPEED of the start-to-target distance, split along
			// that direction and independent of the current position; for example, start (0,0) and
			// target (70,0) give moveX 10 and moveY 0 on every frame.
			float moveX = (float) (Math.abs(startMoveDist / ANIMATION_SPEED) * Math.cos(rot));
			float moveY = (float) (Math.abs(startMoveDist / ANIMATION_SPEED) * Math.sin(rot));
			float moveDist = (float) Math.sqrt(Math.pow(moveX, 2)
					+ Math.pow(moveY, 2));
			
			// This equals ANIMATION_SPEED, the number of steps; when start and target are the same
			// (0 / 0), the scale still takes that many steps.
			float animationFrameCount = moveDist > 0 ? startMoveDist / moveDist : ANIMATION_SPEED;

			 if (!this.pos.equals(correctPos)) {
				 Point newPoint = new Point();
				 // Coordinates are truncated to int, so the sprite can fall short of the exact
				 // target; the snap below covers the remainder.
				 newPoint.set((int)(this.pos.x + moveX), (int)(this.pos.y + moveY));
				 this.pos = newPoint;
				 // dist was measured before this step, so a remaining gap of at most one step
				 // snaps to the target instead of overshooting; in the example, the seventh frame
				 // starts 10 away and lands on (70,0).
				 if (dist <= moveDist) {
					 this.pos = correctPos;
				 }
			 }

			// 拡大率
			if (this.scale != correctScale) {
				// For example, a start scale of 1.0 and a target of 2.0 change the scale by about
				// 0.143 per frame.
				float scaleVariation = Math.abs((correctScale - startAnimationScale) / animationFrameCount);

				if (this.scale < correctScale) {
					this.scale += scaleVariation;
				} else if (this.scale > correctScale) {
					this.scale -= scaleVariation;
				}
				
				// Snapping once within one step keeps float rounding from leaving the scale
				// oscillating around the target and the animation running.
				if (Math.abs(this.scale - correctScale) <= scaleVariation) {
					this.scale = correctScale;
				}
			}

			if (this.pos.equals(correctPos)
					&& this.scale == correctScale) {
				this.isAnimation = false;
			}
		}
	}

	public void drawCharacter(ApiGraphics gra) {
		// Position and scale are multiplied by the graphics object's dSizeX/dSizeY factors at draw
		// time.
		gra.drawImage(img,
				(int) (pos.x * gra.dSizeX),
				(int) (pos.y * gra.dSizeY),
				gra.dSizeX * scale,
				alpha);
	}
}
