/*
 * Stores ride requests in a local SQLite table keyed by a text id, with every field kept as text,
 * including the sync flag as true or false. Each query method opens the database, maps rows
 * through toRequest and closes what it opened. toRequest reads cursor columns by position, so the
 * table layout, the columns array and RequestField ordinals must line up.
 */
package com.beldalia.hitchkey.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldalia.hitchkey.utility.RequestField;

import java.util.ArrayList;

public class RequestDatabase extends SQLiteOpenHelper {

	// Database Name
	private static String DATABASE_NAME = "RequestsDB";
	
	// Database Version
	private static int DATABASE_VERSION = 2;
	
	// Database Table Name
	private String tableName = "Requests";
	
	// Column Names
	private String idColumn = "id";
	private String actRouteIdColumn = "ActRouteId";
	private String fromEmailColumn = "FromEmailId";
	private String toEmailColumn = "ToEmailId";
	private String fbIdColumn = "FbId";
	private String statusColumn = "Status";
	private String messageColumn = "Message";
	private String createdDateTimeColumn = "CreatedDateTime";
	private String updatedDateTimeColumn = "updatedDateTime";
	private String startPointColumn = "StartPoint";
	private String endPointColumn = "EndPoint";
	private String departTimeColumn = "DepartTime";
	private String ownerDepartTimeColumn = "OwnerDepartTime";
	private String isSyncColumn = "IsSync";
	
	/**
	 * Positions in this array are the cursor positions that toRequest reads through RequestField
	 * ordinals; for example, index 4, FbId, holds sendStatusTo. Reordering either side breaks the
	 * mapping.
	 */
	final String columns[] = { idColumn, actRouteIdColumn, fromEmailColumn, toEmailColumn, fbIdColumn,
            statusColumn, messageColumn, createdDateTimeColumn, updatedDateTimeColumn, startPointColumn, endPointColumn, 
            departTimeColumn, ownerDepartTimeColumn, isSyncColumn};
	
	/**
	 * Raising DATABASE_VERSION makes onUpgrade drop and recreate the table, which loses every
	 * stored request.
	 */
	public RequestDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order matches the columns array, so the SELECT * cursors in getAllRequests
		// and getUnsyncedRequests share positions with the projected ones.
		String CREATE_REQUEST_TABLE = "CREATE TABLE " + tableName + "("
				+ idColumn + " TEXT PRIMARY KEY," + actRouteIdColumn + " TEXT,"+ fromEmailColumn + " TEXT," 
				+ toEmailColumn + " TEXT," + fbIdColumn + " Text, " + statusColumn + " TEXT," + messageColumn + " TEXT," + createdDateTimeColumn + " TEXT," + updatedDateTimeColumn + " TEXT,"
				+ startPointColumn + " TEXT," + endPointColumn + " TEXT," + departTimeColumn + " TEXT," + ownerDepartTimeColumn + " TEXT," + isSyncColumn + " TEXT)";

