/*
 * Converts between SectionBean objects and rows of the section table for greenDAO. Statements are
 * filled by bindValues and cursor rows are rebuilt by the two readEntity methods. The id stays
 * aligned with the SQLite rowid through readKey, getKey and updateKeyAfterInsert. Every method
 * depends on the same column order, id, name, sectionLabel, practice. For example, sectionLabel is
 * ordinal 2, bound at index 3 and read at offset + 2.
 */
package com.fenrenix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import win.sharenote.canon.bean.SectionBean;

/**
 * DAO for table "section", the sections of each chapter.
 */
public class SectionDao extends AbstractDao<SectionBean, Long> {

    /**
     * Kept equal to the literal table name in createTable and dropTable; the DaoConfig built for
     * this DAO takes its table from here.
     */
    public static final String TABLENAME = "section";

    /**
     * Properties of entity SectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        public final static Property SECTION_LABEL = new Property(2, String.class, "sectionLabel", false, "sectionLabel");
        /**
         * Ordinal 3: fourth column in CREATE TABLE, bind index 4, cursor column offset + 3.
         */
        public final static Property PRACTICE = new Property(3, String.class, "practice", false, "practice");
    }

    public SectionDao(DaoConfig config) {
        super(config);
    }

    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, a second call on the same database throws because the table
        // already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"section\" (\"id\" INTEGER PRIMARY KEY, \"name\" TEXT, \"sectionLabel\" TEXT, \"practice\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"section\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SectionBean entity) {
        // Clears the previous entity's values from the reused statement so any field left unbound
        // below goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite assign a new rowid when the bean is inserted for the first
            // time.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String sectionLabel = entity.getSectionLabel();
        if (sectionLabel != null) {
            stmt.bindString(3, sectionLabel);
        }

        String practice = entity.getPractice();
        if (practice != null) {
            stmt.bindString(4, practice);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, starting at offset, which may be non-zero when the cursor
        // also holds other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SectionBean readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null in the bean; a NULL id is never turned into 0.
        return new SectionBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSectionLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPractice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SectionBean entity, long rowId) {
        // Because id is declared INTEGER PRIMARY KEY, the rowid from the insert is the row's id,
        // and storing it ties the bean to that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SectionBean entity) {
        // Gives null for a null entity and for a bean whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True: SectionBean's setters allow the key to be written into it after an insert.
        return true;
    }

}
