/*
 * Hands out greenDAO sessions for a named database file, using the application object as the
 * context. getDaoSession calls getCanonMaster, which calls obtainMaster; these share one static
 * open helper, while each call builds a fresh DaoMaster and DaoSession and keeps the latest of
 * each in static fields.
 */
package com.fenrenix.db;

import android.content.Context;

import win.sharenote.canon.MainApplication;

/**
 * 常用的一个数据库操作
 *
 */
public class DBController {



    public static final String DATABASE_CANON_NAME = "yjian_canon.db";

    public static final String DATABASE_CANON_NAME_PERSONAL = "yijian_canon_personal.db";


    private static DaoMaster daoMasterCanon;

    private static DaoSession daoCanonSession;

    private static DaoMaster.DevOpenHelper devOpenHelper;

    /**
     * 打开数据库并创建master
     */
    private static synchronized DaoMaster obtainMaster(Context mContext, String dbName) {
        // 数据库只打开一次，之后的master共用这个连接
        if (devOpenHelper == null || !dbName.equals(devOpenHelper.getDatabaseName())) {
            // The helper is replaced only when none exists or the requested name differs from its
            // file, so alternating between two names builds a new helper on every switch.
            devOpenHelper = new DaoMaster.DevOpenHelper(mContext, dbName,
                    null);
        }
        return new DaoMaster(devOpenHelper.getWritableDatabase());
    }




    private static DaoMaster getCanonMaster(Context mContext, String dbName) {
        if (dbName == null) {
            return null;
        }
        daoMasterCanon = obtainMaster(mContext, dbName);
        return daoMasterCanon;
    }


    /**
     * 获取主数据库操作对象
     */
    public static DaoSession getDaoSession(String dbName) {
        DaoMaster masterCanon = getCanonMaster(MainApplication.getIns(), dbName);
        // Each call makes a new session with its own identity scopes; the static field only
        // remembers the most recent one.
        daoCanonSession = masterCanon.newSession();
        return daoCanonSession;
    }



}
