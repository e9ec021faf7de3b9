/*
 * Turns routes from several sources into locally stored dorrorix records, and shows one-time hint
 * dialogs about them. Workouts go out as GPX files and come back through the importer. Server
 * direction JSON is dispatched by source type to a Baidu, Huawei or Google parser. Each parser
 * fills a Dorrorix, saves it, rebuilds its Waypoint rows and writes a gzip direction file under
 * dorrorix/direction/ whose extension (.bd, .hw or .xz) matches the stored source type.
 * deleteDorrorix relies on that same extension mapping, so the parsers and the delete path must
 * change together. SharedManager holds the once-only hint flags and the refresh flags.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.io.GpxTrackWriter;
import im.xingzhe.io.SaxGpxImporter;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.nav.BaiduNavConvert;
import im.xingzhe.nav.PolyAnalyzer;
import im.xingzhe.nav.json.Route;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.lordevio.create.LordeVioBuildActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorrorixHelper {

    /**
     * SharedManager keys for the three once-only hint dialogs. A missing key reads as true,
     * meaning the hint has not been shown yet.
     */
    private static final String createDorrorixFirstKey = "key_create_dorrorix_first";
    private static final String collectionDorrorixFirstKey = "key_collection_dorrorix_first";
    private static final String downloadDorrorixFirstKey = "key_download_dorrorix_first";

    /**
     * Shows the collected-dorrorix hint at most once per install. The flag is cleared only after
     * dialog.show(), so a skipped call, such as one with a finishing Activity, leaves the hint
     * pending for a later call.
     */
    @UiThread
    public static void showDialogForCollectedDorrorix(Context context) {
        // Both conditions must hold. A Context that is not an Activity counts as gone, so no
        // dialog is shown and the flag stays true.
        if (SharedManager.getInstance().getBoolean(collectionDorrorixFirstKey, true) && !isActivityGone(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
            // The string resource is parsed as HTML, so markup in it is rendered rather than shown
            // as text.
            dialogContent.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_collected)));
            ((TextView)dialog.findViewById(R.id.tvGoTo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
            // Written after show() so that a dialog that was never displayed does not consume the
            // once-only flag.
            SharedManager.getInstance().setValue(collectionDorrorixFirstKey, Boolean.FALSE);
        }
    }

    /**
     * Returns true for any non-Activity Context, because a Dialog needs an Activity window. For an
     * Activity it is true once the Activity is destroyed or finishing.
     */
    private static boolean isActivityGone(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return (activity.isDestroyed() || activity.isFinishing());
    }

    @UiThread
    public static void showDialogForDownloadedDorrorix(Context context) {
        // Same once-only rule as the collected-dorrorix hint, with its own flag.
        if (SharedManager.getInstance().getBoolean(downloadDorrorixFirstKey, true) && !isActivityGone(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
            // Shares the layout and button wiring of the collected hint; only the message resource
            // and the flag key differ.
            dialogContent.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_downlaoded)));
            ((TextView) dialog.findViewById(R.id.tvGoTo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            SharedManager.getInstance().setValue(downloadDorrorixFirstKey, Boolean.FALSE);
        }
    }

    @UiThread
    public static void showDialogForCreatedDorrorix(Context context) {
        // Same once-only rule as the collected-dorrorix hint, with its own flag.
        if (SharedManager.getInstance().getBoolean(createDorrorixFirstKey, true) && !isActivityGone(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView dialogContent = (TextView) dialog.findViewById(R.id.dialog_content);
            // Same layout as the other two hints; only the created-dorrorix message and
            // createDorrorixFirstKey differ.
            dialogContent.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_created)));
            ((TextView)dialog.findViewById(R.id.tvGoTo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            SharedManager.getInstance().setValue(createDorrorixFirstKey, Boolean.FALSE);
        }
    }

    /**
     * Shows a three-choice menu for making a dorrorix. The editor is started through fragment when
     * it is non-null, otherwise through activity, so one of the two must be non-null for that
     * choice. requestCode comes back in the caller's onActivityResult. The GPX choice only fires
     * the supplied launcher; the picked file is handled by the caller's launcher callback.
     */
    public static void showDorrorixCreateDialog(final Context context, final Activity activity, final Fragment fragment, final int requestCode, final ActivityResultLauncher<String> gpxFileLauncher) {
        if (context == null) {
            return;
        }

        final boolean isFragment = fragment != null;
        // The dialog is shown before its window is configured. The window attributes and content
        // view below are applied to the already-showing window.
        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        View dialogView;
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixes the dialog to 162 dp wide, converted to pixels for the current density, with
        // height wrapping the content.
        params.width = DensityUtil.dp2px(162);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_dorrorix_make_chose, null);
        window.setContentView(dialogView);
        window.setAttributes(params);

        View recommend = dialogView.findViewById(R.id.recommendStyle);
        View normal = dialogView.findViewById(R.id.normalStyle);
        View importGpx = dialogView.findViewById(R.id.importStyle);

        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not signed in is sent to sign-in and the menu stays open. After
                // signing in, a second tap only closes the menu.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                alertDialog.dismiss();
            }
        });

        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断有没有登录
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                // The signed-in check above runs first, so the editor never opens for a guest.
                Intent intent = new Intent(context, LordeVioBuildActivity.class);
                if (isFragment) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                alertDialog.dismiss();
            }
        });

        // 导入GPX
        importGpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpxFileLauncher != null) {
                    gpxFileLauncher.launch("application/*");
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Writes a workout's track to a GPX file and imports it as a dorrorix. Returns the new id, or 0
     * after a message on any failure: no storage, unknown workout, no track points, no directory,
     * or a file that cannot be opened or imported.
     */
    public static long exportWorkoutToDorrorix(Context context, long workoutId, boolean isMyLordeVio) {

        // Each early exit shows a message and returns 0, so callers can treat 0 as failure.
        if (!FileUtil.isSdCardAvailable()) {
            App.getContext().showMessage(R.string.sdcard_null);
            return 0L;
        }

        final Workout workout = Workout.getById(workoutId);
        if (workout == null) {
            App.getContext().showMessage("导出失败");
            return 0L;
        }

        // Only these five columns are read for each track point; they are the values passed on to
        // the GPX writer.
        List<Trackpoint> points = WorkoutDatabaseHelper.queryTrackPoint(workoutId,
                new String[] { "LATITUDE", "LONGITUDE", "ALTITUDE", "TIME", "SPEED" },
                0, 0);

        FileOutputStream fos = null;
        if (points == null || points.size() == 0) {
            App.getContext().showMessage("导出失败");
            return 0L;
        }

        // Returns null when the external export directory cannot be built. That case is reported
        // as a failed export.
        String dirPath = FileUtil.buildExternalDirectoryPath("dorrorix/export/");
        if (dirPath == null) {
            App.getContext().showMessage("导出失败");
            return 0L;
        }

        String title = workout.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = WorkoutTitleUtil.buildWorkoutDefaultTitle(context, workout);
        }
        File dir = new File(dirPath);
        // The title, or a generated default when the title is empty, becomes the base of a file
        // name that buildUniqueFileName makes distinct within the export directory.
        String fileName = CommonUtils.buildUniqueFileName(dir, title, "gpx");
        try {
            fos = new FileOutputStream(new File(dir, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            App.getContext().showMessage("导出失败");
            return 0L;
        }

        // The writer calls must run in this order: prepare on the stream, header, track start,
        // segment open, one writePoint per point, then segment close, track end, footer and close.
        // That yields one track with a single segment.
        GpxTrackWriter gpxWriter = new GpxTrackWriter(context);
        gpxWriter.prepare(fos);
        gpxWriter.writeHeader(workout);
        gpxWriter.writeBeginTrack(workout);
        gpxWriter.writeOpenSegment();

        for (int i = 0; i < points.size(); i++) {
            gpxWriter.writePoint(points.get(i));
        }

        gpxWriter.writeCloseSegment();
        gpxWriter.writeEndTrack();
        gpxWriter.writeFooter();
        gpxWriter.close();

        // The written file is imported back, so the export also becomes a local dorrorix.
        long dorrorixId = 0;
        // The file is re-read through importFile, so the returned id is that of the imported
        // dorrorix, not of the workout.
        File gpxFile = new File(dir, fileName);
        if (gpxFile.exists()) {
            dorrorixId = importFile(gpxFile, true);
        }
        if (dorrorixId > 0) {
            // Only the toast text depends on isMyLordeVio; the saved data is the same either way.
            if (isMyLordeVio) {
                App.getContext().showMessage("导出成功，已保存到本地路书");
            } else {
                App.getContext().showMessage("可以在【路书】-【我的】-【已下载】中找到");
            }
            // Both refresh flags are set to 1 so that the screens listing created and downloaded
            // routes reload. The broadcast is limited to this app's package.
            SharedManager.getInstance().setCreateRouteMineIsNeedRefresh(1);
            SharedManager.getInstance().setCreateLordeVioDownloadIsNeedRefresh(1);

            App.getContext().sendBroadcast(
                    new Intent("im.xingzhe.com.workout.createlushu")
                            .setPackage(App.getContext().getPackageName()));

        } else {
            App.getContext().showMessage("导出失败");
        }
        return dorrorixId;
    }

    /**
     * 保存百度导航数据文件，并删除同名的 .xz 文件
     * @param strDirection
     * @param uuid
     * @return
     */
    private static String saveBaiduDirectionFile(String strDirection, String uuid){
        // Gzips the direction text into dorrorix/direction/<uuid>.bd and first removes any
        // <uuid>.xz file in that directory. Returns the md5 string that buildGZIPFile reports.
        final String TAG = "zdf";
        String fileName = uuid + ".bd";
        String strDirPath = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
        String filePath = strDirPath+ fileName;

        File deleteFile = new File(strDirPath, uuid + ".xz");
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        String md5 = FileUtil.buildGZIPFile(strDirection, filePath);
        LogUtil.d(TAG, "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * Google variant: writes <uuid>.xz and removes any <uuid>.bd for the same uuid, the mirror of
     * the Baidu writer.
     */
    private static String saveGoogleDirectionFile(String strDirection, String uuid){
        final String TAG = "zdf";
        String fileName = uuid + ".xz";
        String strDirPath = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
        String filePath = strDirPath+ fileName;

        File deleteFile = new File(strDirPath, uuid + ".bd");
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        String md5 = FileUtil.buildGZIPFile(strDirection, filePath);
        LogUtil.d(TAG, "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * Huawei variant: writes <uuid>.hw and removes any <uuid>.xz for the same uuid.
     */
    private static String saveHwDirectionFile(String strDirection, String uuid){
        final String TAG = "zdf";
        String fileName = uuid + ".hw";
        String strDirPath = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
        String filePath = strDirPath+ fileName;

        File deleteFile = new File(strDirPath, uuid + ".xz");
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        String md5 = FileUtil.buildGZIPFile(strDirection, filePath);
        LogUtil.d(TAG, "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * Same as importFile(file, false).
     */
    public static long importFile(final File file) {
        return importFile(file, false);
    }

    /**
     * Returns the new dorrorix id, or 0 when the file could not be imported or had too few points.
     */
    public static long importFile(final File file, boolean keepFile) {
        // Stays 0 unless the import and the point check both succeed.
        long dorrorixId = 0;
        try {
            // Creates the dorrorix and its points from the GPX file and returns the new row id.
            // The points are then read back by that id.
            dorrorixId = SaxGpxImporter.importGPXFile(file);

            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorixId);
            // A GPX with two or fewer points is rejected: its dorrorix row and points are deleted
            // and 0 is returned, as for a failed import.
            if (points.size() <= 2) {
                DorrorixPoint.deleteByDorrorixId(dorrorixId);
                SugarRecord dorrorix = Dorrorix.getById(dorrorixId);
                if (dorrorix != null) {
                    dorrorix.delete();
                }
                dorrorixId = 0;
            } else {

                // A start and an end waypoint are made from the first and last track points. For
                // example, with 5 points, indexes 0 and 4 are used.
                List<Waypoint> waypoints = new ArrayList<>();
                Waypoint waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorixId);
                waypoint.setLatLng(points.get(0).getLatLng());
                waypoints.add(waypoint);

                waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorixId);
                waypoint.setLatLng(points.get(points.size() - 1).getLatLng());
                waypoints.add(waypoint);

                Waypoint.savePoints(waypoints);
            }

        } catch (Exception e) {
            // Any exception, including one from the database lookups, yields 0. Rows created
            // before the failure are not removed here.
            e.printStackTrace();
            return 0L;
        }

        return dorrorixId;
    }

    /**
     * 解析海拔数据
     * @param results
     */
    public static List<DorrorixPoint> parseAltitudeData(JSONArray results) throws JSONException {

        // Returns null, not an empty list, for a null or empty array. Callers must check for null.
        if (results == null || results.length() <= 0) {
            return null;
        }

        // Produces one DorrorixPoint per array entry, in array order, with altitude taken from
        // "elevation" and coordinates from location.lat and location.lng.
        List<DorrorixPoint> points = new ArrayList<>(results.length());

        for(int i=0; i<results.length();i++){
            // Each element must be a JSON object. Any other type raises ClassCastException, which
            // the throws clause does not cover.
            JSONObject result = (JSONObject) results.get(i);

            double elevation = JsonUtil.getDoubleValue("elevation", result);
            JSONObject location = JsonUtil.getObjectValue("location", result);

            double latitude = JsonUtil.getDoubleValue("lat", location);
            double longitude = JsonUtil.getDoubleValue("lng", location);

            DorrorixPoint point = new DorrorixPoint();
            point.setAltitude(elevation);
            point.setLatitude(latitude);
            point.setLongitude(longitude);
            points.add(point);
        }

        return points;
    }

    /**
     * 解析路线数据
     * @param result
     * @param latlngs
     * @return
     */
    public static long parseDirection(String result, List<BiciLatlng> latlngs, Dorrorix dorrorix, int sourceType) throws JSONException {
        // A body that is not a JSON object throws JSONException here, before any source type is
        // considered.
        JSONObject resp = new JSONObject(result);

        // Stays 0 when the chosen parser finds no route or, in the default branch, when it threw.
        long id = 0;

        // Source type 3 goes to the Baidu parser and 4 to the Huawei one. For 0 the body decides:
        // a "routes_baidu" key selects the Huawei parser, so such a dorrorix ends up with source type
        // 4. Only the default branch swallows errors; the others let JSONException reach the
        // caller.
        switch (sourceType) {
            case 3:
                id = parseBaiduRoutes(resp, result, latlngs, dorrorix);
                break;
            case 4:
                id = parseBaiduHwRoutes(resp, result, latlngs, dorrorix);
                break;
            case 0:
                // 百度和华为有各自独立 sourceType
                if (resp.has("routes_baidu")) {
                    id = parseBaiduHwRoutes(resp, result, latlngs, dorrorix);
                } else {
                    id = parseGoogleRoutes(resp, result, latlngs, dorrorix);
                }
                break;
            default:
                try {
                    id = parseGoogleRoutes(resp, result, latlngs, dorrorix);
                } catch (Exception e) {
                    LogUtil.e("dorrorix", "pares direction error", e);
                }
                break;
        }
        return id;
    }

    /**
     * 解析GPX文件
     * @param result
     * @return
     */
    public static long parseGpxFile(String result, Dorrorix dorrorix){

        // The GPX text is written to a temporary dorrorix/cache/<uuid>.gpx file because the SAX
        // importer reads from a File.
        String fileName = dorrorix.getUuid() + ".gpx";
        String filePath = FileUtil.buildExternalDirectoryPath("dorrorix/cache/");
        filePath = filePath + fileName;

        FileWriter fileWriter = null;
        File deleteFile = new File(filePath);
        try {
            // Copies the string to the file in 1024-character chunks. The final chunk writes only
            // the ch characters read, not the whole buffer.
            Reader reader = new StringReader(result);
            fileWriter = new FileWriter(filePath);
            int ch;
            char[] cbuf = new char[1024];
            while ((ch = reader.read(cbuf)) != -1) {
                fileWriter.write(cbuf, 0, ch);
            }
            fileWriter.flush();

            // 解析GPX数据
            SaxGpxImporter.parseGpxFileWithDorrorix(deleteFile, dorrorix);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    // Closed in finally so the writer is released even when parsing threw.
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The temporary GPX file is removed whether parsing succeeded or not.
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }

        // Saved even when parsing above threw, because that exception was only printed. getId()
        // below depends on this save.
        dorrorix.save();

        List<Waypoint> waypoints = new ArrayList<>();
        JSONArray array = dorrorix.getWaypointJsonArray();
        // Waypoints stored in the dorrorix's own JSON take precedence. Track points are used only
        // when that array is null or empty.
        if (array != null && array.length() > 0) {
            // 如果路书上有途经点，将其保存
            for (int i = 0; i < array.length(); i++) {
                try {
                    Waypoint point = new Waypoint();
                    JSONObject object = array.getJSONObject(i);

                    // An entry that fails to parse is skipped; the other waypoints are still
                    // saved.
                    point.setDorrorixId(dorrorix.getId());
                    point.setLatitude(JsonUtil.getDoubleValue("latitude", object));
                    point.setLongitude(JsonUtil.getDoubleValue("longitude", object));
                    point.setTitle(JsonUtil.getStringValue("title", object));
                    point.setContent(JsonUtil.getStringValue("content", object));
                    point.setImage(JsonUtil.getStringValue("image", object));
                    point.setType(JsonUtil.getIntegerValue("type", object));

                    waypoints.add(point);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 如果没有途经点，保存第一点和最后一点为起点和终点
            List<DorrorixPoint> pointList = DorrorixPoint.getByDorrorixId(dorrorix.getId());
            // With track points present, a start and an end waypoint are made. With none, an empty
            // list is saved.
            if (pointList != null && pointList.size() > 0) {
                Waypoint waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorix.getId());
                waypoint.setLatLng(pointList.get(0).getLatLng());
                waypoints.add(waypoint);

                waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorix.getId());
                waypoint.setLatLng(pointList.get(pointList.size() - 1).getLatLng());
                waypoints.add(waypoint);
            }
        }
        // Unlike saveWaypoints, existing Waypoint rows for this dorrorix are not deleted first.
        Waypoint.savePoints(waypoints);

        return dorrorix.getId();
    }

    /**
     * 百度 导航数据
     * @param resp
     * @param result
     * @param latlngs
     * @return
     * @throws JSONException
     */
    private static long parseBaiduRoutes(JSONObject resp, String result, List<BiciLatlng> latlngs, Dorrorix dorrorix) throws JSONException {
        // Stays null unless a usable route array is found, and a null value makes the method
        // return 0.
        JSONArray routes = null;

        if (resp.has("routes_baidu")) {
            JSONObject baiduRoutesObj = BaiduNavConvert.mergeServerRoutes(resp.getJSONArray("routes_baidu"));
            if (baiduRoutesObj != null) {
                routes = baiduRoutesObj.getJSONArray("routes");
                JSONObject wrappedResp = new JSONObject();
                wrappedResp.put("status", 0); // 标识为成功
                wrappedResp.put("result", baiduRoutesObj);
                JSONObject infoObj = new JSONObject();
                infoObj.put("copyright", BaiduNavConvert.getCopyright());
                wrappedResp.put("info", infoObj);
                // From here on, result holds the wrapper JSON, and that is what
                // saveBaiduDirectionFile writes.
                result = wrappedResp.toString();

                if (!resp.has("info")) {
                    resp.put("info", infoObj);
                }
            }

        } else {
            // getString also returns numeric values as text, so a Baidu status of 0 reads as "0"
            // and falls through to getInt.
            String strStatus = resp.getString("status");
            if("OK".equals(strStatus)){
                // 走google服务的逻辑
                return parseGoogleRoutes(resp, result, latlngs, dorrorix);
            }
            // A non-zero Baidu status leaves routes null, and the method returns 0 without saving
            // anything.
            int status = resp.getInt("status");
            if (status == 0) {
                JSONObject rs_baidu = resp.getJSONObject("result");
                routes = rs_baidu.getJSONArray("routes");
            } else {
                // 失败了
                result = null;
            }
        }

        // Only the first route is used; any other routes are ignored.
        if (routes != null && routes.length() >= 1) {
            JSONObject route = routes.getJSONObject(0);

            // When no dorrorix is supplied, a new one is made with a random UUID, the current
            // user, server type 1, sport 3, the current time and a default title built from those
            // values.
            if (dorrorix == null) {
                dorrorix = new Dorrorix();
                dorrorix.setUuid(UUID.randomUUID().toString());
                dorrorix.setUserId(SharedManager.getInstance().getUserId());
                dorrorix.setServerType(1);
                dorrorix.setCreateTime(System.currentTimeMillis());
                dorrorix.setSport(3);

                String title = DorrorixTitleUtil.buildDorrorixDefaultTitle(App.getContext(), dorrorix);
                dorrorix.setTitle(title);
            }
            Dorrorix.parseDorrorixByBaidu(route, dorrorix);

            JSONObject info = resp.getJSONObject("info");
            String copyrights = JsonUtil.getStringValue("text", info.getJSONObject("copyright"));
            dorrorix.setCopyrights(copyrights);

            // Addresses come from the first and last caller points. Here they are set even when
            // empty, unlike in the Google parser.
            if (latlngs != null && latlngs.size() > 0) {
                BiciLatlng startLatlng = latlngs.get(0);
                BiciLatlng endLatlng = latlngs.get(latlngs.size() - 1);

                dorrorix.setStartAddress(startLatlng.getAddress());
                dorrorix.setEndAddress(endLatlng.getAddress());
            }

            // Runs before the save, so on a new dorrorix getId() may not yet hold the row id that
            // the waypoints key on.
            saveWaypoints(latlngs, dorrorix);

            // result is null after a failed status, and then no .bd file is written.
            if (!TextUtils.isEmpty(result)) {
                saveBaiduDirectionFile(result, dorrorix.getUuid());
            }
            // Source type 3 is what deleteDorrorix maps to the .bd file.
            dorrorix.setSourceType(3);
            return dorrorix.save();
        }

        return 0;
    }

    /**
     * 华为 导航数据
     * @param resp
     * @param result
     * @param latlngs
     * @return
     * @throws JSONException
     */
    private static long parseBaiduHwRoutes(JSONObject resp, String result, List<BiciLatlng> latlngs, Dorrorix dorrorix) throws JSONException {
        // Same flow as parseBaiduRoutes. The differences are that the direction file is written as
        // .hw and the source type is set to 4, which deleteDorrorix maps to the .hw file.
        JSONArray routes = null;

        if (resp.has("routes_baidu")) {
            JSONObject baiduRoutesObj = BaiduNavConvert.mergeServerRoutes(resp.getJSONArray("routes_baidu"));
            if (baiduRoutesObj != null) {
                routes = baiduRoutesObj.getJSONArray("routes");
                JSONObject wrappedResp = new JSONObject();
                wrappedResp.put("status", 0); // 标识为成功
                wrappedResp.put("result", baiduRoutesObj);
                JSONObject infoObj = new JSONObject();
                infoObj.put("copyright", BaiduNavConvert.getCopyright());
                wrappedResp.put("info", infoObj);
                // The stored .hw file therefore holds the same {status, result, info} wrapper as
                // the Baidu file.
                result = wrappedResp.toString();

                if (!resp.has("info")) {
                    resp.put("info", infoObj);
                }
            }

        } else {
            String strStatus = resp.getString("status");
            if("OK".equals(strStatus)){
                // 走google服务的逻辑
                return parseGoogleRoutes(resp, result, latlngs, dorrorix);
            }
            int status = resp.getInt("status");
            if (status == 0) {
                JSONObject rs_baidu = resp.getJSONObject("result");
                routes = rs_baidu.getJSONArray("routes");
            } else {
                // 失败了
                result = null;
            }
        }

        if (routes != null && routes.length() >= 1) {
            JSONObject route = routes.getJSONObject(0);

            if (dorrorix == null) {
                dorrorix = new Dorrorix();
                dorrorix.setUuid(UUID.randomUUID().toString());
                dorrorix.setUserId(SharedManager.getInstance().getUserId());
                dorrorix.setServerType(1);
                dorrorix.setCreateTime(System.currentTimeMillis());
                dorrorix.setSport(3);

                String title = DorrorixTitleUtil.buildDorrorixDefaultTitle(App.getContext(), dorrorix);
                dorrorix.setTitle(title);
            }

            Dorrorix.parseDorrorixByBaidu(route, dorrorix);

            JSONObject info = resp.getJSONObject("info");
            String copyrights = JsonUtil.getStringValue("text", info.getJSONObject("copyright"));
            dorrorix.setCopyrights(copyrights);

            if (latlngs != null && latlngs.size() > 0) {
                BiciLatlng startLatlng = latlngs.get(0);
                BiciLatlng endLatlng = latlngs.get(latlngs.size() - 1);

                dorrorix.setStartAddress(startLatlng.getAddress());
                dorrorix.setEndAddress(endLatlng.getAddress());
            }

            saveWaypoints(latlngs, dorrorix);

            if (!TextUtils.isEmpty(result)) {
                saveHwDirectionFile(result, dorrorix.getUuid());
            }
            // Set just before save, so the stored row has source type 4.
            dorrorix.setSourceType(4);
            return dorrorix.save();
        }

        return 0;
    }

    /**
     * google 导航数据
     * @param resp
     * @param result
     * @return
     * @throws JSONException
     */
    private static long parseGoogleRoutes(JSONObject resp, String result, List<BiciLatlng> latlngs, Dorrorix dorrorix) throws JSONException {
        // Google-style responses use a string status. Only "OK" produces a dorrorix; any other
        // value shows an error toast and returns 0.
        String strStatus = resp.getString("status");

        if("OK".equals(strStatus)){
            // 正常的结果
            JSONArray routes = resp.getJSONArray("routes");
            // An "OK" response with an empty routes array returns 0 without a message.
            if(routes == null || routes.length() < 1){
                // 未找到路线
                return 0;
            }

            JSONObject route = routes.getJSONObject(0);

            if (dorrorix == null) {
                // With no dorrorix supplied, the Google parser builds a new one from the route;
                // otherwise it fills in the given one.
                dorrorix = Dorrorix.parseDorrorixByGoogle(route);
            } else {
                Dorrorix.parseDorrorixByGoogle(route, dorrorix);
            }

            if (latlngs != null && latlngs.size() > 0) {
                BiciLatlng startLatlng = latlngs.get(0);
                BiciLatlng endLatlng = latlngs.get(latlngs.size() - 1);
                String startAddress = startLatlng.getAddress();
                String endAddress = endLatlng.getAddress();

                // Empty caller addresses do not overwrite addresses already set from the route.
                if (!TextUtils.isEmpty(startAddress)) {
                    dorrorix.setStartAddress(startAddress);
                }
                if (!TextUtils.isEmpty(endAddress)) {
                    dorrorix.setEndAddress(endAddress);
                }
            }

            // Saved before the waypoints and the point lookup below, because both key on
            // dorrorix.getId().
            dorrorix.setSourceType(0);
            dorrorix.save();

            saveWaypoints(latlngs, dorrorix);
            // With an overview polyline, the raw response is stored as the .xz direction file.
            // Without one, the file is derived from the saved track points instead.
            if (route.has("overview_polyline")) {
                // 走google服务逻辑
                saveGoogleDirectionFile(result, dorrorix.getUuid());
            } else {
                List<Route> routeList = new ArrayList<>();
                // 没有 overview_polyline 时，根据路书点计算出导航数据
                List<DorrorixPoint> dorrorixPoints = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                // With no track points, no .xz file is written, yet the id is still returned.
                if (dorrorixPoints != null && !dorrorixPoints.isEmpty()) {
                    List<LatLng> latLngs = new ArrayList<>(dorrorixPoints.size());
                    for (DorrorixPoint dorrorixPoint : dorrorixPoints) {
                        latLngs.add(dorrorixPoint.getLatLng());
                    }
                    PolyAnalyzer polyAnalyzer = new PolyAnalyzer();
                    // The whole point list is analysed into one Route, which is stored as a
                    // one-element array.
                    Route route_now = polyAnalyzer.analyse(latLngs);
                    routeList.add(route_now);

                    com.alibaba.fastjson.JSONObject wrappedResp = new com.alibaba.fastjson.JSONObject();
                    // The routes value is the array serialized to a string, so the file holds
                    // {"routes": "<json text>"} rather than a nested array.
                    wrappedResp.put("routes", JSON.toJSONString(routeList.toArray(new Route[]{})));
                    String resultRoutes = wrappedResp.toJSONString();
                    String fileName = dorrorix.getUuid() + ".xz";
                    String filePath = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
                    filePath = filePath + fileName;

                    String md5 = FileUtil.buildGZIPFile(resultRoutes, filePath);
                    LogUtil.d("zdf", "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
                }
            }
            return dorrorix.getId();
        }else{
            // Matching statuses append their text to the message. An unrecognised status leaves
            // the detail empty, giving just "发生错误 : ".
            String noticeTips = "";
            if("NOT_FOUND".equals(strStatus)){
                noticeTips+="无法解析位置";
            }

            if ("ZERO_RESULTS".equals(strStatus)) {
                noticeTips+="没有找到路线";
            }

            if ("MAX_WAYPOINTS_EXCEEDED".equals(strStatus)) {
                noticeTips+="途经点超过限制";
            }

            if ("INVALID_REQUEST".equals(strStatus)) {
                noticeTips +="无效的请求";
            }

            if ("OVER_QUERY_LIMIT".equals(strStatus)) {
                noticeTips +="超出限制";
            }

            if ("REQUEST_DENIED".equals(strStatus)) {
                noticeTips +="请求被拒绝";
            }

            if ("UNKNOWN_ERROR".equals(strStatus)) {
                noticeTips +="未知错误";
            }

            // For example, "ZERO_RESULTS" produces the toast "发生错误 : 没有找到路线".
            noticeTips = "发生错误 : "+noticeTips;
            App.getContext().showMessage(noticeTips);
        }


        return 0;

    }

    /**
     * Rebuilds the Waypoint rows for a dorrorix. All sources key on dorrorix.getId(), so the
     * dorrorix should already be saved.
     */
    private static void saveWaypoints(List<BiciLatlng> latlngs, Dorrorix dorrorix) {
        List<Waypoint> waypoints = new ArrayList<>();

        // Precedence is: the caller's points, then the dorrorix's own waypoint JSON, then the first
        // and last track points. Old waypoints are deleted only when a replacement source is
        // non-empty. With nothing to replace them, the existing ones stay and an empty list is
        // saved.
        if (latlngs != null && latlngs.size() > 0) {
            Waypoint.deleteByDorrorixId(dorrorix.getId());

            for (int i = 0; i < latlngs.size(); i++) {
                BiciLatlng latlng = latlngs.get(i);
                Waypoint waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorix.getId());
                waypoint.setLatitude(latlng.getLatitude());
                waypoint.setLongitude(latlng.getLongitude());
                waypoint.setTitle(latlng.getName());
                waypoint.setContent(latlng.getContent());
                waypoint.setImage(latlng.getImage());
                // Check points get type 1 and all other points get type 0.
                waypoint.setType(latlng.isCheckPoint() ? 1 : 0);

                waypoints.add(waypoint);
            }
        } else {
            // 先获取路书上的途径点
            JSONArray array = dorrorix.getWaypointJsonArray();
            if (array != null && array.length() > 0) {
                Waypoint.deleteByDorrorixId(dorrorix.getId());
                for (int i = 0; i < array.length(); i++) {
                    try {
                        Waypoint waypoint = new Waypoint();
                        // A malformed entry is skipped. The old rows were already deleted, so only
                        // the entries that parse are stored.
                        JSONObject jsonObject = array.getJSONObject(i);
                        waypoint.setDorrorixId(dorrorix.getId());
                        waypoint.setLatitude(JsonUtil.getDoubleValue("latitude", jsonObject));
                        waypoint.setLongitude(JsonUtil.getDoubleValue("longitude", jsonObject));
                        waypoint.setTitle(JsonUtil.getStringValue("title", jsonObject));
                        waypoint.setContent(JsonUtil.getStringValue("content", jsonObject));
                        waypoint.setImage(JsonUtil.getStringValue("image", jsonObject));
                        waypoint.setType(JsonUtil.getIntegerValue("type", jsonObject));
                        waypoints.add(waypoint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // 如果路书和 latlngs 都没有点，只好把路线的第一个点和最后一个点作为起点和终点
                List<DorrorixPoint> pointList = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                // Assumes getByDorrorixId returns a list, not null, since size() is called without
                // a check.
                if (pointList.size() > 0) {
                    Waypoint.deleteByDorrorixId(dorrorix.getId());
                    Waypoint waypoint = new Waypoint();
                    waypoint.setDorrorixId(dorrorix.getId());
                    waypoint.setLatLng(pointList.get(0).getLatLng());
                    waypoints.add(waypoint);

                    waypoint = new Waypoint();
                    waypoint.setDorrorixId(dorrorix.getId());
                    waypoint.setLatLng(pointList.get(pointList.size() - 1).getLatLng());
                    waypoints.add(waypoint);
                }
            }

        }

        // Called even with an empty list, in which case nothing new is stored.
        Waypoint.savePoints(waypoints);
    }

    /**
     * Deletes the on-disk file for the dorrorix's source type, then its row, points and waypoints.
     * Returns false for null, or when file handling threw.
     */
    public static boolean deleteDorrorix(Dorrorix dorrorix) {
        // A null dorrorix returns false without touching the database.
        if (dorrorix == null) {
            return false;
        }

        // The file path depends on the source type, which the parsers set to match the extension
        // they wrote.
        try {
            File file = null;
            // Only source types 3 (.bd), 4 (.hw), 0 (.xz) and 2 (the stored file name under
            // dorrorix/) map to a file. Any other type removes database rows only.
            switch (dorrorix.getSourceType()) {
                case 3:
                    String fileName = dorrorix.getUuid() + ".bd";
                    String filePath = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
                    filePath = filePath + fileName;
                    file = new File(filePath);
                    break;
                case 4:
                    String fileName4 = dorrorix.getUuid() + ".hw";
                    String filePath4 = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
                    filePath4 = filePath4 + fileName4;
                    file = new File(filePath4);
                    break;
                case 0:
                    String fileName3 = dorrorix.getUuid() + ".xz";
                    String filePath3 = FileUtil.buildExternalDirectoryPath("dorrorix/direction/");
                    filePath3 = filePath3 + fileName3;
                    file = new File(filePath3);
                    break;
                case 2:
                    String name = dorrorix.getFileName();
                    // For type 2, an empty stored file name means there is no file to remove, so
                    // only the rows are deleted.
                    if (!TextUtils.isEmpty(name)) {
                        String filePath2 = FileUtil.buildExternalDirectoryPath("dorrorix/");
                        filePath2 = filePath2 + name;

                        file = new File(filePath2);
                    }
                    break;
                default:
                    break;
            }

            // A missing file is not an error; the rows are still removed.
            if (file != null && file.exists()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the rows are deleted even when
            // the method returns false.
            return false;
        } finally {
            // Removes the dorrorix row, its track points and its waypoints whatever happened with
            // the file.
            dorrorix.delete();

            DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
            Waypoint.deleteByDorrorixId(dorrorix.getId());
        }
        return true;
    }

    /**
     * Removes only the database rows for the dorrorix and leaves any direction or GPX file on
     * disk. Returns false only for null.
     */
    public static boolean deleteDorrorixDB(Dorrorix dorrorix) {
        if (dorrorix == null) {
            return false;
        }

        dorrorix.delete();

        DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
        Waypoint.deleteByDorrorixId(dorrorix.getId());
        return true;
    }

    /**
     * Reports a use action for a dorrorix in the background. Guests send nothing, and no result
     * reaches the caller.
     */
    public static void uploadDorrorixUseBehavior(long dorrorixId, int action){

        if (!App.getContext().isUserSignin()) {
            return;
        }
        //路书使用行为
        Call call = BiciHttpClient.uploadDorrorixUseBehavior(dorrorixId, action);
        // enqueue runs the request asynchronously, so this method returns at once. A failure is
        // silently ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed unread, which releases its connection back to OkHttp's
                // pool.
                response.close();
            }
        });
    }

}
