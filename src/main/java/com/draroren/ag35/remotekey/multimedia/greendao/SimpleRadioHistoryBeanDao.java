/*
 * Maps SimpleRadioHistoryBean objects to rows of a seven-column SQLite table whose text primary
 * key is USERAND_RADIO_ID. createTable and dropTable manage the table, the two bindValues methods
 * write an entity's fields into statements, and the readEntity and readKey methods read them back
 * from a cursor. Column positions must agree everywhere: Properties ordinals 0 to 6, the CREATE
 * TABLE column order, bind indexes 1 to 7 and cursor offsets 0 to 6. The key comes from the
 * entity, not from SQLite.
 */
package com.draroren.ag35.remotekey.multimedia.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draroren.ag35.remotekey.multimedia.bean.SimpleRadioHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SIMPLE_RADIO_HISTORY_BEAN".
*/
public class SimpleRadioHistoryBeanDao extends AbstractDao<SimpleRadioHistoryBean, String> {

    public static final String TABLENAME = "SIMPLE_RADIO_HISTORY_BEAN";

    /**
     * Properties of entity SimpleRadioHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only UserandRadioId, ordinal 6, is flagged as the key.
         */
        public final static Property RadioId = new Property(0, String.class, "radioId", false, "RADIO_ID");
        public final static Property RadioName = new Property(1, String.class, "radioName", false, "RADIO_NAME");
        public final static Property CaverPic = new Property(2, String.class, "caverPic", false, "CAVER_PIC");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        /**
         * lastPlayTime is a primitive long, so it has no null case and maps to a NOT NULL column.
         */
        public final static Property LastPlayTime = new Property(5, long.class, "lastPlayTime", false, "LAST_PLAY_TIME");
        public final static Property UserandRadioId = new Property(6, String.class, "userandRadioId", true, "USERAND_RADIO_ID");
    }


    public SimpleRadioHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation does nothing when the table already exists; with false,
        // SQLite reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_RADIO_HISTORY_BEAN\" (" +
                "\"RADIO_ID\" TEXT," + // 0: radioId
                "\"RADIO_NAME\" TEXT," + // 1: radioName
                "\"CAVER_PIC\" TEXT," + // 2: caverPic
                "\"SOURCE\" TEXT," + // 3: source
                "\"USER_ID\" TEXT," + // 4: userId
                "\"LAST_PLAY_TIME\" INTEGER NOT NULL ," + // 5: lastPlayTime
                "\"USERAND_RADIO_ID\" TEXT PRIMARY KEY NOT NULL );"); // 6: userandRadioId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_RADIO_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleRadioHistoryBean entity) {
        // Clearing first matters because a statement is reused. A field that is null now is
        // skipped below and must not keep the value bound for an earlier entity, and parameters
        // left unbound are written as NULL.
        stmt.clearBindings();

        String radioId = entity.getRadioId();
        if (radioId != null) {
            // Bind indexes are 1-based, one above the property ordinal, so radioId at ordinal 0
            // binds at 1.
            stmt.bindString(1, radioId);
        }

        String radioName = entity.getRadioName();
        if (radioName != null) {
            stmt.bindString(2, radioName);
        }

        String caverPic = entity.getCaverPic();
        if (caverPic != null) {
            stmt.bindString(3, caverPic);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        // Bound with no null check because the getter returns a primitive long.
        stmt.bindLong(6, entity.getLastPlayTime());

        String userandRadioId = entity.getUserandRadioId();
        if (userandRadioId != null) {
            // A null key leaves parameter 7 as NULL, which the table's NOT NULL primary key
            // rejects on insert.
            stmt.bindString(7, userandRadioId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleRadioHistoryBean entity) {
        // Makes the same bindings as the DatabaseStatement overload but for Android's
        // SQLiteStatement, so the two must be changed together.
        stmt.clearBindings();

        String radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindString(1, radioId);
        }

        String radioName = entity.getRadioName();
        if (radioName != null) {
            stmt.bindString(2, radioName);
        }

        String caverPic = entity.getCaverPic();
        if (caverPic != null) {
            stmt.bindString(3, caverPic);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
        stmt.bindLong(6, entity.getLastPlayTime());

        String userandRadioId = entity.getUserandRadioId();
        if (userandRadioId != null) {
            stmt.bindString(7, userandRadioId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the seventh column of the entity's block, so with offset 0 it is read from
        // column 6 and with offset 3 from column 9.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    /** @inheritdoc */
    @Override
    public SimpleRadioHistoryBean readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull before getString, so SQL NULL comes back as
        // null. lastPlayTime is read directly because its column is NOT NULL.
        SimpleRadioHistoryBean entity = new SimpleRadioHistoryBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // radioId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // radioName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // caverPic
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
                cursor.getLong(offset + 5), // lastPlayTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userandRadioId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SimpleRadioHistoryBean entity, long rowId) {
        // The row id SQLite assigns is ignored because the key is the entity's own text value,
        // which is returned unchanged.
        return entity.getUserandRadioId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SimpleRadioHistoryBean entity) {
        if(entity != null) {
            return entity.getUserandRadioId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SimpleRadioHistoryBean entity, int offset) {
        // Refills an existing instance in place, column by column, in the same order as the
        // constructor form above.
        entity.setRadioId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRadioName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCaverPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastPlayTime(cursor.getLong(offset + 5));
        entity.setUserandRadioId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SimpleRadioHistoryBean entity) {
        // An entity counts as keyed only when its text key is non-null.
        return entity.getUserandRadioId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates and in-place reloads for this entity.
        return true;
    }

}