		db.execSQL(CREATE_REQUEST_TABLE);
	}

	/**
	 * Any version change discards all rows instead of migrating them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Column 0 is the id. The sync flag comes back through Boolean.valueOf, so only the text true,
	 * in any case, gives true, and anything else, null included, gives false.
	 */
	private RequestRecord toRequest(Cursor cursor){
		RequestRecord request = new RequestRecord(cursor.getString(0),cursor.getString(RequestField.REQUEST_ACTROUTE_ID.ordinal()),
				cursor.getString(RequestField.REQUEST_LIFTER_ID.ordinal()),cursor.getString(RequestField.REQUEST_OWNER_ID.ordinal()),
				cursor.getString(RequestField.REQUEST_SEND_STATUS_TO.ordinal()),cursor.getString(RequestField.REQUEST_STATUS.ordinal()),
				cursor.getString(RequestField.REQUEST_MESSAGE.ordinal()),cursor.getString(RequestField.REQUEST_STARTPOINT.ordinal()),
				cursor.getString(RequestField.REQUEST_ENDPOINT.ordinal()),cursor.getString(RequestField.REQUEST_DEPARTTIME.ordinal()),
				cursor.getString(RequestField.REQUEST_OWNERDEPARTTIME.ordinal()),cursor.getString(RequestField.REQUEST_CREATED_DATETIME.ordinal()),
				cursor.getString(RequestField.REQUEST_UPDATED_DATETIME.ordinal()),Boolean.valueOf(cursor.getString(RequestField.REQUEST_ISSYNC.ordinal())));
		request.setSync(Boolean.valueOf(cursor.getString(RequestField.REQUEST_ISSYNC.ordinal())));
		return request;
	}
	
	/**
	 * Returns the row with this id, or null. Since id is the primary key, there is at most one
	 * match and the ordering has no effect.
	 */
	public RequestRecord findById(String requestId){
		RequestRecord request = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(
				tableName, 
	            columns, 
	            idColumn + "=?", 
	            new String[]{requestId}, 
	            null, 
	            null,
	            createdDateTimeColumn, 
	            null); 
		
		// moveToFirst is false on an empty result, which leaves request null.
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			request = toRequest(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		db.close(); // Closing database connection
		
		return request;
	}
	
	/**
	 * Matches route id, creation time and sender email exactly as stored text, and returns the
	 * first match or null.
	 */
	public RequestRecord findByRouteAndEmails(String actRouteId, String createdTime, String fromEmailId){
		RequestRecord request = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(
				tableName, 
	            columns, 
	            actRouteIdColumn + "=? and " + createdDateTimeColumn + "=? and " + fromEmailColumn + "=?", 
	            new String[]{actRouteId, createdTime, fromEmailId}, 
	            null, 
	            null,
	            createdDateTimeColumn, 
	            null); 
		
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			request = toRequest(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		db.close(); // Closing database connection
		
		return request;
	}
	
	/**
	 * Returns every row with the newest updatedDateTime first. The sort is on text, so it is
	 * chronological only if the stored timestamps sort that way as strings.
	 */
	public ArrayList<RequestRecord> getAllRequests() {
		ArrayList<RequestRecord> requestsList = new ArrayList<RequestRecord>();
		
		// Select all Query
		String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + updatedDateTimeColumn + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		try{
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RequestRecord request = toRequest(cursor);
						// Adding request to list
						requestsList.add(request);
					} while (cursor.moveToNext());
				}
			}
		}finally{
			cursor.close();
			db.close();
		}
		
		return requestsList;
	}
	
	/**
	 * A row whose id already exists is not replaced, because SQLiteDatabase.insert then returns -1
	 * without throwing. Callers that may meet an existing id, like the GCM receiver, check
	 * findById first.
	 */
	public void insertRequest(RequestRecord request) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(idColumn, request.id); 
		values.put(actRouteIdColumn, request.actRouteId);
		values.put(fromEmailColumn, request.fromEmailId);
		values.put(toEmailColumn, request.toEmailId);
		values.put(fbIdColumn, request.sendStatusTo); 
		values.put(statusColumn, request.status); 
		values.put(messageColumn, request.message);
		values.put(createdDateTimeColumn, request.createdDateTime);
		values.put(updatedDateTimeColumn, request.updatedDateTime);
		values.put(startPointColumn, request.startPoint);
		values.put(endPointColumn, request.endPoint);
		values.put(departTimeColumn, request.departTime);
		values.put(ownerDepartTimeColumn, request.ownerDepartTime);
		// The flag is written as the text true or false, which is the form getUnsyncedRequests
		// filters on.
		values.put(isSyncColumn, String.valueOf(request.isSync));
		
		// Inserting Row
		db.insert(tableName, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Overwrites every column except id in the row with the record's id, and returns the number of
	 * rows changed, 0 when that id is absent.
	 */
	public int updateRequest(RequestRecord request) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(actRouteIdColumn, request.actRouteId);
		values.put(fromEmailColumn, request.fromEmailId);
		values.put(toEmailColumn, request.toEmailId);
		values.put(fbIdColumn, request.sendStatusTo); 
		values.put(statusColumn, request.status); 
		values.put(messageColumn, request.message);
		values.put(createdDateTimeColumn, request.createdDateTime);
		values.put(updatedDateTimeColumn, request.updatedDateTime);
		values.put(startPointColumn, request.startPoint);
		values.put(endPointColumn, request.endPoint);
		values.put(departTimeColumn, request.departTime);
		values.put(ownerDepartTimeColumn, request.ownerDepartTime);
		values.put(isSyncColumn, String.valueOf(request.isSync));

		// updating row
		return db.update(tableName, values, idColumn + "=?",
				new String[] { request.id });
	}
	
	/**
	 * Only rows whose flag text is exactly false match; a row with a null flag is not returned.
	 */
	public ArrayList<RequestRecord> getUnsyncedRequests() {
		ArrayList<RequestRecord> unsyncedRequestsList = new ArrayList<RequestRecord>();
		
		// Select all unsynced rows
		String selectQuery = "SELECT * FROM " + tableName + " WHERE " + isSyncColumn + " = 'false'";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		try{
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RequestRecord request = toRequest(cursor);
						// Adding request to list
						unsyncedRequestsList.add(request);
					} while (cursor.moveToNext());
				}
			}
		}finally{
			cursor.close();
			db.close();
		}
		return unsyncedRequestsList;
	}
	
	/**
	 * Deletes by id and returns how many rows were removed, 0 when none matched.
	 */
	public int deleteRequest(RequestRecord request) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(tableName, idColumn + " = ?",
				new String[] { request.id });
	}
}
