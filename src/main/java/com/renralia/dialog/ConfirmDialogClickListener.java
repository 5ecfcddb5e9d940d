/*
 * Positive-button handler for ConfirmDialogTask that passes its stored dialog id to
 * ApiErrorDialog.ExecButton.
 */
package com.renralia.dialog;

import android.content.DialogInterface;

class ConfirmDialogClickListener
implements DialogInterface.OnClickListener
{
	private final int id;

	ConfirmDialogClickListener(int id)
	{
		this.id = id;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		ApiErrorDialog.ExecButton(this.id);
	}
}
