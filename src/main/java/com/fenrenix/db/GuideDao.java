/*
 * Maps GuideBean objects to rows of the guide table for greenDAO. bindValues feeds insert and
 * update statements, while readEntity and readKey turn cursor rows back into beans. Column
 * position ties these together: a Property's ordinal is its place in CREATE TABLE, its cursor
 * column is offset plus ordinal, and its bind index is ordinal plus one. A column change must
 * therefore touch all four spots.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import win.sharenote.canon.bean.GuideBean;

/**
 * DAO for table "guide", the exam guide.
 */
public class GuideDao extends AbstractDao<GuideBean, Long> {

    /**
     * Must equal the name used in createTable and dropTable, since the DaoConfig takes the table
     * from this field.
     */
    public static final String TABLENAME = "guide";

    /**
     * Properties of entity GuideBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        /**
         * Ordinal 2, so this column is created third, bound at index 3 and read from offset + 2.
         */
        public final static Property NOTE = new Property(2, String.class, "note", false, "note");
    }

    public GuideDao(DaoConfig config) {
        super(config);
    }

    public GuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true an existing guide table and its rows are left alone; with false
        // the statement throws if the table is already there.
        db.execSQL("CREATE TABLE " + constraint + "\"guide\" (\"id\" INTEGER PRIMARY KEY, \"name\" TEXT, \"note\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GuideBean entity) {
        // greenDAO reuses the statement across entities; clearing first makes a null field go in
        // as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert gets a fresh rowid from SQLite.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is above 0 when other
        // columns come first in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideBean readEntity(Cursor cursor, int offset) {
        return new GuideBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GuideBean entity, long rowId) {
        // The id column is INTEGER PRIMARY KEY, so SQLite's rowid is the id. Writing it back lets
        // later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideBean entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
