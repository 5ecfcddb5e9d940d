package com.renralia.effect;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.g.fkshu.en.R;

/**
 * Icon blinked in the middle of the game screen while the text is skipped (ViewGame blinks it).
 */
public class EffectBlinkImages {
	public static Bitmap img_skip = null;

	public static void setSkipIcon() {
		if (img_skip == null) {
			img_skip = ApiBitmapByte.getBitmap(R.drawable.button_fastforward);
		}
	}
}
