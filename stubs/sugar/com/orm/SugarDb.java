/* Stand-in for Sugar ORM's SugarDb (com.orm), from the fork of Sugar that the app is written against,
 * which no registry here serves: the SQLite file named by the manifest's meta-data DATABASE
 * (default Sugar.db) at meta-data VERSION (default 1). Entity tables are made as they are used. */
package com.orm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.orm.util.Schema;

public class SugarDb extends SQLiteOpenHelper {

    public SugarDb(Context context) {
        super(context, metaString(context, "DATABASE", "Sugar.db"), null, metaInt(context, "VERSION", 1));
    }

    private static Bundle meta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    static String metaString(Context context, String name, String fallback) {
        Bundle meta = meta(context);
        String value = meta == null ? null : meta.getString(name);
        return value == null ? fallback : value;
    }

    static int metaInt(Context context, String name, int fallback) {
        Bundle meta = meta(context);
        return meta == null ? fallback : meta.getInt(name, fallback);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Schema.forget(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Schema.forget(db);
    }

    public synchronized SQLiteDatabase getDB() {
        return getWritableDatabase();
    }
}
