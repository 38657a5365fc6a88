/*
 * Holds the single CollectionDao of one session, built from the master's config with its own
 * identity scope.
 */
package com.fenrenix.db.personal;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the personal database.
 */
public class DaoSessionPersonal extends AbstractDaoSession {

    private final DaoConfig collectionDaoConfig;

    private final CollectionDao collectionDao;

    public DaoSessionPersonal(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope, apart from the master's shared
        // config, so two sessions never share cached beans.
        collectionDaoConfig = daoConfigMap.get(CollectionDao.class).clone();
        collectionDaoConfig.initIdentityScope(type);

        collectionDao = new CollectionDao(collectionDaoConfig, this);

        // Registering by bean class lets generic session calls, such as insert with a
        // CollectionBean, find this DAO.
        registerDao(CollectionBean.class, collectionDao);
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

}
