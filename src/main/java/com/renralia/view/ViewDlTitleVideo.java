package com.renralia.view;

/**
 * The title (opening) video under the name ViewDlVideoView uses below API 8; it is ViewDlVideoView.
 */
class ViewDlTitleVideo {

	static void destroy() {
		ViewDlVideoView.destroy();
	}
}
