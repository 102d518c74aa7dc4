/*
 * greenDAO open helper that keeps DaoMaster's table creation and replaces upgrade handling with a
 * per-version loop.
 */
package cn.com.garrivik.sdk.core.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.garrivik.sdk.core.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * use for update
 */

public class AbOpenHelper extends DaoMaster.OpenHelper {

    public AbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public AbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Steps once per version gap: an upgrade from 2 to 4 visits i = 2 and 3. The body is
        // empty, so an upgrade leaves tables and data unchanged.
        for (int i = oldVersion; i < newVersion; i++) {
            // no schema migrations defined yet
        }
    }
}
