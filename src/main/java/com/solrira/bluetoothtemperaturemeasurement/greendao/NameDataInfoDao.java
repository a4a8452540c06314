/*
 * Maps NameDataInfo objects to the two-column NAME_DATA_INFO SQLite table through greenDAO's
 * AbstractDao, with Void as the key type. Values pass by column position: name at 0 and timestamp
 * at 1, in the table definition, the binds and the cursor reads alike. Every key method here
 * returns null, so rows are written and read only as plain values.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NAME_DATA_INFO".
*/
public class NameDataInfoDao extends AbstractDao<NameDataInfo, Void> {

    public static final String TABLENAME = "NAME_DATA_INFO";

    /**
     * Properties of entity NameDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both properties pass false as the primary-key flag, so this entity declares no key
         * column.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Timestamp = new Property(1, String.class, "timestamp", false, "TIMESTAMP");
    };


    public NameDataInfoDao(DaoConfig config) {
        super(config);
    }
    
    public NameDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns are nullable TEXT, with no PRIMARY KEY or NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'NAME_DATA_INFO' (" + //
                "'NAME' TEXT," + // 0: name
                "'TIMESTAMP' TEXT);"); // 1: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NAME_DATA_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NameDataInfo entity) {
        // Clearing earlier bindings makes a null name or timestamp go in as SQL NULL on a reused
        // statement.
        stmt.clearBindings();
 
        String name = entity.getName();
        // Bind index 1 is column position 0, and each later index is its position plus one.
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(2, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and the key is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public NameDataInfo readEntity(Cursor cursor, int offset) {
        // Columns are read from offset, and each NULL column becomes a Java null.
        NameDataInfo entity = new NameDataInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NameDataInfo entity, int offset) {
        // Refills an existing instance from the same cursor positions as the constructor-based
        // readEntity.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(NameDataInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(NameDataInfo entity) {
        // Every entity yields a null key, whatever its field values.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing instances to be refilled in place by the second
        // readEntity.
        return true;
    }
    
}
