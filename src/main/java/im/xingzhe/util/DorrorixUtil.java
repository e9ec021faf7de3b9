/*
 * Turns workouts, GPX files, downloaded GPX text and route-planning responses into stored dorrorix
 * records, each with track points, waypoints and, for planned routes, a gzip direction file named
 * after the dorrorix uuid. The methods also delete these records again. Export writes a workout as
 * GPX under dorrorix/export/ and then re-imports that file through importFile, so the two steps
 * must run in that order. Route responses enter through parseDirection, which picks one of three
 * parsers by type. Each parser fills the dorrorix, saves it, rebuilds waypoints through
 * parseWayPoints and may write a .xz, .bd or .hw direction file; deleteDorrorix later finds that
 * file again from the source type. The remaining methods show the one-time tip dialogs tracked by
 * preference flags and the create-route chooser, parse altitude results and send a usage report
 * without waiting for the reply.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lordevio.create.LordeVioBuildActivity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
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

/**
 * Has no instance fields. Its methods share state only through the database, files under the
 * external dorrorix/ directories and the SharedManager flags below.
 */
public class DorrorixUtil {
    /**
     * Preference keys for the one-time tip dialogs. Each is read with a default of true, so a
     * missing key means the tip has not been shown yet. It is written as false once the dialog
     * appears.
     */
    private static final String KEY_CREATE_DORRORIX_FIRST = "key_create_dorrorix_first";
    private static final String KEY_COLLECTION_DORRORIX_FIRST = "key_collection_dorrorix_first";
    private static final String KEY_DOWNLOAD_DORRORIX_FIRST = "key_download_dorrorix_first";

