package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.view.ViewDlIndicator;

import java.util.Arrays;

/**
 * Scene images of the extra-scene web view (ViewDlSceneExtraWebView): the list of the models'
 * image links and the download that saves one.
 */
public class ApiDlSceneData
{
	// 0: 待機中 1: ダウンロード中
	public static int imagedown_flag = 0;
	public static String imagedown_urlStr = "";
	public static int imagedown_select_listid = 0;

	public static int loadlistCount = 0;
	public static String[] loadlistModel_id = new String[0];
	// 1 の画像は保存せずに注意を出す
	public static int[] loadlistRandomkey = new int[0];
	public static String[] loadlistThumbnailLink = new String[0];
	public static String[] loadlistImageLink = new String[0];

	// (account, model_id, thumbnail link, image link): the image link itself
	public static String url_image_file = "%4$s";

	/**
	 * Index of the model in key ("|model_id|0|"); a model not yet listed is added. Its image link
	 * becomes the link just tapped (imagedown_urlStr).
	 */
	public static int setSelectListid(String key, String[] aModelId, int[] aRandomkey, int aCount)
	{
		int id = 0;
		while ((id < aCount) && !key.startsWith("|" + aModelId[id] + "|"))
		{
			id++;
		}
		if (id == aCount)
		{
			loadlistModel_id = Arrays.copyOf(aModelId, aCount + 1);
			loadlistModel_id[id] = key.substring(1, key.indexOf("|", 1));
			loadlistRandomkey = Arrays.copyOf(aRandomkey, aCount + 1);
			loadlistThumbnailLink = Arrays.copyOf(loadlistThumbnailLink, aCount + 1);
			loadlistThumbnailLink[id] = "";
			loadlistImageLink = Arrays.copyOf(loadlistImageLink, aCount + 1);
			loadlistCount = aCount + 1;
		}
		loadlistImageLink[id] = imagedown_urlStr;
		return id;
	}

	/**
	 * Downloads the image off the UI thread and saves it as scene_<model_id>_<image_no>.jpg, then
	 * removes the indicator.
	 */
	public static void sceneDownLoadImage(int aViewId, final String aUrl, String aName, int aType, final int aListId, int aSave)
	{
		imagedown_flag = 1;
		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = ApiGetBitmapFromServer.getBitmapFromFullPath(aUrl);
				if (bmp != null)
				{
					ApiSdCardMgr.saveSdCard(bmp, "scene_" + loadlistModel_id[aListId] + "_" + aUrl.substring(aUrl.lastIndexOf("=") + 1), ".jpg");
				}
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						ViewDlIndicator.removeIndicator();
						ApiMenuData.simpleDialogFlag = false;
						imagedown_flag = 0;
					}
				});
			}
		}).start();
	}
}
