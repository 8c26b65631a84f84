/*
 * Opens a local xUtils database through one lazily built, shared DaoConfig, and performs save,
 * select-by-SID and delete-by-ORDER_CODE on NoticeOrderInfoBean rows. Each operation first gets
 * its DbManager from getDbManage, so all three use the same database file and version.
 */
package com.gallevik.merchant.app.database;

import android.os.Environment;

import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UnHandleOrderDBHelper {

    public static final String TABLE_NAME="unhandle_order";

    public static final int INITIAL_VERSION = 1;
    static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig() {
        File sdDir = new File(Environment.getExternalStorageDirectory().getPath());
        // Built on the first call and kept in the static field; later calls return the same config
        // object.
        if (daoConfig == null){
            daoConfig = new DbManager.DaoConfig() ;
            daoConfig.setDbName("gallevik_merchant.db").setDbVersion(INITIAL_VERSION)
                    .setAllowTransaction(
                    true).setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                // The upgrade callback is empty, so a version change runs no migration code.
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });
        }

        return daoConfig;
    }

    public static DbManager getDbManage(){
        return x.getDb(getDaoConfig());
    }

    public static boolean insert(NoticeOrderInfoBean info){
        DbManager db = getDbManage();
        try {
            db.save(info);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike insert and delete, this method lets a DbException reach the caller instead of
     * printing it and carrying on.
     */
    public static List<NoticeOrderInfoBean> query(long sid) throws DbException {
        DbManager db = getDbManage();
        return db.selector(NoticeOrderInfoBean.class).where("SID", "=", sid)
                .findAll();
    }

    public static boolean delete(String orderCode){
        DbManager db = getDbManage();
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("ORDER_CODE", "=", orderCode);
            // Removes every row with this order code. The deleted count is ignored, so true means
            // only that no DbException was thrown.
            db.delete(NoticeOrderInfoBean.class, whereBuilder);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

}
