/*
 * Maps MemberMessageInfo objects to rows of the MEMBER_MESSAGE_INFO SQLite table through
 * greenDAO's AbstractDao, keyed by the text column MEMBER_GUID. The static createTable and
 * dropTable build and remove the table. bindValues writes an entity into a prepared statement, and
 * the two readEntity methods rebuild one from a cursor row. All four rely on one fixed column
 * order: a property's ordinal in Properties equals its position in the CREATE TABLE list, its bind
 * index minus one, and its cursor offset. Adding or reordering a column means changing every one
 * of these in step.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MEMBER_MESSAGE_INFO".
*/
public class MemberMessageInfoDao extends AbstractDao<MemberMessageInfo, String> {

    /**
     * createTable and dropTable spell this name out as quoted literals instead of reading the
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "MEMBER_MESSAGE_INFO";

    /**
     * Properties of entity MemberMessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position used throughout the class. Only this
         * property passes true as the primary-key flag.
         */
        public final static Property Member_guid = new Property(0, String.class, "member_guid", true, "MEMBER_GUID");
        /**
         * Each column name is the property name in upper case, with a capital letter in the
         * property name adding an extra underscore. For example, member_Name becomes MEMBER__NAME.
         */
        public final static Property Member_Name = new Property(1, String.class, "member_Name", false, "MEMBER__NAME");
        public final static Property Member_Age = new Property(2, String.class, "member_Age", false, "MEMBER__AGE");
        public final static Property Member_deveice_address = new Property(3, String.class, "member_deveice_address", false, "MEMBER_DEVEICE_ADDRESS");
        public final static Property Member_temperature_frist_alarm = new Property(4, String.class, "member_temperature_frist_alarm", false, "MEMBER_TEMPERATURE_FRIST_ALARM");
        public final static Property Member_temperature_second_alarm = new Property(5, String.class, "member_temperature_second_alarm", false, "MEMBER_TEMPERATURE_SECOND_ALARM");
        public final static Property Member_temperature_third_alarm = new Property(6, String.class, "member_temperature_third_alarm", false, "MEMBER_TEMPERATURE_THIRD_ALARM");
        public final static Property Temperature = new Property(7, String.class, "temperature", false, "TEMPERATURE");
        /**
         * The boxed Boolean type lets this column hold NULL. is_load below is declared as
         * primitive boolean.class and is created NOT NULL.
         */
        public final static Property Temperature_time_alarm = new Property(8, Boolean.class, "temperature_time_alarm", false, "TEMPERATURE_TIME_ALARM");
        public final static Property Medicine_time_alarm = new Property(9, Boolean.class, "medicine_time_alarm", false, "MEDICINE_TIME_ALARM");
        /**
         * Integer is boxed, so NULL is kept distinct from 0 when this value is read back.
         */
        public final static Property Alarm_timer_id = new Property(10, Integer.class, "alarm_timer_id", false, "ALARM_TIMER_ID");
        public final static Property Connection_time = new Property(11, String.class, "connection_time", false, "CONNECTION_TIME");
        public final static Property Timestamp = new Property(12, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Bluetooth_state = new Property(13, Integer.class, "bluetooth_state", false, "BLUETOOTH_STATE");
        /**
         * The bytes are stored unchanged in a BLOB column and read back with getBlob.
         */
        public final static Property Device_pair = new Property(14, byte[].class, "device_pair", false, "DEVICE_PAIR");
        public final static Property Is_load = new Property(15, boolean.class, "is_load", false, "IS_LOAD");
    };


