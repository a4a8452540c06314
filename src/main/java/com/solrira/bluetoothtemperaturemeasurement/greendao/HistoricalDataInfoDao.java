/*
 * Maps HistoricalDataInfo to the HISTORICAL_DATA_INFO table for greenDAO. The table has five TEXT
 * NOT NULL columns in one fixed order, and the Properties descriptors, the CREATE statement,
 * bindValues and both readEntity methods all depend on that order. The entity has no key: the key
 * type is Void and readKey, getKey and updateKeyAfterInsert all return null, so queries reach rows
 * through column conditions. Changing or reordering a column needs matching edits in every one of
 * these places.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORICAL_DATA_INFO".
*/
public class HistoricalDataInfoDao extends AbstractDao<HistoricalDataInfo, Void> {

    public static final String TABLENAME = "HISTORICAL_DATA_INFO";

    /**
     * Properties of entity HistoricalDataInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's index, which the readEntity methods add to the cursor
         * offset. false marks the property as not the primary key, and the last argument is the
         * SQL column name.
         */
        public final static Property Member_guid = new Property(0, String.class, "member_guid", false, "MEMBER_GUID");
        public final static Property Deveice_id = new Property(1, String.class, "deveice_id", false, "DEVEICE_ID");
        public final static Property Current_time = new Property(2, String.class, "current_time", false, "CURRENT_TIME");
        public final static Property Temperature = new Property(3, String.class, "temperature", false, "TEMPERATURE");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "TIMESTAMP");
    };


    public HistoricalDataInfoDao(DaoConfig config) {
        super(config);
    }
    
    public HistoricalDataInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so the statement can run on every database open without
        // failing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HISTORICAL_DATA_INFO' (" + //
                "'MEMBER_GUID' TEXT NOT NULL ," + // 0: member_guid
                "'DEVEICE_ID' TEXT NOT NULL ," + // 1: deveice_id
                "'CURRENT_TIME' TEXT NOT NULL ," + // 2: current_time
                "'TEMPERATURE' TEXT NOT NULL ," + // 3: temperature
                "'TIMESTAMP' TEXT NOT NULL );"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORICAL_DATA_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoricalDataInfo entity) {
        // Clears values left from the statement's previous use. SQLite bind indices start at 1, so
        // the property with index 0 binds at position 1, and so on up to 5.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getMember_guid());
        stmt.bindString(2, entity.getDeveice_id());
        stmt.bindString(3, entity.getCurrent_time());
        stmt.bindString(4, entity.getTemperature());
        stmt.bindString(5, entity.getTimestamp());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is never a key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public HistoricalDataInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's data starts. With offset 0, member_guid
        // comes from column 0 and timestamp from column 4.
        HistoricalDataInfo entity = new HistoricalDataInfo( //
            cursor.getString(offset + 0), // member_guid
            cursor.getString(offset + 1), // deveice_id
            cursor.getString(offset + 2), // current_time
            cursor.getString(offset + 3), // temperature
            cursor.getString(offset + 4) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoricalDataInfo entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor path
        // above.
        entity.setMember_guid(cursor.getString(offset + 0));
        entity.setDeveice_id(cursor.getString(offset + 1));
        entity.setCurrent_time(cursor.getString(offset + 2));
        entity.setTemperature(cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HistoricalDataInfo entity, long rowId) {
        // rowId is ignored because the entity has no key property to receive it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(HistoricalDataInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
