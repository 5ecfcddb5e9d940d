/*
 * Shows modal AlertDialogs for the game's error and retry flows and routes the button presses back
 * to ApiErrorDialog. Each show method posts its work to the game activity's mHandler, so the
 * dialog is built when that handler runs the task, not on the calling thread. The message always
 * gets the id appended in parentheses. setCancelable(false) leaves the buttons as the only way to
 * close it. The click handlers choose the ApiErrorDialog action by whether the id falls in the
 * RECONNECT range.
 */
package com.renralia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;

public class ApiCommonViewDialog extends Activity
{
	/**
	 * Single-button dialog whose OK runs executeOKClick with the same id; msg "Error" with id 42
	 * displays "Error(42)".
	 */
	public static void showDialogNotitle(String msg, String OK, int id)
	{
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(msg + "(" + id + ")");
				alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						executeOKClick(id);
					}
				});
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	public static void showDialogErrorNotitle(String msg, String OK, String NG, int id)
	{
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
		{
			public void run()
			{
				// Unlike the other two dialogs, this one uses the Holo light theme and adds a
				// negative button wired to executeNGClick.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame(), AlertDialog.THEME_HOLO_LIGHT);
				alertDialogBuilder.setMessage(msg + "(" + id + ")");
				alertDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						executeOKClick(id);
					}
				});

				alertDialogBuilder.setNegativeButton(NG, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						executeNGClick(id);
					}
				});
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Same one-button layout as showDialogNotitle, but built by ConfirmDialogTask, whose OK
	 * handler calls ApiErrorDialog.ExecButton directly and bypasses the RECONNECT range check.
	 */
	public static void showDialogConfirm(String msg, String OK, int id)
	{
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ConfirmDialogTask(msg, id, OK));
	}

	public static void executeOnClick(int id)
	{
	}

	/**
	 * Retry dialogs carry a RECONNECT code (3001 to 3999): Yes lets the waiting call retry. Any
	 * other id is an error dialog.
	 */
	public static void executeOKClick(int id)
	{
		// Both ends of the range are inclusive.
		if ((id >= define.RECONNECT) && (id <= define.RECONNECT_ERRORMAX))
			ApiErrorDialog.ExecErrorButton(id);
		else
			ApiErrorDialog.ExecButton(id);
	}

	public static void executeNGClick(int id)
	{
		// Mirrors executeOKClick: an id in the RECONNECT range takes the retry-cancel path, and
		// any other id goes to ExecNGButton.
		if ((id >= define.RECONNECT) && (id <= define.RECONNECT_ERRORMAX))
			ApiErrorDialog.ExecNGErrorButton();
		else
			ApiErrorDialog.ExecNGButton(id);
	}
}
