/* Stand-in for Sugar ORM's SugarTransactionHelper (com.orm), from the fork of Sugar that the app is
 * written against (which spells it doInTansaction): runs a callback in one transaction. */
package com.orm;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SugarTransactionHelper {

    public interface Callback {
        void manipulateInTransaction();
    }

    public static void doInTansaction(Callback callback) {
        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
        db.beginTransaction();
        try {
            callback.manipulateInTransaction();
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.d(SugarRecord.SUGAR, "Could not complete transaction", e);
        } finally {
            db.endTransaction();
        }
    }

    public static void doInTransaction(Callback callback) {
        doInTansaction(callback);
    }
}
