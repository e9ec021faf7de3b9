/*
 * Exposes the workout, trackpoint and pace_point tables of the Sugar ORM database through the
 * ContentProvider interface. Each URI is matched to a table, or to one row when it ends in a
 * numeric id; for a row URI that id becomes an extra id=? condition ANDed with any caller
 * selection, and appendArgs adds its value. Insert, update and delete notify observers through the
 * resolver captured in onCreate, which also makes sure Sugar is initialised before any database
 * access. applyBatch wraps a whole batch of operations in one transaction.
 */
package im.xingzhe.model;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.util.ArrayList;

public class WorkoutContentProvider extends ContentProvider {
    private static final String TAG = "WorkoutContentProvider";
    public static final String AUTHORITY = "com.lorvodex";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final String PATH_WORKOUT = "workout";
    public static final String PATH_TRACK_POINT = "track_point";
    public static final String PATH_PACE_POINT = "pace_point";

    // 为sqlite查询参数提供的特殊的查询参数Query parameter。
    public static final String QUERY_PARAM_LIMIT = "limit";
    /**
     * offset only takes effect when limit is also present; see query.
     */
    public static final String QUERY_PARAM_OFFSET = "offset";
    public static final String QUERY_PARAM_GROUP_BY = "group_by";

    public static final Uri WORKOUT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH_WORKOUT);
    public static final Uri TRACK_POINT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH_TRACK_POINT);
    public static final Uri PACE_POINT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH_PACE_POINT);

    /**
     * Odd codes select a whole table and the following even code selects one row of it by trailing
     * numeric id.
     */
    private static final int WORKOUT = 1;
    private static final int WORKOUT_ID = 2;
    private static final int TRACK_POINT = 3;
    private static final int TRACK_POINT_ID = 4;
    private static final int PACE_POINT = 5;
    private static final int PACE_POINT_ID = 6;

    /**
     * Shared by all instances and filled once in the static block; an unmatched URI yields
     * NO_MATCH and falls to each switch's default branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until onCreate runs with a context; every change notification is skipped while it is
     * null.
     */
    private ContentResolver contentResolver;

    static {
        uriMatcher.addURI(AUTHORITY, PATH_WORKOUT, WORKOUT);
        // '#' matches only a numeric segment, so workout/42 maps to WORKOUT_ID while workout/abc
        // matches nothing.
        uriMatcher.addURI(AUTHORITY, PATH_WORKOUT + "/#", WORKOUT_ID);
        uriMatcher.addURI(AUTHORITY, PATH_TRACK_POINT, TRACK_POINT);
        uriMatcher.addURI(AUTHORITY, PATH_TRACK_POINT + "/#", TRACK_POINT_ID);
        uriMatcher.addURI(AUTHORITY, PATH_PACE_POINT, PACE_POINT);
        uriMatcher.addURI(AUTHORITY, PATH_PACE_POINT + "/#", PACE_POINT_ID);
    }

    @NonNull
    private String[] appendArgs(String[] selectionArgs, String idArg) {
        String[] whereArgs = null;
        if (selectionArgs != null) {
            whereArgs = new String[selectionArgs.length + 1];
            System.arraycopy(selectionArgs, 0, whereArgs, 0, selectionArgs.length);
        } else {
            whereArgs = new String[1];
        }
        whereArgs[whereArgs.length - 1] = idArg;
        return whereArgs;
    }

    private SQLiteDatabase getReadableDB() {
        return SugarRecord.getSugarDb().getReadableDatabase();
    }

    private SQLiteDatabase getWritableDB() {
        return SugarRecord.getSugarDb().getDB();
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = getWritableDB();
        ContentProviderResult[] results = new ContentProviderResult[0];
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            // a failed batch is rolled back and reported as an empty result
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDB();
        final int uriType = uriMatcher.match(uri);
        int affected = 0;
        switch(uriType) {
            case WORKOUT:
                affected = db.delete("workout", selection, selectionArgs);
                break;
            case WORKOUT_ID:
                String workoutId = uri.getLastPathSegment();
                affected = db.delete("workout",
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, workoutId));
                break;
            case TRACK_POINT:
                affected = db.delete("trackpoint", selection, selectionArgs);
                break;
            case TRACK_POINT_ID:
                String pointId = uri.getLastPathSegment();
                affected = db.delete("trackpoint",
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, pointId));
                break;
            case PACE_POINT:
                affected = db.delete("pace_point", selection, selectionArgs);
                break;
            case PACE_POINT_ID:
                String paceId = uri.getLastPathSegment();
                affected = db.delete("pace_point",
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, paceId));
                break;
            default:
                return 0;
        }

        // Observers are notified with the URI exactly as passed in, not a per-row URI, and only
        // when at least one row was removed.
        if (affected > 0 && contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
        return affected;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case WORKOUT:
                return "vnd.android.cursor.dir/workout";
            case WORKOUT_ID:
                return "vnd.android.cursor.item/workout";
            case TRACK_POINT:
                return "vnd.android.cursor.dir/track-point";
            case TRACK_POINT_ID:
                return "vnd.android.cursor.item/track-point";
            case PACE_POINT:
                return "vnd.android.cursor.dir/pace-point";
            case PACE_POINT_ID:
                return "vnd.android.cursor.item/pace-point";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        SQLiteDatabase db = getWritableDB();
        int uriType = uriMatcher.match(uri);
        long regid = 0;
        switch (uriType) {
            case WORKOUT:
                regid = db.insertWithOnConflict("workout", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case TRACK_POINT:
                regid = db.insertWithOnConflict("trackpoint", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case PACE_POINT:
                regid = db.insertWithOnConflict("pace_point", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri +" for insert");
        }
        // Appends the new row id to the table URI, so an insert into workout that gets id 15
        // returns workout/15.
        Uri regUri = ContentUris.withAppendedId(uri, regid);
        // insertWithOnConflict returns -1 on failure, so only a positive id triggers a
        // notification.
        if (regid > 0 && contentResolver != null) {
            contentResolver.notifyChange(regUri, null);
        }
        return regUri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            contentResolver = context.getContentResolver();
            // getSugarContext may return null or throw NullPointerException before Sugar is set
            // up; both cases lead to init so later database calls find a context.
            try {
                SugarContext context2 = SugarContext.getSugarContext();
                if (context2 == null) {
                    SugarContext.init(context);
                }
            } catch (NullPointerException e) {
                SugarContext.init(context);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getReadableDB();
        Cursor ret = null;
        String limit = uri.getQueryParameter(QUERY_PARAM_LIMIT);
        String offset = uri.getQueryParameter(QUERY_PARAM_OFFSET);
        String groupby = uri.getQueryParameter(QUERY_PARAM_GROUP_BY);
        // An empty limit turns paging off even when offset is given. Otherwise offset is prefixed
        // in SQLite's 'offset,count' form: limit=20 and offset=40 give '40,20', which skips 40
        // rows and returns 20.
        if (TextUtils.isEmpty(limit)) {
            limit = null;
        } else if (!TextUtils.isEmpty(offset)) {
            limit = offset + "," + limit;
        }
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case WORKOUT:
                ret = db.query("workout", projection, selection, selectionArgs, groupby, null, sortOrder, limit);
                break;
            case WORKOUT_ID:
                String workoutId = uri.getLastPathSegment();
                // Row queries call the overload without a limit argument, so limit and offset have
                // no effect on them.
                ret = db.query("workout", projection,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, workoutId), groupby, null, sortOrder);
                break;
            case TRACK_POINT:
                ret = db.query("trackpoint", projection, selection, selectionArgs, groupby, null, sortOrder, limit);
                break;
            case TRACK_POINT_ID:
                String pointId = uri.getLastPathSegment();
                ret = db.query("trackpoint", projection,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, pointId), groupby, null, sortOrder);
                break;
            case PACE_POINT:
                ret = db.query("pace_point", projection, selection, selectionArgs, groupby, null, sortOrder, limit);
                break;
            case PACE_POINT_ID:
                String paceId = uri.getLastPathSegment();
                ret = db.query("pace_point", projection,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, paceId), groupby, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri +" for query");
        }
        return ret;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDB();
        final int uriType = uriMatcher.match(uri);
        int affected = 0;
        switch(uriType) {
            case WORKOUT:
                affected = db.update("workout", values, selection, selectionArgs);
                break;
            case WORKOUT_ID:
                String workoutId = uri.getLastPathSegment();
                affected = db.update("workout", values,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, workoutId));
                break;
            case TRACK_POINT:
                affected = db.update("trackpoint", values, selection, selectionArgs);
                break;
            case TRACK_POINT_ID:
                String pointId = uri.getLastPathSegment();
                affected = db.update("trackpoint", values,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, pointId));
                break;
            case PACE_POINT:
                affected = db.update("pace_point", values, selection, selectionArgs);
                break;
            case PACE_POINT_ID:
                String paceId = uri.getLastPathSegment();
                affected = db.update("pace_point", values,
                        TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?",
                        appendArgs(selectionArgs, paceId));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri +" for update");
        }
        // As in delete, the notification uses the incoming URI and fires only when rows actually
        // changed.
        if (affected > 0 && contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
        return affected;
    }

}
