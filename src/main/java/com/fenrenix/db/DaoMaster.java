/*
 * Builds and wires the six question-bank DAOs over one SQLiteDatabase. The constructor registers
 * one DaoConfig per DAO class, and each newSession hands those configs to a DaoSession that
 * creates the DAOs. The static helpers create or drop all six tables in one fixed order. The
 * OpenHelper classes call those helpers when Android's SQLiteOpenHelper finds a database at
 * user_version 0 or below SCHEMA_VERSION.
 */
package com.fenrenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 13): knows all DAOs of the question bank. The bundled bank carries
 * this version as its user_version, so opening it neither creates nor drops its tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SubjectDao.createTable(db, ifNotExists);
        TeacherDao.createTable(db, ifNotExists);
        PracticeDao.createTable(db, ifNotExists);
        SectionDao.createTable(db, ifNotExists);
        ExercisesDao.createTable(db, ifNotExists);
        GuideDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SubjectDao.dropTable(db, ifExists);
        TeacherDao.dropTable(db, ifExists);
        PracticeDao.dropTable(db, ifExists);
        SectionDao.dropTable(db, ifExists);
        ExercisesDao.dropTable(db, ifExists);
        GuideDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because SQLiteOpenHelper requires onUpgrade, which only DevOpenHelper supplies
     * here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only while user_version is 0. Because the tables are created
            // without IF NOT EXISTS, this fails loudly if any of them already exist.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Example: a bank file at user_version 12 opened through this helper gives
            // onUpgrade(12, 13). That drops all six tables and recreates them empty, so every
            // question in the file is gone.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DaoConfig reads the DAO's TABLENAME here, so ExercisesDao follows the section set
        // before the master is built.
        registerDaoClass(SubjectDao.class);
        registerDaoClass(TeacherDao.class);
        registerDaoClass(PracticeDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(ExercisesDao.class);
        registerDaoClass(GuideDao.class);
    }

    /**
     * Session scope: within one session, loading the same key twice returns the same cached object
     * rather than a new one.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
