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
    private NameDataInfoDao memberInfoDao;

    private NameDataInfoDataBase(Context context) {
        this.context = context;
    }

    public static NameDataInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new NameDataInfoDataBase(context);
            DaoSession daoSession = MainApplication.getDaoSession(context);
            instance.memberInfoDao = daoSession.getNameDataInfoDao();
        }
        return instance;

    }

    // 清除所有存档
    public void clearAllCache() {
        memberInfoDao.deleteAll();
    }

    public void add(NameDataInfo info) {
        memberInfoDao.insert(info);
    }

    public void update(NameDataInfo info) {
        memberInfoDao.update(info);
    }

    public List<NameDataInfo> getMemberMessageInfoALL() {
        QueryBuilder<NameDataInfo> qb = memberInfoDao.queryBuilder();
        return qb.orderAsc(NameDataInfoDao.Properties.Timestamp).list();
    }
}