    public MemberMessageInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession.
     */
    public MemberMessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Three columns are NOT NULL: MEMBER_GUID, MEMBER_DEVEICE_ADDRESS and IS_LOAD. These are
        // the only ones that bindValues binds without a null check and that readEntity reads
        // without isNull.
        db.execSQL("CREATE TABLE " + constraint + "'MEMBER_MESSAGE_INFO' (" + //
                "'MEMBER_GUID' TEXT PRIMARY KEY NOT NULL ," + // 0: member_guid
                "'MEMBER__NAME' TEXT," + // 1: member_Name
                "'MEMBER__AGE' TEXT," + // 2: member_Age
                "'MEMBER_DEVEICE_ADDRESS' TEXT NOT NULL ," + // 3: member_deveice_address
                "'MEMBER_TEMPERATURE_FRIST_ALARM' TEXT," + // 4: member_temperature_frist_alarm
                "'MEMBER_TEMPERATURE_SECOND_ALARM' TEXT," + // 5: member_temperature_second_alarm
                "'MEMBER_TEMPERATURE_THIRD_ALARM' TEXT," + // 6: member_temperature_third_alarm
                "'TEMPERATURE' TEXT," + // 7: temperature
                "'TEMPERATURE_TIME_ALARM' INTEGER," + // 8: temperature_time_alarm
                "'MEDICINE_TIME_ALARM' INTEGER," + // 9: medicine_time_alarm
                "'ALARM_TIMER_ID' INTEGER," + // 10: alarm_timer_id
                "'CONNECTION_TIME' TEXT," + // 11: connection_time
                "'TIMESTAMP' TEXT," + // 12: timestamp
                "'BLUETOOTH_STATE' INTEGER," + // 13: bluetooth_state
                "'DEVICE_PAIR' BLOB," + // 14: device_pair
                "'IS_LOAD' INTEGER NOT NULL );"); // 15: is_load
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEMBER_MESSAGE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MemberMessageInfo entity) {
        // The statement can be reused from one entity to the next. Clearing it first makes every
        // nullable field skipped below go in as SQL NULL, instead of keeping a value bound for an
        // earlier entity.
        stmt.clearBindings();
        // SQLite bind indices start at 1, so index = ordinal + 1. Android's bindString throws
        // IllegalArgumentException for a null argument, so this key must be set before the entity
        // is saved.
        stmt.bindString(1, entity.getMember_guid());
 
        String member_Name = entity.getMember_Name();
        if (member_Name != null) {
            stmt.bindString(2, member_Name);
        }
 
        String member_Age = entity.getMember_Age();
        if (member_Age != null) {
            stmt.bindString(3, member_Age);
        }
        // Bound without a null check, like the key, to match the NOT NULL column.
        stmt.bindString(4, entity.getMember_deveice_address());
 
        String member_temperature_frist_alarm = entity.getMember_temperature_frist_alarm();
        if (member_temperature_frist_alarm != null) {
            stmt.bindString(5, member_temperature_frist_alarm);
        }
 
        String member_temperature_second_alarm = entity.getMember_temperature_second_alarm();
        if (member_temperature_second_alarm != null) {
            stmt.bindString(6, member_temperature_second_alarm);
        }
 
        String member_temperature_third_alarm = entity.getMember_temperature_third_alarm();
        if (member_temperature_third_alarm != null) {
            stmt.bindString(7, member_temperature_third_alarm);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(8, temperature);
        }
 
        Boolean temperature_time_alarm = entity.getTemperature_time_alarm();
        if (temperature_time_alarm != null) {
            // Booleans are stored as INTEGER 1 or 0. A null Boolean is left unbound and so becomes
            // NULL.
            stmt.bindLong(9, temperature_time_alarm ? 1L: 0L);
        }
 
        Boolean medicine_time_alarm = entity.getMedicine_time_alarm();
        if (medicine_time_alarm != null) {
            stmt.bindLong(10, medicine_time_alarm ? 1L: 0L);
        }
 
        Integer alarm_timer_id = entity.getAlarm_timer_id();
        if (alarm_timer_id != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(11, alarm_timer_id);
        }
 
        String connection_time = entity.getConnection_time();
        if (connection_time != null) {
            stmt.bindString(12, connection_time);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(13, timestamp);
        }
 
        Integer bluetooth_state = entity.getBluetooth_state();
        if (bluetooth_state != null) {
            stmt.bindLong(14, bluetooth_state);
        }
 
        byte[] device_pair = entity.getDevice_pair();
        if (device_pair != null) {
            stmt.bindBlob(15, device_pair);
        }
        // is_load is always bound as 1 or 0, which fills the NOT NULL IS_LOAD column.
        stmt.bindLong(16, entity.getIs_load() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at cursor position offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemberMessageInfo readEntity(Cursor cursor, int offset) {
        // The constructor takes all sixteen values by position, so the argument order must match
        // the column order. offset is where this table's columns start in the cursor. For example,
        // with offset 0, member_guid is column 0 and is_load is column 15. Nullable columns go
        // through isNull first, so NULL becomes Java null and not 0 or an empty value.
        MemberMessageInfo entity = new MemberMessageInfo( //
            cursor.getString(offset + 0), // member_guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // member_Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // member_Age
            cursor.getString(offset + 3), // member_deveice_address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // member_temperature_frist_alarm
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // member_temperature_second_alarm
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // member_temperature_third_alarm
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // temperature
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // temperature_time_alarm
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // medicine_time_alarm
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // alarm_timer_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // connection_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timestamp
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // bluetooth_state
            cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // device_pair
            cursor.getShort(offset + 15) != 0 // is_load
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberMessageInfo entity, int offset) {
        // Fills an existing instance from the same cursor positions as the constructor-based
        // readEntity, overwriting every field, including the key.
        entity.setMember_guid(cursor.getString(offset + 0));
        entity.setMember_Name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMember_Age(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMember_deveice_address(cursor.getString(offset + 3));
        entity.setMember_temperature_frist_alarm(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMember_temperature_second_alarm(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMember_temperature_third_alarm(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTemperature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The stored INTEGER is read as a short and compared with 0. So 1 gives true, 0 gives
        // false, and NULL gives null.
        entity.setTemperature_time_alarm(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setMedicine_time_alarm(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAlarm_timer_id(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setConnection_time(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimestamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBluetooth_state(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setDevice_pair(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        // No isNull check is made, since IS_LOAD is NOT NULL.
        entity.setIs_load(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MemberMessageInfo entity, long rowId) {
        // The key is the guid text, not the SQLite row id, so rowId is ignored and the entity's
        // own guid is returned.
        return entity.getMember_guid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MemberMessageInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMember_guid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing instances to be updated in place by the readEntity
        // overload that refills them.
        return true;
    }
    
}
