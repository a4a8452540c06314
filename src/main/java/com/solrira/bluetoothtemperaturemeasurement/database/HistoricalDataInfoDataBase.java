/*
 * Wraps greenDAO's HistoricalDataInfoDao in a lazily created singleton that inserts, updates,
 * bulk-inserts, deletes and queries stored temperature readings, mostly filtered by the
 * member_guid column. getInstance must run before anything else. It fetches the DAO from the
 * session that MainApplication supplies and keeps it in a static field. The two static select
 * methods read that same field, so calling them before any getInstance call finds the DAO still
 * null. Results are ordered by the timestamp column, which holds text.
 */
package com.solrira.bluetoothtemperaturemeasurement.database;

import android.content.Context;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.greendao.DaoSession;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class HistoricalDataInfoDataBase {
    private Context context;
    private static HistoricalDataInfoDataBase instance;
    /**
     * Static so that the static select methods can reach it without an instance; it is assigned
     * only once, inside getInstance.
     */
    private static HistoricalDataInfoDao historcalInfoDao;

    private HistoricalDataInfoDataBase(Context context) {
        this.context = context;
    }

    public static HistoricalDataInfoDataBase getInstance(Context context) {
        // Only the first call builds the object and looks up the DAO. Later calls ignore their
        // context argument and return the same instance.
        if (instance == null) {
            instance = new HistoricalDataInfoDataBase(context);
            DaoSession daoSession = MainApplication.getDaoSession(context);
            historcalInfoDao = daoSession.getHistoricalDataInfoDao();
        }
        return instance;

    }

    // 清除所有存档
    public void clearAllCache() {
        // Removes every stored reading for every member, not just one member's.
        historcalInfoDao.deleteAll();
    }

    public void add(HistoricalDataInfo info) {
        historcalInfoDao.insert(info);
    }

    public void update(HistoricalDataInfo info) {
        historcalInfoDao.update(info);
    }

    public List<HistoricalDataInfo> getHistoricalDataInfoALL() {
        return historcalInfoDao.loadAll();
    }

    public HistoricalDataInfo getWithGuidInfo(String guid) {
        QueryBuilder<HistoricalDataInfo> qb = historcalInfoDao.queryBuilder();
        qb.where(HistoricalDataInfoDao.Properties.Member_guid.eq(guid));
        // Returns the first matching row, or null when none match. Each list() call runs the query
        // again.
        return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0)
                : null;
    }


    /**
     * 删除某用户的历史数据
     *
     * @param member_guid
     */
    public void deleteWithUserGuid(String member_guid) {
        QueryBuilder<HistoricalDataInfo> qb = historcalInfoDao.queryBuilder();
        // Deletes the matching rows directly in SQL. executeDeleteWithoutDetachingEntities leaves
        // any objects already cached in the DAO's identity scope untouched.
        DeleteQuery<HistoricalDataInfo> deleteQuery =  qb.where(HistoricalDataInfoDao.Properties.Member_guid.eq(member_guid)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /************************************************************************
     *获取某用户的历史数据，从新到旧
     *************************************************************************/
    public static List<HistoricalDataInfo> selectDataWithUserGuidDesc(String member_guid) {
        QueryBuilder<HistoricalDataInfo> qb = historcalInfoDao.queryBuilder();
        // The timestamp column is TEXT, so the order is string order, not numeric. For example,
        // "9" sorts after "10" unless every timestamp has the same length.
        qb.where(HistoricalDataInfoDao.Properties.Member_guid.eq(member_guid)).orderDesc(HistoricalDataInfoDao.Properties.Timestamp);
        return qb.list();
    }
    /************************************************************************
     *获取某用户的历史数据，从旧到新
     *************************************************************************/
    public static List<HistoricalDataInfo> selectDataWithUserGuidAsc(String member_guid) {
        QueryBuilder<HistoricalDataInfo> qb = historcalInfoDao.queryBuilder();
        qb.where(HistoricalDataInfoDao.Properties.Member_guid.eq(member_guid)).orderAsc(HistoricalDataInfoDao.Properties.Timestamp);
        return qb.list();
    }
    /************************************************************************
     *判断同一时刻数据是否已经存在
     *************************************************************************/

    public boolean hasWithUserGuidAndTimestamp(String member_guid,String timeStamp){
        QueryBuilder<HistoricalDataInfo> qb = historcalInfoDao.queryBuilder();
        // Both values must match exactly as strings, so the same moment written in a different
        // text format counts as a different row.
        qb.where(qb.and(HistoricalDataInfoDao.Properties.Member_guid.eq(member_guid),HistoricalDataInfoDao.Properties.Timestamp.eq(timeStamp)));
        qb.orderDesc(HistoricalDataInfoDao.Properties.Timestamp);
        return qb.list() != null && qb.list().size() > 0;
    }
    /************************************************************************
     *在一个事务中批量插入历史数据
     *************************************************************************/
    public void updateData(List historicalList) {
        // insertInTx writes the whole list inside one transaction. The list is a raw type, so its
        // elements must be HistoricalDataInfo objects.
        historcalInfoDao.insertInTx(historicalList);
    }
}
