/*
 * Stores one Java-serialized list of CustomizationTabBean per fid in forumtaborder.db.
 * loadTabOrder returns an empty list when no row exists. saveTabOrder loads the current list first
 * to choose between updating the row and inserting with replace. Every call opens its own database
 * handle and closes it before returning.
 */
package com.syledor.tapatalkpro.forumlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class TabOrderDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "forumtaborder.db";
    /**
     * Raising this to 2 is what lets onUpgrade clear rows stored under version 1.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_DROP = "DELETE FROM 'taborder_table'";
    
    private TabOrderDbHelper(final Context context, final String s, final SQLiteDatabase.CursorFactory cursorFactory, final int n) {
        super(context, s, null, DATABASE_VERSION);
    }
    
    public static TabOrderDbHelper getInstance(final Context context) {
        // A new helper is created on each call, and none is cached.
        return new TabOrderDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @SuppressWarnings("unchecked")
    public ArrayList<CustomizationTabBean> loadTabOrder(final String s) {
        ArrayList<CustomizationTabBean> list = new ArrayList<CustomizationTabBean>();
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = this.getReadableDatabase();
            final Cursor rawQuery = readableDatabase.rawQuery("select * from taborder_table where  fid = ? ", new String[] { s });
            // Only the first row is read. fid is the primary key, so there is at most one.
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                final byte[] blob = rawQuery.getBlob(rawQuery.getColumnIndex("extra"));
                Object contents = new Object();
                final ByteArrayInputStream in = new ByteArrayInputStream(blob);
                try {
                    final ObjectInputStream objectInputStream = new ObjectInputStream(in);
                    contents = objectInputStream.readObject();
                    objectInputStream.close();
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
                // A failed read leaves a plain Object, and the cast throws into the outer catch,
                // so the empty list created above is returned. A stored null gives null.
                list = (ArrayList<CustomizationTabBean>)contents;
            }
            rawQuery.close();
            readableDatabase.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closes the handle on every path, including when the query throws.
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                }
                catch (Exception ex) {}
            }
        }
        return list;
    }
    
    private long insertTabOrder(final String s, final ArrayList<CustomizationTabBean> list) {
        long insert;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            contentValues.put("fid", s);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                final ObjectOutputStream objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(byteArrayOutputStream));
                objectOutputStream.writeObject(list);
                // Closing flushes the buffered stream into the byte array, so it must happen
                // before toByteArray is read.
                objectOutputStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            contentValues.put("extra", byteArrayOutputStream.toByteArray());
            // Replaces any existing row with the same fid and returns the row id, or -1 if the
            // insert fails.
            insert = writableDatabase.insertWithOnConflict("taborder_table", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            writableDatabase.close();
        }
        catch (Exception ex2) {
            // An exception while opening or writing gives 0.
            return 0L;
        }
        finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                }
                catch (Exception ex3) {}
            }
        }
        return insert;
    }
    
    public final void saveTabOrder(final String s, final ArrayList<CustomizationTabBean> list) {
        // An existing row that holds an empty list takes the insert path, where it is replaced.
        final ArrayList<CustomizationTabBean> loadTabOrder = this.loadTabOrder(s);
        // An existing non-empty row is updated. Otherwise a new row is inserted, replacing any
        // existing row for the same fid.
        if (loadTabOrder != null && loadTabOrder.size() > 0) {
            SQLiteDatabase writableDatabase = null;
            try {
                writableDatabase = this.getWritableDatabase();
                final String[] array = { s };
                final ContentValues contentValues = new ContentValues();
                contentValues.put("fid", s);
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    final ObjectOutputStream objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(byteArrayOutputStream));
                    objectOutputStream.writeObject(list);
                    objectOutputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                contentValues.put("extra", byteArrayOutputStream.toByteArray());
                // Rewrites only the row whose fid matches. Failures are printed, and the method
                // returns.
                writableDatabase.update("taborder_table", contentValues, "fid = ?", array);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
                return;
            }
            finally {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    }
                    catch (Exception ex3) {}
                }
            }
        }
        else {
            this.insertTabOrder(s, list);
        }
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // fid is an INTEGER PRIMARY KEY, so each fid maps to a single row in SQLite.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS taborder_table (fid INTEGER PRIMARY KEY,extra BLOB);");
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        // Only an upgrade from 1 to 2 deletes all rows, and the table itself is kept. onCreate
        // then does nothing when the table exists.
        if (n == 1 && n2 == 2) {
            sqLiteDatabase.execSQL(DATABASE_DROP);
        }
        this.onCreate(sqLiteDatabase);
    }
}
