package com.renralia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * ApiBitmapByte
 *
 */
public class ApiBitmapByte {

	/**
	 * @param id resources id
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Purgeable lets older platforms reclaim pixel memory. ARGB_8888 takes 4 bytes per pixel,
		// so a 100x100 image needs 40,000 bytes.
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(ApiActivityMgr.getActivity().getResources(), id, options);
	}
	
	/**
	 * @param b argument byte array
	 * @param pos position of bitmap
	 * @param len Bitmap length
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromByte(byte[] b, int pos, int len) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Only the slice of b from pos for len bytes is decoded.
		return BitmapFactory.decodeByteArray(b, pos, len, options);
	}
	
	/**
	 * Get the Bitmap download by file name(filePath) is given
	 * 
	 * @param fineName file name of Bitmap to get　　
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromFileName(String fineName) {
		// A missing file or a read error gives null instead of an exception. This path decodes
		// with default options, not the ones above.
		byte[] b = null;
		try {
			b = loadFileData(fineName);
		} catch (Exception e) {
		}
		if (b == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Get the data in the string format for resources file name(id resources file)is given　
	 * 
	 * @param id resources
	 * @return args resources file specified data
	 * @throws Exception
	 */
	public static byte[] getResDataForByte(int id) throws Exception {
		BufferedInputStream in = null;
		try {
			in  = new BufferedInputStream(ApiActivityMgr.getActivity().getResources().openRawResource(id));
			// Any failure closes the stream if it was opened and is rethrown.
			byte[] b = new byte[in.available()];
			in.read(b);
			in.close();
			return b;
		} catch (Exception e) {
			if (in != null)
				try {
					in.close();
				} catch (Exception exec) {
				}
				throw e;
		}
	}

	/**
	 * Acquire data of the binding file in a string format if the file name is given
	 * 
	 * @param filename filename
	 * @return args resource file specified data
	 * @throws IOException
	 */
	public static byte[] getAssetDataForByte(String filename) throws IOException {
		BufferedInputStream in = null; 
		try {
			in = new BufferedInputStream(ApiActivityMgr.getActivity().getAssets().open(filename));
			byte[] b = new byte[in.available()];
			in.read(b);
			in.close();
			return b;
		} catch (IOException e) {
			if (in != null)
				try {		
					in.close();
				} catch (Exception e2) {
				}
			// An IOException closes the stream if it was opened and is then rethrown to the
			// caller.
			throw e;
		}
	}
	
	/**
	 * Acquire data of the binding file in a string format if the file name is given
	 * 
	 * @param name file name
	 * @return args resource file specified data
	 * @throws Exception
	 */
	public static byte[] loadFileData(String name) throws Exception {

		// Everything from the first dot on is dropped, so "a.b.png" and "a" name the same stored
		// file. saveFileData applies the same rule.
		final int nameIndex = name.indexOf(".");
		if (nameIndex != -1) {
			name = name.substring(0, nameIndex);
		}

		BufferedInputStream in = null;
		byte[] b = null;
		// Only the app's private files directory is searched. A file that does not exist gives
		// null, not an exception.
		String inFilepath = ApiActivityMgr.getActivity().getFilesDir().getAbsolutePath() + "/" + name;
		File inFile = new File(inFilepath);
		if (inFile.exists()) {
			try {
				in = new BufferedInputStream(ApiActivityMgr.getActivity().openFileInput(name));
				final int size = in.available();
				b = new byte[size];
				in.read(b);		
				in.close();
			} catch (Exception e) {
				if (in != null)
					try {				
						in.close();
					} catch (Exception e2) {
						// A failure while closing is thrown in place of the original exception.
						throw e2;
					}				
				throw e;
			}
		}

		return b;
	}

	/**
	 * Save the data to a file if the file name is given
	 * 
	 * @param name　file name
	 * @param b byte array
	 * @throws Exception
	 */
	public static void saveFileData(String name, byte b[]) throws Exception {
		BufferedOutputStream out = null;

		final int nameIndex = name.indexOf(".");
		// The same name rule as loadFileData applies, so data saved as "x.dat" is read back by
		// "x".
		String s = nameIndex != -1 ? name.substring(0, nameIndex) : name;

		try {
			// MODE_PRIVATE overwrites any existing file with that name.
			out = new BufferedOutputStream(ApiActivityMgr.getActivity().openFileOutput(s, Context.MODE_PRIVATE));

			out.write(b, 0, b.length);
			out.close();
		} catch (Exception e) {
			if (out != null)
				try {
					out.close();
				} catch (Exception e2) {
				}
			throw e;
		}
		System.gc();
	}
	
	/**
	 * Acquire ID value of resources
	 * 
	 * @param fname　file name
	 * @return ID value of resources
	 */
	public static int getDrawableIdFromActivity(String fname) {
		int drawid = 0;
		try {
			String packageName = (ApiActivityMgr.getActivity().getPackageName());
			// Looks up the running package's generated R class by reflection. With an empty
			// package name, the top-level class "R" is tried.
			final String s = TextUtils.isEmpty(packageName) ? "R" : packageName + ".R";
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			Class<?> c = clssloader.loadClass(s + "$drawable");
			Field f = c.getField(fname); 
			// The field is static, so the argument passed to getInt is ignored.
			drawid  = f.getInt(f);
		} catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		// 0 means the class or the field was not found.
		return drawid;
	}
	
	/**
	 * Acquire id value of the widget
	 * 
	 * @param fname　file name
	 * @return id value of the widget
	 */
	public static int getIdFromActivity(String fname) {
		int id = 0;
		try {
			String packageName = (ApiActivityMgr.getActivity().getPackageName());
			final String s = TextUtils.isEmpty(packageName) ? "R" : packageName + ".R";
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			// Same lookup as getDrawableIdFromActivity, but in the id class; 0 when not found.
			Class<?> c = clssloader.loadClass(s + "$id");
			Field f = c.getField(fname); 
			id  = f.getInt(f);
		} catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		return id;
	}
	
	/**
	 * Acquire ID of the resources file
	 * 
	 * @param fname　file name
	 * @return ID of the resources file
	 */
	public static int getRawIdFromActivity(String fname) {
		int rawid = 0;
		try {
			String packageName = (ApiActivityMgr.getActivity().getPackageName());
			final String s = TextUtils.isEmpty(packageName) ? "R" : packageName + ".R";
			ClassLoader clssloader = ApiActivityMgr.getContext().getClassLoader();
			// Same lookup, but in the raw class; 0 when not found.
			Class<?> c = clssloader.loadClass(s + "$raw");
			Field f = c.getField(fname); 
			rawid  = f.getInt(f);
		} catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		return rawid;
	}
}
