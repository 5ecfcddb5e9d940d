/*
 * Defers each return or story button click to the app handler as a ButtonClickRunnable.
 */
package com.renralia.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.renralia.api.ApiPackageMgr;

class ButtonOnClickListener implements OnClickListener {
	public void onClick(final View view) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ButtonClickRunnable(view));
	}
}
