/*
 * Holds one database session per process: init opens ab_sdk.db through AbOpenHelper, builds a
 * DaoMaster on the writable database and keeps one DaoSession from it. getInstance hands out that
 * holder.
 */
package cn.com.garrivik.sdk.core.db.manager;

import android.content.Context;

import cn.com.garrivik.sdk.core.db.dao.DaoMaster;
import cn.com.garrivik.sdk.core.db.dao.DaoSession;
import cn.com.garrivik.sdk.core.db.helper.AbOpenHelper;

/**
 * Opens the SDK database once per process; init must run (MainApplication.onCreate) before
 * getInstance is used.
 */
public class AbDBManager {
    private static final String DB_NAME = "ab_sdk.db";

    private static volatile AbDBManager instance;

    private final DaoSession daoSession;

    private AbDBManager(Context context) {
        AbOpenHelper openHelper = new AbOpenHelper(context, DB_NAME);
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * Double-checked locking on the volatile field: only the first call builds the manager, and
     * later calls do nothing, even with another context.
     */
    public static void init(Context context) {
        if (null == instance) {
            synchronized (AbDBManager.class) {
                if (null == instance) {
                    instance = new AbDBManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Null until init has run.
     */
    public static AbDBManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
