/*
 * A developer screen that wires four buttons to manual experiments. One opens a wheel picker of
 * numeric values; one imports route points from a bundled JSON asset into DorrorixPoint rows.
 * Another logs trackpoint counts per workout for the current user, and the last binds
 * AutoSyncService. Results appear only in logs or saved rows.
 */
package im.xingzhe.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.orm.query.Select;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.service.AutoSyncService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.RoutePreviewLimit;
import im.xingzhe.view.WheelSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {
    String tag = "TestActivity";

    private View databaseButton;
    private View dorrorixButton;
    private View dorrorix2Button;
    private View clearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        bindView(getWindow().getDecorView());
    }

    /**
     * Views are looked up on the decor view after setContentView. Listeners do not follow the ids:
     * the clear button binds the sync service, and testDorrorix imports step polylines.
     */
    private void bindView(View view) {
        databaseButton = view.findViewById(R.id.testDatabaseId);
        dorrorixButton = view.findViewById(R.id.testDorrorix);
        dorrorix2Button = view.findViewById(R.id.testDorrorix2);
        clearButton = view.findViewById(R.id.clearBtn);

        databaseButton .setOnClickListener(v -> showValuePicker());
        dorrorixButton.setOnClickListener(v -> importLegStepPolylines());
        dorrorix2Button.setOnClickListener(v -> logWorkoutTrackpointCounts());
        clearButton.setOnClickListener(v -> bindAutoSyncService());
    }


    /**
     * 绑定自动同步服务
     */
    private void bindAutoSyncService() {
        // BIND_AUTO_CREATE creates the service if needed. Both callbacks are empty, so the binder
        // is never used.
        bindService(new Intent(this, AutoSyncService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
    }


    /**
     * The current value as text; "0.0" makes the picker open at index 1.
     */
    String selectedValue = "0.0";
    private int unusedCount = 0;
    private void showValuePicker() {
        // 62 entries: index 0 is the off label, and indices 1..61 hold i + 19, which runs from 20
        // to 80.
        String[] resArr = new String[62];
        for (int i = 0; i < resArr.length; i++) {
            if(i == 0){
                resArr[i] = "已关闭";
            }else{
                resArr[i] = String.valueOf(i + 19);
            }
        }
        int index = 1;
        // Float.valueOf throws NumberFormatException on non-numeric text. A match at position k
        // sets index to k + 1; for example, "25" sits at 6, so index becomes 7. The index == 1
        // test ignores later matches, and text such as "25.0" matches nothing and keeps index 1.
        if(Float.valueOf(selectedValue) != 0f){
            for (int i = 1; i < resArr.length; i++) {
                if(index == 1 && selectedValue.equals(resArr[i])){
                    i++;
                    index = i;
                }
            }
        }
        WheelSelectDialog dialog = new WheelSelectDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSelectValues(resArr);
        dialog.setSelectIndex(index);
        dialog.setWrapSelectorWheel(false);

        // Confirm only logs the chosen text and index. selectedValue is not updated, so reopening
        // starts from the same index.
        dialog.setOnConfirmClickListener(new WheelSelectDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String selectValue, int selectIndex) {
                Log.d("onConfirmClick", "onConfirmClick: " + selectValue + "-----" + selectIndex);
            }
        });
        dialog.show();
    }

    private void emptyPlaceholder() {

    }

    private void logWorkoutTrackpointCounts() {
        // Sugar ORM query for workouts of the logged-in user. Each workout then gets its own COUNT
        // query on trackpoints, one query per workout.
        List<Workout> workouts = Select.from(Workout.class)
                .where("user_id = ?", new String[]{String.valueOf(AppPreferences.getInstance().getUserId())}).list();

        List<Trackpoint> trackpoints = new ArrayList<>();
        for(Workout w :workouts){
            long count =  Select.from(Trackpoint.class).where("workout_id = ?", new String[]{String.valueOf(w.getId())}).count();
            AppLog.d("database", "workout id = "+w.getId()+" count = "+count);
        }
    }

    /**
     * Reads assets/dorrorix.txt, decodes only the first route's overview_polyline and saves each
     * point as a DorrorixPoint with dorrorix id 3.
     */
    private void importOverviewPolyline() {
        try {
            //从assets中读取文件
            InputStream inputStream = getAssets().open("dorrorix.txt");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int len;
            byte[] buf = new byte[1024];

            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, len);
            }

            byte[] data = outputStream.toByteArray();
            // The bytes are decoded with the platform default charset.
            String text = new String(data);
            JSONObject jsonObject = new JSONObject(text);
            JSONArray routes = jsonObject.getJSONArray("routes");
            String points = routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            List<LatLng> latLngs = RoutePreviewLimit.decodePoints(points);
            for(LatLng latLng: latLngs){
                AppLog.d("location", latLng.toString());

                DorrorixPoint point = new DorrorixPoint();
                point.setLatitude(latLng.latitude);
                point.setLongitude(latLng.longitude);
                point.setDorrorixId(3L);
                // Each save writes its row immediately, so a failure partway leaves the earlier
                // points stored.
                point.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same asset as importOverviewPolyline, but decodes every step polyline of every leg of the
     * first route and saves the points under dorrorix id 2.
     */
    private void importLegStepPolylines() {
        try {
            //从assets中读取文件
            InputStream inputStream = getAssets().open("dorrorix.txt");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int len;
            byte[] buf = new byte[1024];

            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                outputStream.write(buf, 0, len);
            }

            byte[] data = outputStream.toByteArray();
            String text = new String(data);
            JSONObject jsonObject = new JSONObject(text);
            JSONArray routes = jsonObject.getJSONArray("routes");
            // routes is reused to hold the first route's legs, so the outer loop walks legs, not
            // routes.
            routes = routes.getJSONObject(0).getJSONArray("legs");

            for(int i = 0; i< routes.length(); i++){
                JSONObject routesJson = routes.getJSONObject(i);
                JSONArray steps = routesJson.getJSONArray("steps");

                for(int j =0; j < steps.length(); j ++){
                    JSONObject stepJson = steps.getJSONObject(j);
                    JSONObject polyline = stepJson.getJSONObject("polyline");
                    String points = polyline.getString("points");
                    List<LatLng>  latLngs = RoutePreviewLimit.decodePoints(points);

                    // Points from every step are saved in leg-then-step order, all under id 2, so
                    // step boundaries are not kept in the stored rows.
                    for(LatLng latLng: latLngs){
                        AppLog.d("location", latLng.toString());

                        DorrorixPoint point = new DorrorixPoint();
                        point.setLatitude(latLng.latitude);
                        point.setLongitude(latLng.longitude);
                        point.setDorrorixId(2L);
                        point.save();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
