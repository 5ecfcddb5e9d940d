/*
 * Runnable posted to the game's mHandler by showDialogConfirm; when run, it builds and shows a
 * non-cancelable one-button AlertDialog.
 */
package com.renralia.dialog;

import android.app.AlertDialog;

import com.renralia.api.ApiPackageMgr;

class ConfirmDialogTask
implements Runnable
{
	private final String msg;
	private final int id;
	private final String OK;

	ConfirmDialogTask(String msg, int id, String OK)
	{
		this.msg = msg;
		this.id = id;

		this.OK = OK;
	}

	public void run()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(this.msg + "(" + this.id + ")");
		// The listener keeps this.id, so the press reports the same id that the message displayed.
		alertDialogBuilder.setPositiveButton(this.OK, new ConfirmDialogClickListener(this.id));

		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
