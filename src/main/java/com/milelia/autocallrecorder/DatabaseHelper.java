/*
 * SQLite store for call recordings, a single-row password table and two single-row settings
 * tables, with flags kept as text such as 'true' and 'false'. The constructor opens one writable
 * database that every method reuses, so onCreate or onUpgrade run during construction. Setting
 * readers move to the first row, read a column by index and return a default when anything throws.
 * Recording lists come in pages of 100, newest call_date then call_time first. The setting writers
 * update every row with no where clause, and the acr, noti, vib and audio source writers recreate
 * a missing table with defaults.
 */
package com.milelia.autocallrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milelia.autocallrecorder.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Schema version 2: a version-1 file runs onUpgrade to add is_cloud, while a new file gets
        // the full schema from onCreate.
        super(context, "viskysolution", null, 2);
        this.db = getWritableDatabase();
    }


    /**
     * Reads column 0 (password_state) of the first password row. An empty table makes getString
     * throw, and that, like any other failure, returns 'false'.
     */
    public String getPasswordState() {
        String value = "false";
        try {
            Cursor cursor = db.rawQuery("select * from password", null);
            cursor.moveToNext();
            value = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null if the query throws; otherwise the caller owns the cursor and must close it.
     */
    public Cursor getRecordingById(String id) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from recorder where id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Page is zero-based: page 2 gives OFFSET 200, which is rows 201 to 300 in newest-first order.
     */
    public Cursor queryRecorderPage(int page) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from recorder order by call_date Desc,call_time Desc LIMIT  100 OFFSET " + (100 * page), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Both bounds are inclusive, and they must be in the stored call_date format for the
     * comparison to match. Paging works as in queryRecorderPage.
     */
    public Cursor queryRecorderByDate(String startDate, String endDate, int page) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from recorder where call_date>=? and call_date<=? order by call_date Desc,call_time Desc LIMIT 100 OFFSET " + (100 * page),
                    new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Only rows whose fav holds the text 'true' match; any other value, including null, is left
     * out.
     */
    public Cursor queryFavouritePage(int page) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from recorder where fav='true' order by call_date Desc,call_time Desc LIMIT 100 OFFSET " + (100 * page), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Compares against column 1 (password) of the first row. A mismatch, an empty table or a null
     * stored value all end at the false return, the last two through the catch.
     */
    public boolean checkPassword(String password) {
        try {
            Cursor cursor = db.rawQuery("select * from password", null);
            cursor.moveToNext();
            String stored = cursor.getString(1);
            if (stored.equals(password)) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table recorder(id INTEGER PRIMARY KEY AUTOINCREMENT,filename text,phnumber text,call_date date,call_time time,call_type text,person_name text,total_time text,fav text,is_cloud text)");
        db.execSQL("create table password (password_state text,password text)");
        // Seeds the single row that getPasswordState, checkPassword and the password setters read
        // and update.
        db.execSQL("insert into password (password_state,password) values('false','false')");
        db.execSQL("create table Setting_activity (acr text,noti text,vib text)");
        // Each settings table starts with one default row, because the setters only update
        // existing rows and never insert.
        db.execSQL("insert into Setting_activity (acr,noti,vib) values('true','true','true')");
        db.execSQL("create table Setting_activity1 (audiosource text)");
        db.execSQL("insert into Setting_activity1 (audiosource) values('1')");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 exists; it adds is_cloud, which onCreate already includes
        // for new files.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE recorder ADD COLUMN  is_cloud text");
        }
    }

    /**
     * Column 0 of Setting_activity is acr. Any failure returns 'true' and is written to Logger as
     * well as printed.
     */
    public String getAcrEnabled() {
        String value = "true";
        try {
            Cursor cursor = db.rawQuery("select * from Setting_activity", null);
            cursor.moveToNext();
            value = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            Logger.logSimple("" + e);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the stored audio source as text, with '1' both as the default and on failure.
     */
    public String getAudioSource() {
        String value = "1";
        try {
            Cursor cursor = db.rawQuery("select audiosource from Setting_activity1", null);
            cursor.moveToNext();
            value = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setAudioSource(String source) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("audiosource", source);
            // If the table exists but is empty, this update changes no rows without throwing, so
            // the recreate branch does not run.
            this.db.update("Setting_activity1", cv, null, null);
        } catch (Exception e) {
            // The settings table may be missing: create it with defaults and retry.
            try {
                // If the table already exists, this create throws and the retry is skipped
                // silently.
                db.execSQL("create table Setting_activity1 (audiosource text)");
                db.execSQL("insert into Setting_activity1 (audiosource) values('1')");
                ContentValues cv = new ContentValues();
                cv.put("audiosource", source);
                this.db.update("Setting_activity1", cv, null, null);
            } catch (Exception ignored) {

            }
        }
    }

    public String getNotiEnabled() {
        String value = "true";
        try {
            Cursor cursor = db.rawQuery("select * from Setting_activity", null);
            cursor.moveToNext();
            // Column 1 is noti; any failure returns 'true'.
            value = cursor.getString(1);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getVibEnabled() {
        String value = "true";
        try {
            Cursor cursor = db.rawQuery("select * from Setting_activity", null);
            cursor.moveToNext();
            // Column 2 is vib; any failure returns 'true'.
            value = cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // Sets the total time of the most recently inserted recording.
    public void setLatestTotalTime(String totalTime) {
        try {

            // The highest id is the latest insert because id is AUTOINCREMENT. With no rows,
            // getString throws and nothing is updated.
            Cursor cursor = db.rawQuery("select * from recorder order by id Desc", null);
            cursor.moveToNext();
            ContentValues values = new ContentValues();
            values.put("total_time", totalTime);
            db.update("recorder", values, "id=" + cursor.getString(0), null);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAcrEnabled(String enabled) {
        try {
            ContentValues values = new ContentValues();
            values.put("acr", enabled);
            // Updates every row, relying on the table holding exactly one.
            this.db.update("Setting_activity", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // The settings table may be missing: create it with defaults and retry.
            try {
                db.execSQL("create table Setting_activity (acr text,noti text,vib text)");
                db.execSQL("insert into Setting_activity (acr,noti,vib) values('true','true','true')");
                // Repeats the call once the table exists again. If that update fails too, its
                // create throws because the table is now present, so the recursion stops there.
                setAcrEnabled(enabled);
            } catch (Exception ex) {
                e.printStackTrace();

            }
        }
    }

    public void setNotiEnabled(String enabled) {
        try {

            ContentValues values = new ContentValues();
            values.put("noti", enabled);
            this.db.update("Setting_activity", values, null, null);
        } catch (Exception x) {
            x.printStackTrace();
            try {
                db.execSQL("create table Setting_activity (acr text,noti text,vib text)");
                db.execSQL("insert into Setting_activity (acr,noti,vib) values('true','true','true')");
                // Same single retry as setAcrEnabled, ending the same way.
                setNotiEnabled(enabled);
            } catch (Exception t) {
                x.printStackTrace();
            }
        }
    }

    public void setVibEnabled(String enabled) {
        try {
            ContentValues values = new ContentValues();
            values.put("vib", enabled);
            this.db.update("Setting_activity", values, null, null);
        } catch (Exception x) {
            x.printStackTrace();
            try {
                db.execSQL("create table Setting_activity (acr text,noti text,vib text)");
                db.execSQL("insert into Setting_activity (acr,noti,vib) values('true','true','true')");
                // Same single retry as setAcrEnabled, ending the same way.
                setVibEnabled(enabled);
            } catch (Exception t) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Unlike the settings setters, this catches nothing, so a failed update reaches the caller.
     */
    public void setPasswordState(String state) {
        ContentValues values = new ContentValues();
        values.put("password_state", state);
        this.db.update("password", values, null, null);
    }

    public void setPassword(String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        this.db.update("password", values, null, null);
    }

    public void setCloudFlag(String id, String flag) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_cloud", flag);
            // id is passed as a bound argument. String.valueOf turns a null id into the text
            // 'null', which matches no row.
            this.db.update("recorder", values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public void deleteLatestRecording() {
        try {
            Cursor cursor = db.rawQuery("select * from recorder order by id Desc", null);
            // moveToNext returns false on an empty table, so nothing is deleted when there are no
            // recordings.
            if (cursor.moveToNext()) {
                this.db.delete("recorder", "id" + "=" + cursor.getString(0), null);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFav(String id, String fav) {
        try {

            ContentValues cv = new ContentValues();
            cv.put("fav", fav);
            this.db.update("recorder", cv, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPersonName(String name, String number) {
        try {

            ContentValues cv = new ContentValues();
            cv.put("person_name", name);
            // Renames every recording made with that number, not just one row.
            this.db.update("recorder", cv, "phnumber=?", new String[]{String.valueOf(number)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertRecord(ContentValues values) {
        try {
            // SQLiteDatabase.insert reports failure by returning -1, and that value is discarded
            // here.
            this.db.insert("recorder", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean checkRecord(String fileName) {
        boolean exists = false;
        try {
            Cursor cursor = db.rawQuery("select * from recorder where filename=?", new String[]{String.valueOf(fileName)});
            // Any row with this filename counts, so duplicates also give true.
            if (cursor.getCount() > 0) {
                exists = true;
                cursor.close();
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    public void deleteCall(String id) {
        try {
            // Failures are swallowed without any logging.
            this.db.delete("recorder", "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
        }
    }
}
