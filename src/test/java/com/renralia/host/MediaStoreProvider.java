// The start's host part, not a test: the device's media store (the gallery's list of pictures and sounds), kept in
// memory. Robolectric's own fake throws where the device deletes nothing, so the launcher registers this one instead.
package com.renralia.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", nextId);
		rows.add(row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		List<ContentValues> gone = matching(selection, selectionArgs);
		rows.removeAll(gone);
		return gone.size();
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<ContentValues> found = matching(selection, selectionArgs);
		for (ContentValues row : found) {
			row.putAll(values);
		}
		return found.size();
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {"_id", "title", "_display_name", "_data"};
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : matching(selection, selectionArgs)) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The rows a selection of the form "column = ?" (or none) picks. */
	private List<ContentValues> matching(String selection, String[] selectionArgs) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		String column = selection == null ? null : selection.replace("?", "").replace("=", "").trim();
		for (ContentValues row : rows) {
			if (column == null || selectionArgs != null && selectionArgs.length > 0
					&& selectionArgs[0].equals(row.getAsString(column))) {
				found.add(row);
			}
		}
		return found;
	}
}
