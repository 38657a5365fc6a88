/*
 * Maps CollectionBean favourites to rows of the collection table in the personal database.
 * greenDAO fills insert and update statements through bindValues and rebuilds beans from cursors
 * through readEntity. The id follows the SQLite rowid through updateKeyAfterInsert and getKey. The
 * question id is the only Long besides the key, so it is bound with bindLong and read with
 * getLong. The name is bound and read as text.
 */
package com.fenrenix.db.personal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "collection": the user's favourites, each the question id and its exercises table.
 */
public class CollectionDao extends AbstractDao<CollectionBean, Long> {

    /**
     * The DaoConfig takes the table name from this field, so it must equal the name in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "collection";

    /**
     * Properties of entity CollectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        /**
         * Ordinal 1 and stored as INTEGER: bound at index 2 with bindLong and read from offset + 1
         * with getLong.
         */
        public final static Property EXERCISES = new Property(1, Long.class, "exercises", false, "exercises");
        /**
         * Ordinal 2: bound at index 3 and read from offset + 2.
         */
        public final static Property NAME = new Property(2, String.class, "name", false, "name");
    }

    public CollectionDao(DaoConfig config) {
        super(config);
    }

    public CollectionDao(DaoConfig config, DaoSessionPersonal daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists false makes the statement throw if collection already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"collection\" (\"id\" INTEGER PRIMARY KEY, \"exercises\" INTEGER, \"name\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"collection\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CollectionBean entity) {
        // The statement is reused between favourites; clearing makes a null question id or name go
        // in as NULL rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound makes SQLite hand out a new rowid, so a new favourite
            // never has to pick its own key.
            stmt.bindLong(1, id);
        }

        Long exercises = entity.getExercises();
        if (exercises != null) {
            // A null question id leaves the column NULL, and readEntity then reads it back as
            // null, not 0.
            stmt.bindLong(2, exercises);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CollectionBean readEntity(Cursor cursor, int offset) {
        // Each column becomes null when NULL in the row, matching the nullable Long and String
        // fields of the bean.
        return new CollectionBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollectionBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExercises(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CollectionBean entity, long rowId) {
        // id is INTEGER PRIMARY KEY, so the rowid from the insert is the favourite's id, and later
        // deletes find the row by it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CollectionBean entity) {
        // Null for a null entity or a favourite not yet saved.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True, so greenDAO may set the key on a CollectionBean after inserting it.
        return true;
    }

}
