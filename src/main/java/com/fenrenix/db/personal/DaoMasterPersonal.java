/*
 * Sets up greenDAO for the separate personal database, which holds only the collection table. The
 * constructor registers CollectionDao's config, newSession builds a DaoSessionPersonal from it,
 * and OpenHelper creates the table the first time the file is opened.
 */
package com.fenrenix.db.personal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) for the personal database, which keeps the favourites.
 */
public class DaoMasterPersonal extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CollectionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CollectionDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because SQLiteOpenHelper leaves onUpgrade to subclasses; raising SCHEMA_VERSION
     * needs a subclass that moves the favourites over.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs on a fresh database at user_version 0. The plain CREATE TABLE throws if
            // collection is already there.
            createAllTables(db, false);
        }
    }

    public DaoMasterPersonal(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CollectionDao.class);
    }

    public DaoSessionPersonal newSession() {
        return new DaoSessionPersonal(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSessionPersonal newSession(IdentityScopeType type) {
        return new DaoSessionPersonal(db, type, daoConfigMap);
    }

}
