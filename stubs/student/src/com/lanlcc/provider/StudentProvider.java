/*
 * Stand-in for another app on the device: the student ContentProvider (authority
 * com.lanlcc.provider.student, path stu) that MyResolver queries. It keeps a small student table
 * in an in-memory SQLite database and answers queries on it. The start and the tests register it.
 */
package com.lanlcc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StudentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.lanlcc.provider.student";
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "stu", 1);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table student(id char(10), name varchar(20), age integer, class char(10))");
		String[][] rows = { { "10001", "丫头", "22", "20140703" }, { "10002", "小明", "20", "20140703" },
				{ "10003", "丫头", "19", "20140704" } };
		for (String[] row : rows) {
			db.execSQL("insert into student values(?, ?, ?, ?)", row);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (MATCHER.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return db.query("student", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.lanlcc.student";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
