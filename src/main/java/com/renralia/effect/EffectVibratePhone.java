package com.renralia.effect;

import android.content.Context;
import android.os.Vibrator;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;

public class EffectVibratePhone {

	/**
	 * Vibrates once for a page whose text_vibe is EXT_ON when vibration is on in the settings.
	 * Returns true once done.
	 */
	public static boolean vibratePhone(boolean done) {
		if ((ApiScriptGameData.game_currentScenarioText.text_vibe == ApiScriptGameData.EXT_ON) && (ApiGameData.op_vibration == 1)) {
			Vibrator vibrator = (Vibrator)ApiActivityMgr.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(ApiScriptGameData.VIBRATOR_TIME_MAX);
			return true;
		}
		return done;
	}
}
