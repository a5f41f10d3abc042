/*
 * Keeps a list of search terms in a one-table SQLite database, with add, lookup, count, update,
 * delete and clear operations keyed by the integer id SQLite assigns. Unlike DownloadDBHelper, it
 * is built with new and takes no locks.
 */
package com.caltevan.cbn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SearchDBHelper extends SQLiteOpenHelper {

    public static final String DB_SEARCH = "CBNSearch.db";
    public static final String DB_TABLE_SEARCH = "search";
    public static final String DB_TABLE_SEARCH_COLUMN_ITEM_NAME = "itemName";
    public static final String DATABASE_NAME = "CBN.db";


    public SearchDBHelper(Context context)
    {
        super(context, DB_SEARCH, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // itemName has no declared type, and the same text may be inserted any number of times,
        // each time as its own row.
        db.execSQL(
                "create table "+ DB_TABLE_SEARCH +" (id integer primary key, itemName)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ DB_TABLE_SEARCH);
        onCreate(db);
    }

    public boolean insertSearchedItem  (String item_name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB_TABLE_SEARCH_COLUMN_ITEM_NAME, item_name);
        // No id is supplied, so SQLite assigns the next rowid. The returned row id is not used,
        // and true comes back regardless.
        db.insert(DB_TABLE_SEARCH, null, contentValues);
        return true;
    }

    /**
     * Returns the open cursor positioned before the first row; the caller has to move it and close
     * it.
     */
    public Cursor getSearchedItem(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+DB_TABLE_SEARCH +" where id=" + id + "", null );
        return res;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries gives a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, DB_TABLE_SEARCH);
        return numRows;
    }

    public boolean updateSearchedItem (Integer id, String item_name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB_TABLE_SEARCH_COLUMN_ITEM_NAME, item_name);
        // true is returned whether or not any row matched the id.
        db.update(DB_TABLE_SEARCH, contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteSearchedItem (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DB_TABLE_SEARCH,
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    public ArrayList<String> getAllSearchedItems()
    {
        ArrayList<String> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
        Cursor res =  db.rawQuery( "select * from " + DB_TABLE_SEARCH, null );

        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(DB_TABLE_SEARCH_COLUMN_ITEM_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
    public int clearDB()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int res = db.delete(DB_TABLE_SEARCH, null, null);
        return res;
    }
}
