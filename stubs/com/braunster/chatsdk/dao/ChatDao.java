// Stand-in for the chat SDK (not served by any registry): what its five greenDAO DAOs share.
package com.braunster.chatsdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * A DAO whose entity hands over its columns as one row of values, in the order of the DAO's
 * Properties (column 0 is the "_id" key). Long and Integer columns are INTEGER, Boolean is
 * INTEGER 0/1, Date is INTEGER milliseconds, String is TEXT, as greenDAO stores them.
 */
abstract class ChatDao<T extends ChatRow> extends AbstractDao<T, Long> {

    ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    abstract T newEntity();

    /**
     * Always adds IF NOT EXISTS, where a generated greenDAO createTable takes a flag for it; any
     * non-String type gets INTEGER, even Float or Double, which greenDAO stores as REAL.
     */
    static void createTable(SQLiteDatabase db, String table, Property[] properties) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i];
            sql.append(i == 0 ? "" : ",").append('"').append(property.columnName).append("\" ")
                    .append(property.type == String.class ? "TEXT" : "INTEGER")
                    .append(property.primaryKey ? " PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(");").toString());
    }

    /**
     * Always IF EXISTS, where a generated greenDAO dropTable takes a flag for it.
     */
    static void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        Object[] row = entity.row();
        for (int i = 0; i < row.length; i++) {
            Object value = row[i];
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                stmt.bindLong(i + 1, ((Boolean) value).booleanValue() ? 1L : 0L);
            } else if (value instanceof Date) {
                stmt.bindLong(i + 1, ((Date) value).getTime());
            } else if (value instanceof Number) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        Property[] properties = getProperties();
        Object[] row = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            int column = offset + i;
            if (cursor.isNull(column)) {
                continue;
            }
            Class<?> type = properties[i].type;
            if (type == String.class) {
                row[i] = cursor.getString(column);
            } else if (type == Integer.class) {
                row[i] = Integer.valueOf(cursor.getInt(column));
            } else if (type == Boolean.class) {
                row[i] = Boolean.valueOf(cursor.getShort(column) != 0);
            } else if (type == Date.class) {
                row[i] = new Date(cursor.getLong(column));
            } else {
                row[i] = Long.valueOf(cursor.getLong(column));
            }
        }
        entity.fill(row);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
