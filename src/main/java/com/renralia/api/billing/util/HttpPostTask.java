/*
 * Sends a form-encoded POST off the UI thread and hands the reply text, or a failure reason, to
 * the handler on the UI thread. Callers add fields with addPostParam before execute.
 * doInBackground joins the fields as name=value pairs separated by "&" and stores either the body
 * or the reason in response. onPostExecute then picks onPostSuccess or onPostFailed from the
 * boolean that doInBackground returned.
 */
package com.renralia.api.billing.util;

import android.content.Context;
import android.os.AsyncTask;

import com.renralia.api.ApiTraceLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * フォーム形式の POST を別スレッドで送り、結果を UI スレッドで handler に渡す。
 */
public class HttpPostTask extends AsyncTask<Void, Void, Boolean> {
	private final String url;
	private final HttpPostHandler handler;
	// true: HTTP 200 以外は失敗とする
	private final boolean responseCodeCheck;
	/**
	 * Fields are sent in the order they were added, and a repeated name is sent once for each time
	 * it was added.
	 */
	private final List<String[]> postParams = new ArrayList<String[]>();
	private String response;

	/** context は呼び出し元の画面 (結果は UI スレッドで返す) */
	public HttpPostTask(Context context, String url, HttpPostHandler handler, boolean responseCodeCheck) {
		this.url = url;
		this.handler = handler;
		this.responseCodeCheck = responseCodeCheck;
	}

	public void addPostParam(String name, String value) {
		postParams.add(new String[] { name, value });
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A missing or empty address fails without opening a connection.
		if (url == null || url.length() == 0) {
			response = "No connection address.";
			return false;
		}
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (String[] param : postParams) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				// A null value is sent as an empty value, as in "name=".
				body.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (responseCodeCheck && code != HttpURLConnection.HTTP_OK) {
				response = "HTTP " + code;
				return false;
			}
			// A status of 400 or above reads the error stream, which can be null; the loop then
			// reads nothing and the reply is "". With responseCodeCheck set, only status 200
			// reaches this line.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				read.write(buffer, 0, n);
			}
			response = read.toString("UTF-8");
			return true;
		} catch (Exception e) {
			ApiTraceLog.LogD("HttpPostTask " + url + " : " + e);
			response = "Connection failed.";
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			handler.onPostSuccess(response);
		} else {
			handler.onPostFailed(response);
		}
	}
}
