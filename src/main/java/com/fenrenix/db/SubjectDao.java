/*
 * Maps SubjectBean objects to the three-column subject table, id, name, label, for greenDAO.
 * bindValues writes a bean into a statement, and readEntity builds one from a cursor. The key
 * methods keep the bean's id equal to the SQLite rowid. The position of each column must agree
 * across Properties, CREATE TABLE, the bind indices, which are ordinal plus one, and the cursor
 * reads, which are offset plus ordinal.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import win.sharenote.canon.bean.SubjectBean;

/**
 * DAO for table "subject".
 */
public class SubjectDao extends AbstractDao<SubjectBean, Long> {

    /**
     * The DaoConfig picks up this field, so it has to match the table named in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "subject";

    /**
     * Properties of entity SubjectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        /**
         * Ordinal 2: bound at index 3 and read from offset + 2.
         */
        public final static Property LABEL = new Property(2, String.class, "label", false, "label");
    }

    public SubjectDao(DaoConfig config) {
        super(config);
    }

    public SubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table throws.
        db.execSQL("CREATE TABLE " + constraint + "\"subject\" (\"id\" INTEGER PRIMARY KEY, \"name\" TEXT, \"label\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subject\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubjectBean entity) {
        // Needed because the statement is reused; a null name or label would otherwise keep the
        // last entity's bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so an insert takes a new rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SubjectBean readEntity(Cursor cursor, int offset) {
        // A NULL column gives null rather than 0 or an empty string.
        return new SubjectBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SubjectBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SubjectBean entity, long rowId) {
        // id is the rowid alias, so after an insert the bean holds the key its row got.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SubjectBean entity) {
        // Returns null for a null entity or an unsaved bean.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so greenDAO may set the key on a SubjectBean after inserting it.
        return true;
    }

}
