/*
 * Defers each arrow click to the app handler as a PagerClickRunnable.
 */
package com.renralia.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.renralia.api.ApiPackageMgr;

class PagerOnClickListener implements OnClickListener {
	public void onClick(final View view) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new PagerClickRunnable(view));
	}
}
