/*
 * Opens the SQLite database file at schema version 1 and creates the messages and profile tables
 * on first use. An upgrade drops both tables and recreates them, so every stored row is lost.
 */
package com.beldalia.hitchkey;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MessagesDbHelper extends SQLiteOpenHelper {

	public MessagesDbHelper(Context context) {
		super(context, "hitchkey.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table messages (_id integer primary key autoincrement, "
				+ "msg_id text, msg text, from_cid text, to_cid text, "
				+ "delivery_status text, "
				+ "at datetime default (DATETIME(current_timestamp, 'localtime')));");
		db.execSQL("create table profile (_id integer primary key autoincrement, "
				+ "name text, chat_id text unique, fb_profile_id text, "
				+ "count integer default 0, " + "is_group integer default 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("Drop Table messages");
		db.execSQL("Drop Table profile");
		onCreate(db);
	}
}
