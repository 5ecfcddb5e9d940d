package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.StatFs;

import com.renralia.define.define;

/**
 * 空き容量チェック (game mode MEMORY_CHECK). Scenario files are saved in the files folder, so it
 * needs EXCEPTION_MEMORY_POPUP_BYTE MB free: then the logo follows, else a notice whose OK ends
 * the application.
 */
public class ApiMemoryCheck {

	@SuppressWarnings("deprecation")
	public static void remainingMemoryCheck() {
		StatFs stat = new StatFs(ApiActivityMgr.getContext().getFilesDir().getPath());
		long freeMb = (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
		if (freeMb >= define.EXCEPTION_MEMORY_POPUP_BYTE) {
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);
			return;
		}
		ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.DIALOG_WAIT);
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame())
					.setMessage(define.CONNECT_MEMORY_CHECK)
					.setPositiveButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.ERROR);
						}
					})
					.setCancelable(false)
					.show();
			}
		});
	}
}
