/*
 * Stores favourite channels in one SQLite table behind a content provider. onCreate only builds
 * the open helper, and the database file is opened or created on the first query, insert or
 * delete. Every call works on that single table whatever path the passed Uri has. Insert and
 * delete notify observers of the caller's Uri, so cursors watching it can reload.
 */
package com.lorvevan.mijnkrantjes.datastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the favourite channels in SQLite, in the table that ChannelConstants describes.
 */
public class ChannelProvider extends ContentProvider
{
	/**
	 * Uris returned by insert are built from this base plus the new row id, not from the Uri the
	 * caller passed.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.lorvevan.mijnkrantjes.channelprovider/channels");

	private ChannelDatabaseHelper dbHelper;

	private static class ChannelDatabaseHelper extends SQLiteOpenHelper
	{
		ChannelDatabaseHelper(Context context)
		{
			// When the version stored on disk is lower than this one, opening the database runs
			// onUpgrade.
			super(context, ChannelConstants.MIJNKRANTJES_DATABASE_NAME, null,
					ChannelConstants.MIJNKRANTJES_DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(ChannelConstants.CREATE_MIJNKRANTJES_DATABASE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// The upgrade drops the table and creates it again, so every stored favourite is gone
			// after a version change.
			db.execSQL("DROP TABLE IF EXISTS " + ChannelConstants.MIJNKRANTJES_TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate()
	{
		dbHelper = new ChannelDatabaseHelper(getContext());
		return true;
	}

	/**
	 * A null projection gives every column in the order of the create statement. The rows are
	 * ordered by id; a bare direction ("ASC" or "DESC") as sortOrder sets its direction.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		String orderBy = ChannelConstants.KEY_ID;
		// Trace: null gives "_id"-style ordering by KEY_ID; "desc" gives KEY_ID + " desc".
		if (sortOrder != null && (sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC")))
		{
			orderBy = ChannelConstants.KEY_ID + " " + sortOrder;
		}
		else if (sortOrder != null)
		{
			// Any other non-null text is passed to SQLite unchanged as the whole ORDER BY clause.
			orderBy = sortOrder;
		}
		return dbHelper.getReadableDatabase().query(ChannelConstants.MIJNKRANTJES_TABLE,
				projection, selection, selectionArgs, null, null, orderBy);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// SQLiteDatabase.insert returns -1 when the row could not be inserted, and that -1 is then
		// the id appended to the returned Uri.
		long id = dbHelper.getWritableDatabase().insert(ChannelConstants.MIJNKRANTJES_TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// A null selection deletes every row; the count is the number of rows removed.
		int count = dbHelper.getWritableDatabase().delete(ChannelConstants.MIJNKRANTJES_TABLE,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

	@Override
	public String getType(Uri uri) { return null; }
}
