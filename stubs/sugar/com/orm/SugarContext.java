/* Stand-in for Sugar ORM's SugarContext (com.orm), from the fork of Sugar that the app is written
 * against: the one open database of the app. */
package com.orm;

import android.content.Context;

public class SugarContext {
    private static SugarContext instance;
    private final SugarDb sugarDb;

    private SugarContext(Context context) {
        sugarDb = new SugarDb(context);
    }

    public static synchronized SugarContext getSugarContext() {
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new SugarContext(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static synchronized void terminate() {
        if (instance == null) return;
        instance.sugarDb.close();
        instance = null;
    }

    public SugarDb getSugarDb() {
        return sugarDb;
    }
}
