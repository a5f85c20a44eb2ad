package com.beldalia.hitchkey;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the chat messages (table messages) and the chat list (table profile) kept by
 * MessagesDbHelper.
 */
public class MessagingProvider extends ContentProvider {

	/**
	 * Must match the authority this provider is registered under, or the uris below resolve to no
	 * provider.
	 */
	static final String AUTHORITY = "com.beldalia.hitchkey.provider";

	public static final Uri CHAT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat");

	public static final Uri CHAT_LIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/chat_list");

	private static final int CHAT = 1;
	private static final int CHAT_LIST = 2;

	/**
	 * Only the exact paths "chat" and "chat_list" match. A uri with an id appended, as insert
	 * returns, matches neither and is rejected by tableFor.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, "chat", CHAT);
		uriMatcher.addURI(AUTHORITY, "chat_list", CHAT_LIST);
	}

	private MessagesDbHelper dbHelper;

	/**
	 * The table behind a uri; an unknown uri throws IllegalArgumentException.
	 */
	private String tableFor(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case CHAT:
			return "messages";
		case CHAT_LIST:
			return "profile";
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		// The database is opened only when a query or write first asks for it.
		dbHelper = new MessagesDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// An unknown uri throws in tableFor before the database is touched.
		Cursor cursor = db.query(tableFor(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		// The cursor is told of later changes to this uri
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are served for either uri.
		return null;
	}

	/**
	 * A chat-list row goes in with insertOrThrow, so a second row for the same chat_id throws
	 * SQLException; a received message (from_cid set) adds one to its sender's unread count.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id;
		if (uriMatcher.match(uri) == CHAT_LIST) {
			id = db.insertOrThrow("profile", null, values);
		} else {
			// db.insert returns -1 when the row can't be stored, and the returned uri then ends in
			// -1.
			id = db.insert(tableFor(uri), null, values);
			String fromCid = values.getAsString("from_cid");
			// Only received messages set from_cid. If no profile row has that chat_id, the update
			// changes nothing.
			if (!TextUtils.isEmpty(fromCid)) {
				db.execSQL("update profile set count = count + 1 where chat_id = ?",
						new Object[] { fromCid });
				// The chat list is told separately because its count changed, not its uri.
				getContext().getContentResolver().notifyChange(CHAT_LIST_CONTENT_URI, null);
			}
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(tableFor(uri), values, selection, selectionArgs);
		// Observers are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(tableFor(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
