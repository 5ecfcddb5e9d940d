/*
 * Decides which dialog to show for an error id and what happens after the player answers.
 * dialogFlg is set when a dialog is requested and cleared by ExecButton, ExecErrorButton and
 * ExecNGErrorButton. While it is set, further requests are dropped. Answers are reported through
 * ApiGameData flags and MainView game-mode changes.
 */
package com.renralia.dialog;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.MainView;

public class ApiErrorDialog
{
	public static boolean dialogFlg = false;
	public static boolean execFlg = false;

	public static void CreateDialog(int id)
	{
		// Music stops on every call, even when the id matches neither range or a dialog is already
		// up.
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();

		// Ids 1001 to EXCEPTION_ERRORMAX get the application-error confirm dialog; ids in the
		// EXCEPTION_CONNECT range get the connection-error dialog.
		if ((id >= 1001) && (id <= define.EXCEPTION_ERRORMAX))
		{
			if (!dialogFlg)
			{
				ApiCommonViewDialog.showDialogConfirm(define.APPLI_ERROR, define.COMMON_OK, id);
				dialogFlg = true;
			}
		}
		else if (((id >= define.EXCEPTION_CONNECT) && (id <= define.EXCEPTION_CONNECT_ERRORMAX)) &&
		         (!dialogFlg))
		{
			ApiCommonViewDialog.showDialogNotitle(define.CONNECT_ERROR, define.COMMON_YES, id);
			dialogFlg = true;
		}
	}

	public static void ExecButton(int id)
	{
		dialogFlg = false;

		if ((id >= 1001) && (id <= define.EXCEPTION_ERRORMAX))
		{
			ApiPackageMgr.getMainView().setNextGameMode(15);
		}
		else if ((id >= define.EXCEPTION_CONNECT) && (id <= define.EXCEPTION_CONNECT_ERRORMAX))
		{
			ApiPackageMgr.getMainView().setNextGameMode(15);
		}
	}

	public static void ExecNGButton(int id)
	{
	}

	public static void CreateErrorDialog(int exceptionConnectTimeout, int errorCode)
	{
		if (!dialogFlg)
		{
			ApiCommonViewDialog.showDialogErrorNotitle(define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, errorCode);
			dialogFlg = true;
		}
	}

	public static void ExecErrorButton(int exception_code)
	{
		dialogFlg = false;
		// Yes only sets reconnectFlg; no retry is performed in this class.
		ApiGameData.reconnectFlg = true;
	}

	public static void ExecNGErrorButton()
	{
		dialogFlg = false;

		// No on the retry dialog sets both connectErrorFlg and reconnectFlg, resets the menu mode
		// to 0 and requests game mode 15.
		ApiGameData.connectErrorFlg = true;
		ApiGameData.reconnectFlg = true;
		MainView.setMenuMode(0);
		ApiPackageMgr.getMainView().setNextGameMode(15);
	}
}
