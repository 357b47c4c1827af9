/*
 * Keeps one text value, a JSON string, in a single-row SQLite table. onCreate creates the table
 * and inserts one empty row, so the unfiltered update in saveData always has a row to change.
 * getData reads that row and falls back to a built-in JSON list when the value is empty or the
 * read fails. Raising the version drops the table and recreates it empty.
 */
package com.milelia.autocallrecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	Context context;
	SQLiteDatabase database;
	public DatabaseHelper (Context context) {
		super(context, "viskysolution_app", null, 1);
		this.context = context;
		// Opening the database here runs onCreate on first use, so the table and its row exist
		// before any call to getData or saveData.
		database = getWritableDatabase();
	}

	public String getData() {
		String value = "";
		try {
			Cursor cursor = database.rawQuery("select data from AUTO_CALL_RECORDER", null);
			// If the table has no row, getString throws; the catch leaves value empty, so the
			// fallback below is returned.
			cursor.moveToNext();
			value = cursor.getString(cursor.getColumnIndex("data"));
			cursor.close();
		} catch (Exception error) {
		}

		// Fallback app list used while nothing has been stored yet
		if (value.length() <= 0) {
			// org.json accepts single-quoted keys and strings, so Exit_activity can parse this
			// text like stored data.
			value = "{'code':1,'data':{'exit_data':[{'name':'AppLock','pkg':'com.visky.iapplock','img':'https:\\/\\/images.example\\/applock'},{'name':'GIF Maker Pro','pkg':'com.visky.gif.maker.pro','img':'https:\\/\\/images.example\\/gifmaker'},{'name':'HD Wallpaper','pkg':'com.visky.hdwallpaper','img':'https:\\/\\/images.example\\/wallpaper'},{'name':'Screen Lock','pkg':'com.visky.screenlock','img':'https:\\/\\/images.example\\/screenlock'}],'version':12}}";
		}

		return value;
	}

	public void saveData(String jsonString) {
		ContentValues values = new ContentValues();
		// Appending "" turns a null argument into the four-character text "null" rather than
		// storing SQL NULL.
		values.put("data", jsonString+"");
		// A null where clause updates every row; onCreate inserts exactly one, so only that row
		// changes.
		database.update("AUTO_CALL_RECORDER", values, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table AUTO_CALL_RECORDER(data text)");
		db.execSQL("Insert into AUTO_CALL_RECORDER(data) values('')");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any saved JSON is discarded on upgrade and getData returns the fallback until saveData
		// runs again.
		db.execSQL("drop table if exists AUTO_CALL_RECORDER");
		onCreate(db);
	}
}
