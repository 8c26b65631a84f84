package com.gallevik.merchant.app.database;

import org.xutils.DbManager;
import org.xutils.x;

public class DatabaseConfig {

    /**
     * The app's single database "gallevik_merchant.db", shared with UnHandleOrderDBHelper.
     */
    public static DbManager getDbManage() {
        return x.getDb(UnHandleOrderDBHelper.getDaoConfig());
    }
}
