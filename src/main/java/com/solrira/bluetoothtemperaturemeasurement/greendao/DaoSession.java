/*
 * Holds one DAO for each of the three entity types, all sharing the session's SQLiteDatabase. The
 * constructor copies each entity's configuration out of the given map and gives the copy an
 * identity scope of the requested type. It then builds the DAO on that copy and registers it
 * against its entity class, so the base session can route generic entity calls to it. clear()
 * empties all three identity scopes, so later loads build objects from the database again instead
 * of reusing cached ones.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig memberMessageInfoDaoConfig;
    private final DaoConfig historicalDataInfoDaoConfig;
    private final DaoConfig nameDataInfoDaoConfig;

    private final MemberMessageInfoDao memberMessageInfoDao;
    private final HistoricalDataInfoDao historicalDataInfoDao;
    private final NameDataInfoDao nameDataInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the three DAO classes. Cloning gives this session
        // its own identity scope instead of sharing the one in the caller's map.
        memberMessageInfoDaoConfig = daoConfigMap.get(MemberMessageInfoDao.class).clone();
        memberMessageInfoDaoConfig.initIdentityScope(type);

        historicalDataInfoDaoConfig = daoConfigMap.get(HistoricalDataInfoDao.class).clone();
        historicalDataInfoDaoConfig.initIdentityScope(type);

        nameDataInfoDaoConfig = daoConfigMap.get(NameDataInfoDao.class).clone();
        nameDataInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO is
        // created from its config.
        memberMessageInfoDao = new MemberMessageInfoDao(memberMessageInfoDaoConfig, this);
        historicalDataInfoDao = new HistoricalDataInfoDao(historicalDataInfoDaoConfig, this);
        nameDataInfoDao = new NameDataInfoDao(nameDataInfoDaoConfig, this);

        registerDao(MemberMessageInfo.class, memberMessageInfoDao);
        registerDao(HistoricalDataInfo.class, historicalDataInfoDao);
        registerDao(NameDataInfo.class, nameDataInfoDao);
    }
    
    public void clear() {
        memberMessageInfoDaoConfig.getIdentityScope().clear();
        historicalDataInfoDaoConfig.getIdentityScope().clear();
        nameDataInfoDaoConfig.getIdentityScope().clear();
    }

    public MemberMessageInfoDao getMemberMessageInfoDao() {
        return memberMessageInfoDao;
    }

    public HistoricalDataInfoDao getHistoricalDataInfoDao() {
        return historicalDataInfoDao;
    }

    public NameDataInfoDao getNameDataInfoDao() {
        return nameDataInfoDao;
    }

}