    /**
     * 将运动轨迹导出为路书
     * @param isMyLordeVio 是不是从路书的我的下载）
     */
    public static long exportWorkoutToDorrorix(Context context, long workoutId, boolean isMyLordeVio) {

        // Every early exit returns 0 after showing a message, so callers can treat 0 as failure.
        // No file is written on these paths.
        if (!FileUtils.isSdCardAvailable()){
            App.getContext().showMessage(R.string.sdcard_null);
            return 0;
        }

        long importId = 0;

        // A null workout ends the export with the same failure message as an empty track.
        Workout workout = Workout.getById(workoutId);

        if (workout == null) {
            App.getContext().showMessage("导出失败");
            return 0;
        }

        // A null or empty track leaves nothing to export. A file with so few points would also be
        // rejected on re-import, since importFile needs more than two points.
        List<Trackpoint> points = WorkoutDatabaseHelper.queryTrackPoint(workoutId);
        if (points == null || points.size() == 0) {
            App.getContext().showMessage("导出失败");
            return 0;
        }

        File fpath = null;

        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/export/");

        // The directory path is checked before it is used as the parent of the export file,
        // because a null path cannot build the file.
        if (filePath == null) {
            App.getContext().showMessage("导出失败");
            return 0;
        }

        fpath = new File(filePath);

        String title;
        // A workout without a title gets the default title built from the workout, so the file
        // name still has a readable base.
        if (TextUtils.isEmpty(workout.getTitle())) {
            title = WorkoutTitleUtil.buildWorkoutDefaultTitle(context, workout);
        }  else {
            title = workout.getTitle();
        }

        String exportFileName = CommonUtil.buildUniqueFileName(fpath, title, "gpx");

        FileOutputStream fos = null;
        File file = null;
        GpxTrackWriter writer = null;

        try {
            file = new File(filePath, exportFileName);
            // Only FileNotFoundException is caught here. It returns 0 with a message before
            // anything is imported.
            fos = new FileOutputStream(file);

            writer = new GpxTrackWriter(context);
            writer.prepare(fos);

            // Writes the whole GPX and closes the writer before the import below reads the file
            // back.
            excuteExport(writer, workout, points);

            // The imported dorrorix is created from the file just written, so the export must be
            // complete before this call.
            if (file.exists())
                importId = DorrorixUtil.importFile(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            App.getContext().showMessage("导出失败");
            return 0;
        }

        // The refresh flags and the broadcast are sent only after a successful import, so lists
        // reload only when a new dorrorix exists.
        if (importId > 0) {
            // isMyLordeVio only changes which success message is shown. The import and the refresh
            // steps below are the same either way.
            if(isMyLordeVio){
                App.getContext().showMessage("导出成功，已保存到本地路书");
            }else{
                App.getContext().showMessage("可以在【路书】-【我的】-【已下载】中找到");
            }


            // Both refresh flags are set to 1, which marks the route-mine list and the
            // lordeVio-download list as needing a reload.
            SharedManager.getInstance().setCreateRouteMineIsNeedRefresh(1);
            SharedManager.getInstance().setCreateLordeVioDownloadIsNeedRefresh(1);

            // The broadcast announces that a dorrorix was created. The intent carries no extras
            // such as the new id.
            Intent intent = new Intent("im.xingzhe.com.workout.createlushu");
            App.getContext().sendBroadcast(intent);
        } else {
            // importId is zero or less here and is returned unchanged after the failure message.
            App.getContext().showMessage("导出失败");
            return importId;
        }

        return importId;
    }

    /**
     * Writes the GPX parts in strict nesting order: header, track open, segment open, each point
     * in query order, then the closes in reverse order and the footer. Closing the writer is the
     * last step, after the footer.
     */
    private static void excuteExport(GpxTrackWriter writer, Workout workout, List<Trackpoint> points) {
        writer.writeHeader(workout);
        writer.writeBeginTrack(workout);
        writer.writeOpenSegment();

        for (int i = 0; i< points.size(); i++) {
            writer.writePoint(points.get(i));
        }

        writer.writeCloseSegment();
        writer.writeEndTrack();
        writer.writeFooter();
        writer.close();
    }


    /**
     * Overload for imports that are not exports; it passes isExport as false.
     */
    public static long importFile(final File file) {
        return importFile(file, false);
    }

    /**
     * 读取GPX文件的信息并调用入库方法
     * @param isExport 是否是导出
     */
    public static long importFile(final File file, boolean isExport){
        // Returns the new dorrorix id, or 0 when the track is too short or any step throws.
        long dorrorixId = 0;
        Dorrorix dorrorix = null;
        try {
            // The importer creates the dorrorix and its points from the file and returns the id.
            // The points are then read back to check their count.
            dorrorixId = SaxGpxImporter.importGPXFile(file);
            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorixId);
            // A track of two points or fewer is rejected. For example, 2 points deletes the new
            // dorrorix and returns 0, while 3 points keeps it with start and end waypoints.
            if (points.size() <= 2) {
                // The points are deleted first, then the dorrorix row. The row is looked up again
                // by id because the importer returned only the id.
                DorrorixPoint.deleteByDorrorixId(dorrorixId);
                dorrorix = Dorrorix.getById(dorrorixId);
                if (dorrorix != null)
                    dorrorix.delete();
                dorrorixId = 0;
            } else {
                // A kept track gets exactly two waypoints, at the first and last track point, with
                // no title or type set.
                List<Waypoint> waypoints = new ArrayList<>();
                Waypoint startWaypoint = new Waypoint();
                startWaypoint.setDorrorixId(dorrorixId);
                startWaypoint.setLatLng(points.get(0).getLatLng());
                waypoints.add(startWaypoint);

                Waypoint endWaypoint = new Waypoint();
                endWaypoint.setDorrorixId(dorrorixId);
                endWaypoint.setLatLng(points.get(points.size()-1).getLatLng());
                waypoints.add(endWaypoint);

                Waypoint.savePoints(waypoints);

            }
        } catch (Exception e) {
            // Any exception, including one thrown while saving waypoints, makes this method return
            // 0.
            e.printStackTrace();
            return 0;
        }

        return dorrorixId;
    }

