/*
 * Converts between PracticeBean objects and rows of the practice table. greenDAO calls bindValues
 * to fill insert and update statements and the readEntity methods to rebuild beans from query
 * cursors. readKey, getKey and updateKeyAfterInsert keep the id in step with SQLite's rowid. All
 * of them rely on one column order, id, name, practiceLabel, subject, shared by Properties, the
 * CREATE TABLE text, the bind indices and the cursor offsets.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import win.sharenote.canon.bean.PracticeBean;

/**
 * DAO for table "practice", the chapters of each subject.
 */
public class PracticeDao extends AbstractDao<PracticeBean, Long> {

    /**
     * The DaoConfig reads the table name from this field, so it must stay equal to the name
     * written in createTable and dropTable.
     */
    public static final String TABLENAME = "practice";

    /**
     * Properties of entity PracticeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        public final static Property PRACTICE_LABEL = new Property(2, String.class, "practiceLabel", false, "practiceLabel");
        /**
         * Ordinal 3, the last column: bound at index 4 and read from offset + 3.
         */
        public final static Property SUBJECT = new Property(3, String.class, "subject", false, "subject");
    }

    public PracticeDao(DaoConfig config) {
        super(config);
    }

    public PracticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Passing false fails when the table exists, which is what onCreate wants on a fresh file.
        db.execSQL("CREATE TABLE " + constraint + "\"practice\" (\"id\" INTEGER PRIMARY KEY, \"name\" TEXT, \"practiceLabel\" TEXT, \"subject\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"practice\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PracticeBean entity) {
        // Without this, a null field would keep whatever the reused statement held from the
        // previous entity instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound makes SQLite choose the next rowid on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String practiceLabel = entity.getPracticeLabel();
        if (practiceLabel != null) {
            stmt.bindString(3, practiceLabel);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at offset + 0 is read, which lets greenDAO look up a cached bean
        // before building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PracticeBean readEntity(Cursor cursor, int offset) {
        // Each of the four columns becomes null when NULL in the row, so a missing id stays null
        // instead of the 0 that getLong would return.
        return new PracticeBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PracticeBean entity, int offset) {
        // Refills an existing bean in place with the same column mapping, replacing every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPracticeLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PracticeBean entity, long rowId) {
        // rowId is the alias of the INTEGER PRIMARY KEY id, so the bean now carries the key its
        // row was stored under.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PracticeBean entity) {
        // Null for a null entity or for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because PracticeBean has setters, which allows the key to be set after an insert.
        return true;
    }

}
