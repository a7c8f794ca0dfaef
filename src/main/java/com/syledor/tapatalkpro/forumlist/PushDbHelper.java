/*
 * Keeps push records in the SQLite database push.db, in a single table push_table. Each row holds
 * type, fid, pid, count and an extra blob holding a Java-serialized push contents list.
 * loadPushData reads every row for one fid and deserialises its extra blob. deletePushData removes
 * rows by type and fid, narrowed by pid when one is given. Errors are printed and swallowed, so
 * callers get what was gathered, or nothing changes.
 */
package com.syledor.tapatalkpro.forumlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public final class PushDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "push.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_DROP = "DROP TABLE IF EXISTS push_table";
    
    public PushDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @SuppressWarnings("unchecked")
    public final ArrayList<PushDataBean> loadPushData(final String s) {
        final ArrayList<PushDataBean> list = new ArrayList<PushDataBean>();
        try {
            final SQLiteDatabase database = this.getReadableDatabase();
            final Cursor rawQuery = database.rawQuery("select * from push_table where  fid = ? ", new String[] { s });
            while (rawQuery.moveToNext()) {
                final PushDataBean pushDataBean = new PushDataBean();
                pushDataBean.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                pushDataBean.setType(rawQuery.getString(rawQuery.getColumnIndex("type")));
                pushDataBean.setFid(rawQuery.getString(rawQuery.getColumnIndex("fid")));
                pushDataBean.setPid(rawQuery.getString(rawQuery.getColumnIndex("pid")));
                pushDataBean.setCount(rawQuery.getInt(rawQuery.getColumnIndex("count")));
                final byte[] blob = rawQuery.getBlob(rawQuery.getColumnIndex("extra"));
                // If reading the blob fails, pushContents stays a plain Object. The cast below
                // then throws and is caught by the outer handler, so loading stops and the rows
                // gathered so far are returned.
                Object pushContents = new Object();
                final ByteArrayInputStream in = new ByteArrayInputStream(blob);
                try {
                    final ObjectInputStream objectInputStream = new ObjectInputStream(in);
                    pushContents = objectInputStream.readObject();
                    objectInputStream.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                pushDataBean.setPushContents((ArrayList)pushContents);
                list.add(pushDataBean);
            }
            rawQuery.close();
            // The database is closed after each load, so each call opens its own handle.
            database.close();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return list;
    }
    
    public final void deletePushData(final PushDataBean pushDataBean) {
        try {
            final SQLiteDatabase writableDatabase = this.getWritableDatabase();
            // An empty pid deletes every row of that type and fid, whatever their pid.
            if (StringUtils.isEmpty(pushDataBean.getPid())) {
                writableDatabase.delete("push_table", " type=? and fid = ? ", new String[] { pushDataBean.getType(), pushDataBean.getFid() });
            }
            else {
                writableDatabase.delete("push_table", " type=? and fid = ? and pid = ?", new String[] { pushDataBean.getType(), pushDataBean.getFid(), pushDataBean.getPid() });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS push_table (id INTEGER PRIMARY KEY,type VARCHAR,fid VARCHAR,pid VARCHAR, count INTEGER, extra BLOB);");
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        // Any version change drops the table and recreates it, losing all stored push rows.
        sqLiteDatabase.execSQL(DATABASE_DROP);
        this.onCreate(sqLiteDatabase);
    }
}