    /**
     * 解析下载的GPX文件, 入库
     */
    public static long parseGpxFile(String gpxContent, Dorrorix dorrorix) {

        // The importer reads from a File, so the downloaded text is written to
        // dorrorix/cache/<uuid>.gpx first. The finally block deletes it whether or not parsing
        // succeeded.
        String filePath = dorrorix.getUuid() + ".gpx";
        filePath = FileUtils.buildExternalDirectoryPath("dorrorix/cache/") + filePath;
        File file = new File(filePath);
        FileWriter out = null;
        try {
            // Copies the text in 1024-char chunks. The flush makes the whole content reach the
            // file before the importer opens it by path.
            StringReader bIn = new StringReader(gpxContent);
            out = new FileWriter(filePath);

            char[] buffer = new char[1024];
            int c;
            while ((c = bIn.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            out.flush();

            // Fills the given dorrorix and its track points from the file. A failure here is only
            // logged.
            SaxGpxImporter.parseGpxFileWithDorrorix(file, dorrorix);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (file.exists())
                file.delete();
        }

        // The dorrorix is saved even if writing or parsing the GPX threw. Unlike importFile, there is
        // no minimum point count here.
        dorrorix.save();

        List<Waypoint> waypoints = new ArrayList<>();
        JSONArray wpArr = dorrorix.getWaypointJsonArray();
        // Waypoints come from the dorrorix's waypoint JSON when present. Otherwise the first and last
        // track points become the start and end waypoints.
        if (wpArr != null && wpArr.length() > 0) {
            // Each JSON entry becomes one waypoint. An entry that is not an object throws
            // JSONException and is skipped, so three entries with one bad entry save two
            // waypoints.
            for (int i = 0; i < wpArr.length(); i++) {
                try {
                    Waypoint waypoint = new Waypoint();
                    JSONObject json = wpArr.getJSONObject(i);
                    waypoint.setDorrorixId(dorrorix.getId());
                    waypoint.setLatitude(JsonUtil.getDoubleValue("latitude", json));
                    waypoint.setLongitude(JsonUtil.getDoubleValue("longitude", json));
                    waypoint.setTitle(JsonUtil.getStringValue("title", json));
                    waypoint.setContent(JsonUtil.getStringValue("content", json));
                    waypoint.setImage(JsonUtil.getStringValue("image", json));
                    waypoint.setType(JsonUtil.getIntegerValue("type", json));
                    waypoints.add(waypoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unlike parseWayPoints, this method deletes no existing waypoints before saving.
            List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
            if (points != null && points.size() > 0) {
                Waypoint startWaypoint = new Waypoint();
                startWaypoint.setDorrorixId(dorrorix.getId());
                startWaypoint.setLatLng(points.get(0).getLatLng());
                waypoints.add(startWaypoint);

                Waypoint endWaypoint = new Waypoint();
                endWaypoint.setDorrorixId(dorrorix.getId());
                endWaypoint.setLatLng(points.get(points.size()-1).getLatLng());
                waypoints.add(endWaypoint);
            }
        }
        // Saves the collected list, which stays empty when neither source yields a point.
        Waypoint.savePoints(waypoints);

        // Returns the id read from the saved dorrorix, not the value returned by save().
        return dorrorix.getId();
    }

    /**
     * 解析路书线路规划信息
     * @return 路书ID
     */
    public static long parseDirection(final String strDirection, final List<BiciLatlng> latlngs, final Dorrorix dorrorix, int type) throws JSONException {

        // The whole response is parsed once here, so a malformed string throws JSONException to
        // the caller whatever the type.
        JSONObject json = new JSONObject(strDirection);
        // The type picks the parser. Type 0 with a routes_baidu key goes to parseHuaweiDirection
        // and ends with source type 4. Type 0 without that key goes to parseGoogleDirection. Type
        // 3 goes to parseBDDirection. Any other value, such as 1, goes to parseGoogleDirection.
        switch (type) {
            case 0:
                if (json.has("routes_baidu")) {
                    return parseHuaweiDirection(json, strDirection, latlngs, dorrorix);
                } else {
                    return parseGoogleDirection(json, strDirection, latlngs, dorrorix);
                }
            case 3:
                return parseBDDirection(json, strDirection, latlngs, dorrorix);
            case 4:
                return parseHuaweiDirection(json, strDirection, latlngs, dorrorix);
            default:
                // Only this default branch catches exceptions and returns 0. In the other
                // branches, a JSONException from the parser reaches the caller.
                try {
                    return parseGoogleDirection(json, strDirection, latlngs, dorrorix);
                } catch (Exception e) {
                    Log.e("dorrorix", "pares direction error", e);
                    return 0;
                }
        }
    }

    /**
     * Handles responses whose status string is OK. Only the first route is used, a dorrorix is
     * created from it when none is passed in, and its id is returned. Any other status shows a
     * message and returns 0. An OK status with no routes returns 0 without a message.
     */
    private static long parseGoogleDirection(JSONObject json, final String strDirection, final List<BiciLatlng> latlngs,
                                             Dorrorix dorrorix) throws JSONException {
        // A response without a status key throws JSONException here.
        String dStatus = json.getString("status");
        if ("OK".equals(dStatus)) {
            JSONArray routes = json.getJSONArray("routes");
            if (routes != null && routes.length() >= 1) {
                JSONObject rlushu = routes.getJSONObject(0);
                if (dorrorix == null) {
                    dorrorix = Dorrorix.parseDorrorixByGoogle(rlushu);
                } else {
                    Dorrorix.parseDorrorixByGoogle(rlushu, dorrorix);
                }

                // A caller address replaces the parsed one only when it is non-empty, so a blank
                // address keeps what parseDorrorixByGoogle set.
                if (latlngs != null && latlngs.size() > 0) {
                    String startAddress = latlngs.get(0).getAddress();
                    String endAddress = latlngs.get(latlngs.size() - 1).getAddress();
                    if (!TextUtils.isEmpty(startAddress)) {
                        dorrorix.setStartAddress(startAddress);
                    }
                    if (!TextUtils.isEmpty(endAddress)) {
                        dorrorix.setEndAddress(endAddress);
                    }
                }
                // Source type 0 ties this dorrorix to the uuid.xz direction file, which
                // deleteDorrorix looks for.
                dorrorix.setSourceType(0);
                // Saved before parseWayPoints, which keys the waypoints by dorrorix.getId().
                dorrorix.save();

                parseWayPoints(latlngs, dorrorix);

                // When the route carries an overview polyline, the raw response text is stored as
                // the direction file.
                if (rlushu.has("overview_polyline")) {
                    saveDirectionFile(strDirection, dorrorix.getUuid());
                } else {
                    // No polyline in the response: build the route from the stored track points
                    List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                    if (points != null && !points.isEmpty()) {
                        // The stored points are analysed into one Route, which is wrapped in a
                        // one-element array under routes and gzipped to uuid.xz, the same name
                        // saveDirectionFile uses. With no stored points, no direction file is
                        // written.
                        List<com.amap.api.maps.model.LatLng> llPointList = new ArrayList<>(points.size());
                        for (DorrorixPoint point : points) {
                            llPointList.add(point.getLatLng());
                        }
                        PolyAnalyzer analyzer = new PolyAnalyzer();
                        Route route = analyzer.analyse(llPointList);
                        com.alibaba.fastjson.JSONObject json1 = new com.alibaba.fastjson.JSONObject();
                        Route[] routes1 = new Route[] {
                                route
                        };
                        json1.put("routes", JSON.toJSONString(routes1));
                        String strFlatRoutes = json1.toJSONString();
                        String newFileName = dorrorix.getUuid() + ".xz";
                        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + newFileName;
                        Log.d("zdf", "saveDirectionFile, filePath = " + filePath + ", md5 = "
                                + FileUtils.buildGZIPFile(strFlatRoutes, filePath));
                    }
                }

                return dorrorix.getId();
            }
        } else {
            // Each known status appends its own text. A status equals at most one constant, so at
            // most one suffix is added, and an unknown status shows only the bare prefix.
            String errorMessage = "发生错误 : ";
            if ("NOT_FOUND".equals(dStatus)) {
                errorMessage = errorMessage + "无法解析位置";
            }

            if ("ZERO_RESULTS".equals(dStatus)) {
                errorMessage = errorMessage + "没有找到路线";
            }

            if ("MAX_WAYPOINTS_EXCEEDED".equals(dStatus)) {
                errorMessage = errorMessage + "途经点超过限制";
            }

            if ("INVALID_REQUEST".equals(dStatus)) {
                errorMessage = errorMessage + "无效的请求";
            }

            if ("OVER_QUERY_LIMIT".equals(dStatus)) {
                errorMessage = errorMessage + "超出限制";
            }

            if ("REQUEST_DENIED".equals(dStatus)) {
                errorMessage = errorMessage + "请求被拒绝";
            }

            if ("UNKNOWN_ERROR".equals(dStatus)) {
                errorMessage = errorMessage + "未知错误";
            }

            App.getContext().showMessage(errorMessage);
        }
        return 0;
    }

    /**
     * Waypoint source in order of precedence: the caller's latlngs, then the dorrorix's waypoint
     * JSON, then the first and last track points. Old waypoints are deleted only when one of these
     * sources has data. If none has, the existing rows stay and an empty list is saved.
     */
    private static void parseWayPoints(List<BiciLatlng> latlngs, Dorrorix dorrorix) {
        List<Waypoint> waypoints = new ArrayList<>();
        BiciLatlng latlng;
        if (latlngs != null && latlngs.size() > 0) {
            Waypoint.deleteByDorrorixId(dorrorix.getId());
            for (int i = 0; i < latlngs.size(); i++) {
                latlng = latlngs.get(i);
                Waypoint waypoint = new Waypoint();
                waypoint.setDorrorixId(dorrorix.getId());
                waypoint.setLatitude(latlng.getLatitude());
                waypoint.setLongitude(latlng.getLongitude());
                waypoint.setTitle(latlng.getName());
                waypoint.setContent(latlng.getContent());
                waypoint.setImage(latlng.getImage());
                // A check point becomes type 1 and any other point type 0.
                waypoint.setType(latlng.isCheckPoint() ? 1 : 0);

                waypoints.add(waypoint);
            }
        } else {
            JSONArray wpArr = dorrorix.getWaypointJsonArray();
            if (wpArr != null && wpArr.length() > 0) {
                Waypoint.deleteByDorrorixId(dorrorix.getId());
                for (int i = 0; i < wpArr.length(); i++) {
                    try {
                        Waypoint waypoint = new Waypoint();
                        JSONObject json = wpArr.getJSONObject(i);
                        waypoint.setDorrorixId(dorrorix.getId());
                        waypoint.setLatitude(JsonUtil.getDoubleValue("latitude", json));
                        waypoint.setLongitude(JsonUtil.getDoubleValue("longitude", json));
                        waypoint.setTitle(JsonUtil.getStringValue("title", json));
                        waypoint.setContent(JsonUtil.getStringValue("content", json));
                        waypoint.setImage(JsonUtil.getStringValue("image", json));
                        waypoint.setType(JsonUtil.getIntegerValue("type", json));
                        waypoints.add(waypoint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                List<DorrorixPoint> points = DorrorixPoint.getByDorrorixId(dorrorix.getId());
                if (points.size() > 0) {
                    Waypoint.deleteByDorrorixId(dorrorix.getId());
                    Waypoint startWaypoint = new Waypoint();
                    startWaypoint.setDorrorixId(dorrorix.getId());
                    startWaypoint.setLatLng(points.get(0).getLatLng());
                    waypoints.add(startWaypoint);

                    Waypoint endWaypoint = new Waypoint();
                    endWaypoint.setDorrorixId(dorrorix.getId());
                    endWaypoint.setLatLng(points.get(points.size()-1).getLatLng());
                    waypoints.add(endWaypoint);
                }
            }
        }

        // savePoints runs in every case, even with an empty list.
        Waypoint.savePoints(waypoints);
    }

    /**
     * Accepts three response shapes. A response with routes_baidu has its routes merged into one
     * result. A response whose status is the string OK is handed to parseGoogleDirection. A
     * response whose status is numeric 0 has its routes under result. Only the first route is
     * used, and 0 is returned when no route is found.
     */
    private static long parseBDDirection(JSONObject json, final String strDirection, final List<BiciLatlng> latlngs, Dorrorix dorrorix)
            throws JSONException {

        JSONArray routes = null;
        String directionContent = strDirection;
        if (json.has("routes_baidu")) {
            JSONObject merged = BaiduNavConvert.mergeServerRoutes(json.getJSONArray("routes_baidu"));
            if (merged != null) {
                routes = merged.getJSONArray("routes");
                JSONObject directionJson = new JSONObject();
                directionJson.put("status", 0);
                directionJson.put("result", merged);
                JSONObject info = new JSONObject();
                info.put("copyright", BaiduNavConvert.getCopyright());
                directionJson.put("info", info);
                directionContent = directionJson.toString();
                if (!json.has("info")) {
                    json.put("info", info);
                }
            } else {
                // A failed merge leaves routes null, so the method returns 0 without saving
                // anything.
                directionContent = null;
            }
        } else {
            // getString also returns a numeric status as text, so a status of 0 reaches the getInt
            // check. A non-numeric status other than OK makes getInt throw JSONException to the
            // caller.
            String status = json.getString("status");
            if ("OK".equals(status)) {
                return parseGoogleDirection(json,  strDirection, latlngs, dorrorix);
            } else if (json.getInt("status") == 0) {
                routes = json.getJSONObject("result").getJSONArray("routes");
            } else {
                // A numeric status other than 0 leaves routes null, so 0 is returned.
                directionContent = null;
            }
        }
        if (routes != null && routes.length() >= 1) {
            JSONObject rlushu = routes.getJSONObject(0);
            // A route planned without an existing dorrorix gets a fresh uuid and the current user,
            // with server type 1 and sport 3.
            if (dorrorix == null) {
                dorrorix = new Dorrorix();
                dorrorix.setUuid(UUID.randomUUID().toString());
                dorrorix.setUserId(SharedManager.getInstance().getUserId());
                dorrorix.setServerType(1);
                dorrorix.setCreateTime(System.currentTimeMillis());
                dorrorix.setSport(3);
                // The default title is built from this partly filled dorrorix, so it is set after
                // createTime and sport.
                dorrorix.setTitle(DorrorixTitleUtil.buildDorrorixDefaultTitle(App.getContext(), dorrorix));
            }
            // Copies the route data from the first route into the new or the given dorrorix.
            Dorrorix.parseDorrorixByBaidu(rlushu, dorrorix);

            JSONObject directionInfo = json.getJSONObject("info");
            JSONObject copyrightObj = directionInfo.getJSONObject("copyright");
            dorrorix.setCopyrights(JsonUtil.getStringValue("text", copyrightObj));

            if (latlngs != null && latlngs.size() > 0) {
                // Here the addresses are set even when empty, unlike the non-empty check in
                // parseGoogleDirection.
                dorrorix.setStartAddress(latlngs.get(0).getAddress());
                dorrorix.setEndAddress(latlngs.get(latlngs.size() - 1).getAddress());
            }
            parseWayPoints(latlngs, dorrorix);

            if (!TextUtils.isEmpty(directionContent)) {
                saveBDDirectionFile(directionContent, dorrorix.getUuid());
            }

            // Source type 3 pairs with the uuid.bd file that deleteDorrorix removes.
            dorrorix.setSourceType(3);
            // Returns what save() returns as the dorrorix id, where the Google-style path returns
            // getId().
            return dorrorix.save();
        }
        return 0;
    }

    /**
     * Follows the same steps as parseBDDirection, but stores the direction file as uuid.hw and
     * sets source type 4, which deleteDorrorix maps back to that file.
     */
    private static long parseHuaweiDirection(JSONObject json, final String strDirection, final List<BiciLatlng> latlngs, Dorrorix dorrorix)
            throws JSONException {

        JSONArray routes = null;
        String directionContent = strDirection;
        if (json.has("routes_baidu")) {
            JSONObject merged = BaiduNavConvert.mergeServerRoutes(json.getJSONArray("routes_baidu"));
            if (merged != null) {
                routes = merged.getJSONArray("routes");
                JSONObject directionJson = new JSONObject();
                directionJson.put("status", 0);
                directionJson.put("result", merged);
                JSONObject info = new JSONObject();
                info.put("copyright", BaiduNavConvert.getCopyright());
                directionJson.put("info", info);
                directionContent = directionJson.toString();
                if (!json.has("info")) {
                    json.put("info", info);
                }
            } else {
                directionContent = null;
            }
        } else {
            String status = json.getString("status");
            if ("OK".equals(status)) {
                // As in parseBDDirection, an OK string status is handed to parseGoogleDirection,
                // which then sets source type 0 instead of 4.
                return parseGoogleDirection(json, strDirection, latlngs, dorrorix);
            } else if (json.getInt("status") == 0) {
                routes = json.getJSONObject("result").getJSONArray("routes");
            } else {
                directionContent = null;
            }
        }
        if (routes != null && routes.length() >= 1) {
            JSONObject rlushu = routes.getJSONObject(0);
            // A new dorrorix gets the same defaults as in parseBDDirection: a random uuid, the
            // current user, server type 1, sport 3 and a default title built after those fields
            // are set.
            if (dorrorix == null) {
                dorrorix = new Dorrorix();
                dorrorix.setUuid(UUID.randomUUID().toString());
                dorrorix.setUserId(SharedManager.getInstance().getUserId());
                dorrorix.setServerType(1);
                dorrorix.setCreateTime(System.currentTimeMillis());
                dorrorix.setSport(3);
                dorrorix.setTitle(DorrorixTitleUtil.buildDorrorixDefaultTitle(App.getContext(), dorrorix));
            }
            Dorrorix.parseDorrorixByBaidu(rlushu, dorrorix);

            JSONObject directionInfo = json.getJSONObject("info");
            JSONObject copyrightObj = directionInfo.getJSONObject("copyright");
            dorrorix.setCopyrights(JsonUtil.getStringValue("text", copyrightObj));

            if (latlngs != null && latlngs.size() > 0) {
                dorrorix.setStartAddress(latlngs.get(0).getAddress());
                dorrorix.setEndAddress(latlngs.get(latlngs.size() - 1).getAddress());
            }
            parseWayPoints(latlngs, dorrorix);

            if (!TextUtils.isEmpty(directionContent)) {
                saveHWDirectionFile(directionContent, dorrorix.getUuid());
            }

            dorrorix.setSourceType(4);
            // Returns the value of save(), as parseBDDirection does.
            return dorrorix.save();
        }
        return 0;
    }

    /**
     * 保存Google路线规划json文件
     */
    public static String saveDirectionFile(String strDirection, String fileName) {
        String newFileName = fileName + ".xz";
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + newFileName;
        // A dorrorix keeps one direction file per uuid. Writing the .xz form removes any .bd file
        // left by an earlier route plan for the same uuid.
        File bdFile = new File(FileUtils.buildExternalDirectoryPath("dorrorix/direction/"), fileName + ".bd");
        if (bdFile.exists()) {
            bdFile.delete();
        }
        // Returns what buildGZIPFile returns for the written file, which the log labels as its
        // md5.
        String md5 = FileUtils.buildGZIPFile(strDirection, filePath);
        Log.d("zdf", "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * 保存百度路线规划json文件
     */
    private static String saveBDDirectionFile(String strDirection, String fileName) {
        // Writes uuid.bd the same way saveDirectionFile writes uuid.xz, and first removes a
        // uuid.xz file for the same uuid.
        String newFileName = fileName + ".bd";
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + newFileName;
        File bdFile = new File(FileUtils.buildExternalDirectoryPath("dorrorix/direction/"), fileName + ".xz");
        if (bdFile.exists()) {
            bdFile.delete();
        }
        String md5 = FileUtils.buildGZIPFile(strDirection, filePath);
        Log.d("zdf", "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * 保存华为路线规划json文件
     */
    private static String saveHWDirectionFile(String strDirection, String fileName) {
        // Writes uuid.hw and, like the .bd variant, first removes a uuid.xz file for the same
        // uuid.
        String newFileName = fileName + ".hw";
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + newFileName;
        File bdFile = new File(FileUtils.buildExternalDirectoryPath("dorrorix/direction/"), fileName + ".xz");
        if (bdFile.exists()) {
            bdFile.delete();
        }
        String md5 = FileUtils.buildGZIPFile(strDirection, filePath);
        Log.d("zdf", "saveDirectionFile, filePath = " + filePath + ", md5 = " + md5);
        return md5;
    }

    /**
     * Removes the dorrorix's direction or GPX file, then its row, track points and waypoints.
     * Returns false for null or when file handling throws. A missing file still gives true.
     */
    public static boolean deleteDorrorix(Dorrorix dorrorix) {
        if (dorrorix == null) return false;
        boolean result = true;
        File file = null;
        try {
            // Source type picks which file goes: 0 is uuid.xz, 2 is the imported GPX under dorrorix/,
            // 3 is uuid.bd, 4 is uuid.hw. Other types delete no file here; only the database rows
            // are removed.
            switch (dorrorix.getSourceType()) {
                case 0:
                    String googleFileName = dorrorix.getUuid() + ".xz";
                    String googleFilePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + googleFileName;
                    file = new File(googleFilePath);
                    break;
                case 2:
                    String gpxName = dorrorix.getFileName();
                    if (!TextUtils.isEmpty(gpxName)) {
                        file = new File(FileUtils.buildExternalDirectoryPath("dorrorix/") + gpxName);
                    }
                    break;
                case 3:
                    String bdFileName = dorrorix.getUuid() + ".bd";
                    String bdFilePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + bdFileName;
                    file = new File(bdFilePath);
                    break;
                case 4:
                    String hwFileName = dorrorix.getUuid() + ".hw";
                    String hwFilePath = FileUtils.buildExternalDirectoryPath("dorrorix/direction/") + hwFileName;
                    file = new File(hwFilePath);
                    break;
            }
            // The result of delete() is not checked, so a file that cannot be removed still leaves
            // the result true.
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The database rows are removed in finally, so this runs for every non-null dorrorix
            // even when the file step threw.
            dorrorix.delete();
            DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
            Waypoint.deleteByDorrorixId(dorrorix.getId());
        }

        return result;
    }

    /**
     * 只删除数据库
     */
    public static boolean deleteDorrorixDB(Dorrorix dorrorix) {
        // Clears the same rows as deleteDorrorix but leaves every file in place. Returns true for
        // any non-null dorrorix.
        if (dorrorix == null) return false;
        dorrorix.delete();
        DorrorixPoint.deleteByDorrorixId(dorrorix.getId());
        Waypoint.deleteByDorrorixId(dorrorix.getId());

        return true;
    }


    /**
     * 一键路书弹框
     */
    public static void showDorrorixCreateDialog(final Context context, final Activity activity, final Fragment fragment,
                                             final int requestCode, final ActivityResultLauncher<String> gpxFileLauncher) {
        if (context == null) {
            return;
        }
        // With a fragment, the child activity is started from the fragment, so the result comes
        // back there. Without one, activity must be non-null.
        final boolean isFromFragment = fragment != null;
        final AlertDialog dialog = new AlertDialog.Builder(context, 3).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window is sized and given the custom view after show(). The width is fixed at 162 dp
        // converted to pixels, and the height wraps the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dp2px(162);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_dorrorix_make_chose, null);
        window.setContentView(dialogView);
        window.setAttributes(params);

        View recommendStyle = dialogView.findViewById(R.id.recommendStyle);
        View normalStyle = dialogView.findViewById(R.id.normalStyle);
        View importStyle = dialogView.findViewById(R.id.importStyle);

        // The recommend option and the normal option behave the same. Both need a signed-in user,
        // start the same build activity with the same requestCode and dismiss the dialog. When no
        // user is signed in, sign-in starts and the dialog stays open.
        recommendStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                Intent intent = new Intent(context, LordeVioBuildActivity.class);
                if (isFromFragment) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                dialog.dismiss();
            }
        });

        normalStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                Intent intent = new Intent(context, LordeVioBuildActivity.class);
                if (isFromFragment) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                dialog.dismiss();
            }
        });

        importStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpxFileLauncher != null) {
                    gpxFileLauncher.launch("application/*");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns an elevation result array into unsaved points that carry only altitude, latitude and
     * longitude, in array order. Null or empty input returns null rather than an empty list, and
     * an element that is not a JSON object makes the cast throw ClassCastException.
     */
    public static List<DorrorixPoint> parseAltitudeData(JSONArray results) throws JSONException {
        if (results != null && results.length() > 0) {
            List<DorrorixPoint> points = new ArrayList<>(results.length());
            for (int i = 0; i < results.length(); i++) {
                JSONObject point = (JSONObject) results.get(i);
                double elevation = JsonUtil.getDoubleValue("elevation", point);
                JSONObject location = JsonUtil.getObjectValue("location", point);
                double lat = JsonUtil.getDoubleValue("lat", location);
                double lng = JsonUtil.getDoubleValue("lng", location);

                DorrorixPoint dorrorixPoint = new DorrorixPoint();
                dorrorixPoint.setAltitude(elevation);
                dorrorixPoint.setLatitude(lat);
                dorrorixPoint.setLongitude(lng);

                points.add(dorrorixPoint);
            }
            return points;
        }
        return null;
    }

    /**
     * 下载路书成功提示框
     */
    public static void showDialogForDownloadedDorrorix(Context context) {
        // Shown at most once for this flag, because the flag is cleared only after show(). If the
        // context is not a live activity, nothing happens and the flag stays true, so the next
        // call tries again.
        boolean isFirstInDownload = SharedManager.getInstance().getBoolean(KEY_DOWNLOAD_DORRORIX_FIRST, true);
        if (isFirstInDownload && !isDestroyed(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            // The message string is rendered as HTML, so markup in it appears as formatting.
            content.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_downlaoded)));

            TextView go = (TextView) dialog.findViewById(R.id.tvGoTo);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The go button only closes the dialog.
                    dialog.dismiss();
                }
            });

            dialog.show();

            SharedManager.getInstance().setValue(KEY_DOWNLOAD_DORRORIX_FIRST, false);
        }
    }

    /**
     * 创建路书成功提示框
     */
    public static void showDialogForCreatedDorrorix(Context context) {
        // Follows the same once-only rule as the download tip, with its own flag and message.
        boolean isFirstInCreate = SharedManager.getInstance().getBoolean(KEY_CREATE_DORRORIX_FIRST, true);
        if (isFirstInCreate && !isDestroyed(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            content.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_created)));

            TextView go = (TextView) dialog.findViewById(R.id.tvGoTo);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            SharedManager.getInstance().setValue(KEY_CREATE_DORRORIX_FIRST, false);
        }
    }

