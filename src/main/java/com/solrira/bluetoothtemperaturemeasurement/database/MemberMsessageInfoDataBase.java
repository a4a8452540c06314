/*
 * Keeps a single wrapper around MemberMessageInfoDao for stored member records. It covers insert,
 * update, delete by guid, lookup by guid or by device address, and checks for whether any valid
 * member exists. The first getInstance call fetches the DAO from the session and stores it on the
 * instance, so every other method has to be reached through the object getInstance returns.
 * Several methods treat the first row loaded as the current member.
 */
package com.solrira.bluetoothtemperaturemeasurement.database;

import android.content.Context;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.greendao.DaoSession;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfoDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MemberMsessageInfoDataBase {
    private Context context;
    private static MemberMsessageInfoDataBase instance;
    /**
     * An instance field, filled in by getInstance right after construction; it stays null on an
     * object built any other way.
     */
    private MemberMessageInfoDao memberInfoDao;

    private MemberMsessageInfoDataBase(Context context) {
        this.context = context;
    }

    public static MemberMsessageInfoDataBase getInstance(Context context) {
        if (instance == null) {
            instance = new MemberMsessageInfoDataBase(context);
            DaoSession daoSession = MainApplication.getDaoSession(context);
            instance.memberInfoDao = daoSession.getMemberMessageInfoDao();
        }
        return instance;

    }

    // 清除所有存档
    public void clearAllCache() {
        memberInfoDao.deleteAll();
    }

    public void add(MemberMessageInfo info) {
        memberInfoDao.insert(info);
    }

    public void update(MemberMessageInfo info) {
        memberInfoDao.update(info);
    }

    public List<MemberMessageInfo> getMemberMessageInfoALL() {
        return memberInfoDao.loadAll();
    }

    public MemberMessageInfo getWithGuidInfo(String guid) {
        QueryBuilder<MemberMessageInfo> qb = memberInfoDao.queryBuilder();
        qb.where(MemberMessageInfoDao.Properties.Member_guid.eq(guid));
        return qb.list() != null && qb.list().size() > 0 ? qb.list().get(0)
                : null;
    }

    /**
     * Returns the first row that loadAll yields, or null when the table is empty.
     */
    public MemberMessageInfo getMemberMessageInfo() {
        List<MemberMessageInfo> members = memberInfoDao.loadAll();
        return members != null && members.size() > 0 ? members.get(0) : null;
    }

    public boolean hasWithDeveiceAddress(String user_device_id) {
        QueryBuilder<MemberMessageInfo> qb = memberInfoDao.queryBuilder();
        // Returns true when at least one member row has exactly this string in the device address
        // column.
        qb.where(MemberMessageInfoDao.Properties.Member_deveice_address.eq(user_device_id));
        return qb.list() != null && qb.list().size() > 0;
    }

    public void deleteWithUserGuid(String member_guid) {
        QueryBuilder<MemberMessageInfo> qb = memberInfoDao.queryBuilder();
        DeleteQuery<MemberMessageInfo> deleteQuery =  qb.where(MemberMessageInfoDao.Properties.Member_guid.eq(member_guid)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 判断数据库中是否存在用户信息
     */
    public boolean hasUserInfo(){
        QueryBuilder<MemberMessageInfo> qb = memberInfoDao.queryBuilder();
        // True when the table holds at least one row of any kind. Every row is loaded just to
        // count them.
        return qb != null && qb.list().size() > 0;
    }

    //判断用户信息是否有效
    public boolean hasEffectMemberInfo(){
        List<MemberMessageInfo> members = memberInfoDao.loadAll();
         // An empty table falls back to "0", so both an empty table and a first member whose guid
         // is "0" give false. For example, a first row built with guid "0" reports no valid
         // member.
         String guid = members.isEmpty() ? "0" : members.get(0).getMember_guid();
         return !guid.equals("0");
    }
}
