/*
 * Names the SQLite database, its version and its single table, and lists each column both by name
 * and by index. It builds the CREATE TABLE statement from those names, and also holds key strings
 * that are not table columns.
 */
package com.lorvevan.mijnkrantjes.datastore;

public class ChannelConstants
{
	public static final String MIJNKRANTJES_TABLE = "mijnkrantjes";

	public static final int MIJNKRANTJES_DATABASE_VERSION = 3;
	public static final String MIJNKRANTJES_DATABASE_NAME = "mijnkrantjes.db";

	/**
	 * The indexes follow the column order in the CREATE statement, with id at 0 and logo at 12, so
	 * they match cursor indexes when all columns are read in that order.
	 */
	public static final int COL_ID = 0;
	public static final int COL_NEWSPAPER_TITLE = 1;
	public static final int COL_NEWSPAPER_LOGO = 2;
	public static final int COL_CHANNEL_TITLE = 3;
	public static final int COL_CHANNEL_SUBTITLE = 4;
	public static final int COL_CHANNEL_COPYRIGHT = 5;
	public static final int COL_CHANNEL_LINK = 6;
	public static final int COL_CHANNEL_LANGUAGE = 7;
	public static final int COL_CHANNEL_DESCRIPTION = 8;
	public static final int COL_CHANNEL_TYPE = 9;
	public static final int COL_CHANNEL_DATE = 10;
	public static final int COL_CHANNEL_ISFAVORITE = 11;
	public static final int COL_CHANNEL_LOGO = 12;

	/**
	 * The CREATE statement below copies this value when the class initialises, so a later change
	 * to this field does not change the statement.
	 */
	public static String KEY_ID = "id";
	public static final String KEY_NEWSPAPER_TITLE = "KEY_NEWSPAPER_TITLE";
	public static final String KEY_NEWSPAPER_LOGO = "KEY_NEWSPAPER_LOGO";
	public static final String KEY_CHANNEL_TITLE = "KEY_CHANNEL_TITLE";
	public static final String KEY_CHANNEL_SUBTITLE = "KEY_CHANNEL_SUBTITLE";
	public static final String KEY_CHANNEL_COPYRIGHT = "KEY_CHANNEL_COPYRIGHT";
	public static final String KEY_CHANNEL_LINK = "KEY_CHANNEL_LINK";
	public static final String KEY_CHANNEL_LANGUAGE = "KEY_CHANNEL_LANGUAGE";
	public static final String KEY_CHANNEL_DESCRIPTION = "KEY_CHANNEL_DESCRIPTION";
	public static final String KEY_CHANNEL_TYPE = "KEY_CHANNEL_TYPE";
	public static final String KEY_CHANNEL_DATE = "KEY_CHANNEL_DATE";
	public static final String KEY_CHANNEL_ISFAVORITE = "KEY_CHANNEL_ISFAVORITE";
	public static final String KEY_CHANNEL_LOGO = "KEY_CHANNEL_LOGO";
	
	/**
	 * These keys, and the two below, are not columns of the table.
	 */
	public static final String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
	public static final String KEY_CHANNEL_PARCEL = "KEY_CHANNEL_PARCEL";
	public static final String KEY_MESSAGE_PARCEL = "KEY_MESSAGE_PARCEL";
	
	public static final String KEY_RSSFEED_ALLOWED = "KEY_RSSFEED_ALLOWED";
	
	public static final String KEY_NEWSPAPER_PARCEL = "KEY_NEWSPAPER_PARCEL";
	
	/**
	 * Titles, text fields and the date are stored as text. The two logos and the favorite flag are
	 * stored as integers. The id autoincrements as the primary key.
	 */
	public static final String CREATE_MIJNKRANTJES_DATABASE = "create table "
			+ MIJNKRANTJES_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
			+ KEY_NEWSPAPER_TITLE + " text, "
			+ KEY_NEWSPAPER_LOGO + " integer, "
			+ KEY_CHANNEL_TITLE + " text, " 
			+ KEY_CHANNEL_SUBTITLE + " text, " 
			+ KEY_CHANNEL_COPYRIGHT + " text, " 
			+ KEY_CHANNEL_LINK + " text, " 
			+ KEY_CHANNEL_LANGUAGE + " text, " 
			+ KEY_CHANNEL_DESCRIPTION + " text, " 
			+ KEY_CHANNEL_TYPE + " text, " 
			+ KEY_CHANNEL_DATE + " text, "
			+ KEY_CHANNEL_ISFAVORITE + " integer, "
			+ KEY_CHANNEL_LOGO + " integer "
			+ ");";

}