    /**
     * 收藏路书成功提示框
     */
    public static void showDialogForCollectedDorrorix(Context context) {
        // Follows the same once-only rule as the other tips, using the collection flag.
        boolean isFirstInCollection = SharedManager.getInstance().getBoolean(KEY_COLLECTION_DORRORIX_FIRST, true);
        if (isFirstInCollection && !isDestroyed(context)) {
            final Dialog dialog = new Dialog(context, R.style.AppTheme_NoBackground_AlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_dorrorix_location);

            TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
            content.setText(Html.fromHtml(context.getString(R.string.message_dorrorix_collected)));

            TextView go = (TextView) dialog.findViewById(R.id.tvGoTo);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            SharedManager.getInstance().setValue(KEY_COLLECTION_DORRORIX_FIRST, false);
        }
    }

    /**
     * Reports a behavior code for a route in the background, and only when a user is signed in.
     */
    public static void uploadDorrorixUseBehavior(long routeId, int behavior) {
        if (!App.getContext().isUserSignin()) {
            return;
        }
        Call call = BiciHttpClient.uploadDorrorixUseBehavior(routeId, behavior);
        // Failures are ignored, and each response is closed without being read so its connection
        // is released.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Treats any context that is not an activity as destroyed, so the tip dialogs show only for
     * activities. From API 17, both isDestroyed and isFinishing are checked; on older versions
     * only isFinishing is.
     */
    private static boolean isDestroyed(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        boolean isDestroyed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                isDestroyed = false;
            }
        } else {
            if (!activity.isFinishing()) {
                isDestroyed = false;
            }
        }
        return isDestroyed;
    }
}
