/*
 * Keeps blocked category names in a SQLite file with one single-column table per content kind.
 * Callers pass the table name to every read, insert and delete, so the same three methods serve
 * all three lists.
 */
package com.cyviria.live;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// The blocked categories: live TV genres in cattable, VOD in movietable, series in seriestable.
public class CatDatabase extends SQLiteOpenHelper {

    public CatDatabase(Context context) {
        super(context, "catdatabase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so insertCatData's ignore-on-conflict turns a second block of
        // the same name into a no-op.
        db.execSQL("CREATE TABLE cattable (name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE movietable (name TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE seriestable (name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getCategoryData(String table) {
        ArrayList<String> names = new ArrayList<>();
        // No ordering is requested, so names come back in whatever order SQLite returns them; an
        // empty table gives an empty list.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public void insertCatData(String name, String table) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteCategory(String name, String table) {
        getWritableDatabase().delete(table, "name = ?", new String[]{name});
    }
}
