package com.renralia.api;

import android.os.AsyncTask;
import android.util.Base64;

import com.renralia.define.define;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * サーバー通信. Every request runs in an AsyncConnect on a pool thread, also when the caller is the
 * UI thread, and the caller waits for its end. JSON goes as the form field "ada" of a POST; a
 * request without JSON is a GET. Replies are the raw body bytes.
 *
 * With an error code a failure throws and counts in ApiGameData.connectErrorCount, as does a
 * missing (null) reply; the callers show the retry dialog and stop at 3. Without a code
 * AsyncConnect retries silently and a data request that still fails returns null.
 */
public class ApiConnectMgr {

	private static final Charset SJIS = Charset.forName("SJIS");

	public static byte[] httpPostData(String url, boolean aFlag, Integer code, JSONObject json) {
		return connect(new AsyncConnect(url, aFlag, null, json), url, code, true);
	}

	public static byte[] httpGetData(String url, boolean aFlag, Integer code) {
		return connect(new AsyncConnect(url, aFlag, null, null), url, code, true);
	}

	/**
	 * Reads no reply unless responseFlag; a return without an exception is a success.
	 */
	public static void httpPostVoid(String url, boolean aFlag, Integer code, JSONObject json, boolean responseFlag) {
		connect(new AsyncConnect(url, aFlag, null, json, responseFlag), url, code, false);
	}

	// The code is not handed to AsyncConnect: its own retry dialog would come on top of the
	// caller's.
	private static byte[] connect(AsyncConnect task, String url, Integer code, boolean data) {
		boolean ok = execute(task);
		while (!ok && code == null && task.isRetry()) {
			++ApiGameData.connectRetryCount;
			task = new AsyncConnect(task);
			ok = execute(task);
		}
		if (!ok) {
			ApiTraceLog.LogE("connect error(" + code + ") " + url);
			if (data && code == null) {
				return null;
			}
			++ApiGameData.connectErrorCount;
			throw new IllegalStateException("connect error(" + code + ")");
		}
		if (data && code != null && task.getResult() == null) {
			++ApiGameData.connectErrorCount;
		}
		return task.getResult();
	}

	private static boolean execute(AsyncConnect task) {
		try {
			return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (Exception e) {
			return false;
		}
	}

	static byte[] httpGet(String path, boolean aFlag) throws IOException {
		return request(path, aFlag, null, true);
	}

	static byte[] httpPost(String path, boolean aFlag, JSONObject json) throws IOException {
		return request(path, aFlag, json, true);
	}

	static void httpVoid(String path, boolean aFlag, JSONObject json) throws IOException {
		request(path, aFlag, json, false);
	}

	/**
	 * aFlag (ConnectCodeFlg) asks for status 200. A 404 throws FileNotFoundException from
	 * getInputStream, which AsyncConnect takes as a missing resource.
	 */
	private static byte[] request(String path, boolean aFlag, JSONObject json, boolean read) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
		try {
			con.setConnectTimeout(define.CONNECT_TIMEOUT);
			con.setReadTimeout(define.CONNECT_TIMEOUT);
			if (json != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write((define.JSONSendData + "=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getInputStream();
			if (aFlag && con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("response code " + con.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; read && (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return read ? body.toByteArray() : null;
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Reversible URL-safe encoding (Base64 of the SJIS bytes) of ids and JSON put in URLs and
	 * preferences. new String(decode(pass(s).getBytes()), "SJIS") gives s again; pass(null) is "".
	 */
	public static String pass(String s) {
		if (s == null) {
			return "";
		}
		return Base64.encodeToString(s.getBytes(SJIS), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	public static byte[] decode(byte[] b) {
		return Base64.decode(b, Base64.URL_SAFE);
	}

	/**
	 * The text of a reply kept in pass form (the billing server's).
	 */
	public static String decodeGetString(String s) {
		return new String(decode(s.getBytes()), SJIS);
	}

	/**
	 * Field n of a plain-text reply of comma-separated fields; "" for an empty field.
	 */
	public static String webDataGetString(byte[] b, int n) {
		return new String(b, SJIS).split(",", -1)[n].trim();
	}
}
