/*
 * Saves a bitmap as a PNG in a fixed two-level folder on external storage and registers it with
 * the Android MediaStore so it appears in the gallery. The method copies the image, then removes
 * any earlier file and MediaStore row with the same name. It then writes the new bytes and inserts
 * a fresh MediaStore row. Any exception along this path ends in error dialog 1023.
 */
package com.renralia.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore.Images;

import com.renralia.dialog.ApiErrorDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ApiSdCardMgr
{
	//****************************************************************************
	// コンテンツ定数
	//****************************************************************************
	//	mime-type
	private static final String IMG_MIME_TYPE			= "image/png";
	private static final String IMG_FOLDER_PATH 		= "/examplestudio";
	/**
	 * Second folder level, named after ApiGameData.CONTENTS_NAME and nested under IMG_FOLDER_PATH.
	 */
	private static final String IMG_FOLDER_NAME 		= "/" + ApiGameData.CONTENTS_NAME;

	/** SDカードに保存する
	**/
	public static void saveSdCard(final Bitmap still_img, final String still_img_name, final String still_extension)
	{
		try
		{
			// Draws still_img into a new ARGB_8888 bitmap of the same size, so the saved image is
			// always in that pixel format whatever the source's config.
			Bitmap bmp = Bitmap.createBitmap(still_img.getWidth(), still_img.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas cv = new Canvas(bmp);
			Paint p = new Paint();
			p.setTextSize(30);
			p.setAntiAlias(false);
			p.setColor(Color.WHITE);

			cv.drawBitmap(still_img, 0, 0, null);


			// パッケージフォルダトップにアクセス
			File file_to_basedir = new File(Environment.getExternalStorageDirectory(), "");
			//------------------------------------------------------------------------
			// パッケージフォルダ名
			//------------------------------------------------------------------------
			// フォルダ作成
			File file_to_dir_top	= new File(file_to_basedir.getPath() + IMG_FOLDER_PATH, "");
			File file_to_dir		= new File(file_to_basedir.getPath() + IMG_FOLDER_PATH + IMG_FOLDER_NAME, "");
			// mkdir creates only one level, so the top folder must exist before the nested one is
			// made. Both calls return false without throwing when the folder already exists.
			file_to_dir_top.mkdir();
			file_to_dir.mkdir();

			// ファイル作成
			File file_to_appdir = new File(file_to_basedir.getPath() + IMG_FOLDER_PATH + IMG_FOLDER_NAME, still_img_name + still_extension);
			// 既にファイルが存在する場合は削除（DB更新することで、ギャラリーと同期する）
			file_to_appdir.delete();
			// MediaStoreデータの削除
			ContentResolver contentResolver = ApiPackageMgr.getAppKoiGame().getContentResolver();
			// Deletes MediaStore rows whose title equals still_img_name, matching the TITLE
			// inserted below, so saving again does not leave a second gallery entry.
			contentResolver.delete(Images.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[] { String.valueOf(still_img_name) });
			// createNewFile returns false if the file still exists; in that case nothing is
			// written or registered.
			if(file_to_appdir.createNewFile())
			{
				//------------------------------------------------------------------------
				// ファイル書き出し
				//------------------------------------------------------------------------
				FileOutputStream fileoutput = null;
				fileoutput = new FileOutputStream(file_to_appdir);
				try {
					// 圧縮処理
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 0 does not change the output.
					// The whole encoded image is held in memory before it is written.
					bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
					byte[] b = bos.toByteArray();

					fileoutput.write(b);

					fileoutput.flush();
				} finally {
					fileoutput.close();
				}
				//------------------------------------------------------------------------
				// ファイル保存処理	１：パス情報の定義
				//------------------------------------------------------------------------
				// ファイルの保存処理
				contentResolver = ApiActivityMgr.getActivity().getContentResolver();
				final ContentValues values = new ContentValues(7);
				values.put(Images.Media.TITLE, still_img_name);
				values.put(Images.Media.DISPLAY_NAME, still_img_name + still_extension);
				values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
				values.put(Images.Media.MIME_TYPE, IMG_MIME_TYPE);
				values.put(Images.ImageColumns.ORIENTATION, 0);
				values.put(Images.ImageColumns.DATA, file_to_appdir.getPath());
				// Read after the stream is closed, so the size reflects the complete written file.
				values.put(Images.Media.SIZE, file_to_appdir.length());

				contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		catch(Exception e)
		{
			ApiErrorDialog.CreateDialog(1023);
		}
	}
}
