/*
 * Stores favorite stations in one SQLite table that holds every Radio field; rows are looked up
 * and deleted by station id.
 */
package com.renrerix.app.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrerix.app.models.Radio;

import java.util.ArrayList;
import java.util.List;

// The favorite stations.
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE_FAVORITE = "favorite";

    public DatabaseHandler(Context context) {
        // Version 1: onCreate makes the table on first open, and onUpgrade runs only when this
        // number rises.
        super(context, "radio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getFavRow reads columns by index, so this order must match Radio's five-field
        // constructor.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (radio_id TEXT, radio_name TEXT, category_name TEXT, radio_image TEXT, radio_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Radio> getFavRow(String radioId) {
        List<Radio> list = new ArrayList<>();
        // Null columns select every column in table order; the id goes in as a bound argument, and
        // an unknown id gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, null, "radio_id = ?", new String[]{radioId}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new Radio(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }

    public void AddtoFavorite(Radio radio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", radio.radio_id);
        values.put("radio_name", radio.radio_name);
        values.put("category_name", radio.category_name);
        values.put("radio_image", radio.radio_image);
        values.put("radio_url", radio.radio_url);
        // The table has no key, so adding a station twice stores two rows, and RemoveFav then
        // deletes both.
        getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    public void RemoveFav(Radio radio) {
        getWritableDatabase().delete(TABLE_FAVORITE, "radio_id = ?", new String[]{radio.radio_id});
    }
}
