/*
 * Maps AbConfiguration objects to rows of the AB_CONFIGURATION SQLite table for greenDAO. It
 * creates and drops the table, copies the five fields into statement parameters 1 to 5 for writes,
 * and rebuilds objects from cursor columns offset to offset+4 for reads. The column order is fixed
 * in three places: the CREATE TABLE text, the bind methods and the Properties indexes. Adding or
 * reordering a column must change all three together. The Long id is the primary key, and the
 * database fills it in after an insert.
 */
package cn.com.garrivik.sdk.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.garrivik.sdk.core.db.entity.AbConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AbConfigurationDao extends AbstractDao<AbConfiguration, Long> {

    /**
     * Matches the quoted table name used inside the SQL strings of createTable and dropTable.
     */
    public static final String TABLENAME = "AB_CONFIGURATION";

    public AbConfigurationDao(DaoConfig config) {
        super(config);
    }

    public AbConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statement get IF NOT EXISTS, so
        // running this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so SQLite does not reuse the ids of deleted rows; every other
        // column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"AB_CONFIGURATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"LOCAL\" TEXT," + // 2: local
                "\"BASE_URL\" TEXT," + // 3: baseUrl
                "\"APPUA\" TEXT);"); // 4: appua
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AB_CONFIGURATION__id" +
            " ON \"AB_CONFIGURATION\" (\"_id\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AB_CONFIGURATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AbConfiguration entity) {
        // Resets every parameter to NULL first, so any field skipped below as null is written as
        // NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next id to the INTEGER
        // PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter numbers are 1-based and follow the column order of createTable: uuid 2, local
        // 3, baseUrl 4, appua 5.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(3, local);
        }
 
        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(4, baseUrl);
        }
 
        String appua = entity.getAppua();
        if (appua != null) {
            stmt.bindString(5, appua);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, done through greenDAO's DatabaseStatement
     * wrapper; the two must stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AbConfiguration entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String local = entity.getLocal();
        if (local != null) {
            stmt.bindString(3, local);
        }
 
        String baseUrl = entity.getBaseUrl();
        if (baseUrl != null) {
            stmt.bindString(4, baseUrl);
        }
 
        String appua = entity.getAppua();
        if (appua != null) {
            stmt.bindString(5, appua);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the first
        // of them; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AbConfiguration readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read so that a NULL column becomes a Java null instead of
        // whatever getLong or getString would give for it.
        AbConfiguration entity = new AbConfiguration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // local
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // baseUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // appua
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AbConfiguration entity, int offset) {
        // Overwrites every field, nulls included, so nothing from the object's earlier state
        // survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBaseUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppua(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AbConfiguration entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value itself, so storing
        // it makes hasKey and getKey report the stored row afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AbConfiguration entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AbConfiguration entity) {
        // An entity counts as keyed only once its id is set, either read from the table or
        // assigned in updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity AbConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index used by the read methods, the boolean marks the
         * primary key, and the last argument is the database column name; all must agree with
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Local = new Property(2, String.class, "local", false, "LOCAL");
        public final static Property BaseUrl = new Property(3, String.class, "baseUrl", false, "BASE_URL");
        public final static Property Appua = new Property(4, String.class, "appua", false, "APPUA");
    }

}
