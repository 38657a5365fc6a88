/*
 * Maps Teacher objects to rows of the teacher table, with columns id, tecNumber, name, for
 * greenDAO. bindValues copies a bean's fields into a statement, and the readEntity methods copy a
 * cursor row back into a bean. updateKeyAfterInsert and getKey tie the bean's id to the SQLite
 * rowid. Column order is the contract: ordinal n is the n-th column in CREATE TABLE, bind index n
 * + 1 and cursor column offset + n.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "teacher".
 */
public class TeacherDao extends AbstractDao<Teacher, Long> {

    /**
     * The DaoConfig reads the table name from this field, so it must match createTable and
     * dropTable.
     */
    public static final String TABLENAME = "teacher";

    /**
     * Properties of entity Teacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        /**
         * Ordinal 1: bound at index 2 and read from offset + 1.
         */
        public final static Property TEC_NUMBER = new Property(1, String.class, "tecNumber", false, "tecNumber");
        public final static Property NAME = new Property(2, String.class, "name", false, "name");
    }

    public TeacherDao(DaoConfig config) {
        super(config);
    }

    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without IF NOT EXISTS this throws when the teacher table is already present.
        db.execSQL("CREATE TABLE " + constraint + "\"teacher\" (\"id\" INTEGER PRIMARY KEY, \"tecNumber\" TEXT, \"name\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"teacher\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Teacher entity) {
        // Resets the reused statement so a null tecNumber or name is written as NULL, not as the
        // last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, letting SQLite assign the next rowid on insert.
            stmt.bindLong(1, id);
        }

        String tecNumber = entity.getTecNumber();
        if (tecNumber != null) {
            stmt.bindString(2, tecNumber);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's start offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Teacher readEntity(Cursor cursor, int offset) {
        // NULL columns become null; a NULL id is not read as 0.
        return new Teacher(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Teacher entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTecNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Teacher entity, long rowId) {
        // Since id is INTEGER PRIMARY KEY, the rowid is the row's id and is stored back on the
        // bean.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Teacher entity) {
        // Null for a null entity and for one never inserted.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so the key can be set on a Teacher after its insert.
        return true;
    }

}
