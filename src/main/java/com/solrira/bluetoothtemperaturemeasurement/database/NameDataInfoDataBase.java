/*
 * Keeps a single wrapper around NameDataInfoDao that clears the table, inserts, updates, and lists
 * all rows sorted by timestamp. getInstance has to run first, because only that call fetches the
 * DAO from the session MainApplication provides and stores it on the instance.
 */
package com.solrira.bluetoothtemperaturemeasurement.database;

import android.content.Context;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.greendao.DaoSession;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NameDataInfoDataBase {
    private Context context;
    private static NameDataInfoDataBase instance;
    private NameDataInfoDao nameInfoDao;

    private NameDataInfoDataBase(Context context) {
        this.context = context;
    }

    public static NameDataInfoDataBase getInstance(Context context) {
        // Only the first call creates the object and looks up the DAO; later calls ignore their
        // context argument.
        if (instance == null) {
            instance = new NameDataInfoDataBase(context);
            DaoSession daoSession = MainApplication.getDaoSession(context);
            instance.nameInfoDao = daoSession.getNameDataInfoDao();
        }
        return instance;

    }

    // 清除所有存档
    public void clearAllCache() {
        nameInfoDao.deleteAll();
    }

    public void add(NameDataInfo info) {
        nameInfoDao.insert(info);
    }

    public void update(NameDataInfo info) {
        nameInfoDao.update(info);
    }

    public List<NameDataInfo> getMemberMessageInfoALL() {
        QueryBuilder<NameDataInfo> qb = nameInfoDao.queryBuilder();
        // Returns every row in ascending order of the Timestamp property.
        return qb.orderAsc(NameDataInfoDao.Properties.Timestamp).list();
    }
}
