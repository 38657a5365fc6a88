/*
 * Keeps one process-wide master and one session over the personal SQLite database.
 * getDaoSessionPersonal is the entry point: it asks getPersonalDaoMaster for the master, which
 * calls obtainMaster only while the static master is still null. obtainMaster opens the file
 * writable through a helper whose upgrade path adds missing tables.
 */
package com.fenrenix.db.personal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import win.sharenote.canon.MainApplication;

public class DBControllerPersonal {
    private static DaoMasterPersonal daoMasterPersonal;
    private static DaoSessionPersonal daoSessionPersonal;
    // 个人规范用户数据库
    public static final String DATABASE_CANON_NAME_PERSONAL = "yijian_canon_personal.db";

    private static DaoMasterPersonal obtainMaster(Context context, String dbName) {
        // An upgrade keeps the user's favourites and only adds the tables that are missing.
        DaoMasterPersonal.OpenHelper helper = new DaoMasterPersonal.OpenHelper(context, dbName, null) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DaoMasterPersonal.createAllTables(db, true);
            }
        };
        return new DaoMasterPersonal(helper.getWritableDatabase());
    }

    /**
     * The master is cached in a static field, so the first non-null dbName decides which file is
     * opened for the rest of the process.
     */
    private static DaoMasterPersonal getPersonalDaoMaster(Context context, String dbName) {
        if (dbName == null) {
            return null;
        }
        if (daoMasterPersonal == null) {
            daoMasterPersonal = obtainMaster(context, dbName);
        }
        return daoMasterPersonal;
    }

    /**
     * dbName matters only on the first call, and later calls return the cached session whatever
     * name they pass. A null name on the first call makes getPersonalDaoMaster return null, so
     * newSession then throws.
     */
    public static DaoSessionPersonal getDaoSessionPersonal(String dbName) {
        if (daoSessionPersonal == null) {
            daoSessionPersonal = getPersonalDaoMaster(MainApplication.getIns(), dbName).newSession();
        }
        return daoSessionPersonal;
    }

}
