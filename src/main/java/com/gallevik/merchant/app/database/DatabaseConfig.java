package com.gallevik.merchant.app.database;

import org.xutils.DbManager;

public class DatabaseConfig {

    /**
     * The app's single database "gallevik_merchant.db", shared with UnHandleOrderDBHelper.
     */
    public static DbManager getDbManage() {
        return UnHandleOrderDBHelper.getDbManage();
    }
}
