/*
 * Shows one stored workout on a Baidu map. onCreate loads it by the "workout_id" extra, fills in
 * distance, average speed and duration, and queues a task that draws the track after converting
 * each point to Baidu coordinates. The map view's lifecycle calls follow the activity's own. A
 * button toggles between normal and satellite map types. Sharing takes a map snapshot, paints a
 * header with the same three stats over a copy and passes it to the share utility. When the id is
 * missing or not found, workout stays null, no track is drawn and the shared image has no header.
 */
package im.xingzhe.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.lib.tts.utils.TaskExecutor;
import com.baidu.mapapi.model.LatLng;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.ShareUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryDetailMapActivity extends BaseActivity {

    @InjectView(R.id.bmapView)
    MapView bmapView;
    @InjectView(R.id.distanceView)
    TextView distanceView;  //距离
    @InjectView(R.id.speedView)
    TextView speedView;     //平均速度
    @InjectView(R.id.durationView)
    TextView durationView;  //用时
    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;   //切换地图模式按钮

    /**
     * Set in onCreate; getBaiduMap fetches it again if it is ever null.
     */
    BaiduMap baiduMap;

    private Workout workout;
    private Trackpoint trackpoint;

    /**
     * Formats to two decimals, e.g. 12.3456 becomes "12.35".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail_map);
        ButterKnife.inject(this);

        baiduMap = bmapView.getMap();

        // A missing extra gives 0, which skips loading and leaves workout null.
        long id = getIntent().getLongExtra("workout_id", 0);
        if (id > 0) {
            workout = Workout.getById(id);
            if (workout != null) {
                // Distance is divided by 1000 for km and duration is multiplied by 1000 for
                // formatting. Speed is distance over duration times 3.6, e.g. 10000 over 2000
                // gives 5, shown as "18.00". A zero duration shows speed 0 instead of dividing.
                double dis = workout.getDistance() / 1000d;
                String dur = DurationFormatUtil.formatDuration(workout.getDuration() * 1000l, 2);
                double speed = workout.getDuration() > 0 ? workout.getDistance() / workout.getDuration() * 3.6d : 0d;

                distanceView.setText(decimalFormat.format(dis));
                durationView.setText(dur);
                speedView.setText(decimalFormat.format(speed));

                //绘制轨迹
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        drawTrack();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
    }

    private BaiduMap getBaiduMap() {
        if (baiduMap == null) {
            baiduMap = bmapView.getMap();
        }
        return baiduMap;
    }

    /**
     * Reads the workout's map points, converts each from earth to Baidu coordinates and draws them
     * as a static track on the baiduMap field.
     */
    private void drawTrack() {

        List<LatLng> points = new ArrayList<>();
        for (ITrackPoint point : workout.getByWorkoutForMap()) {
            points.add(BiCiCoorConverter.earth2Baidu(new LatLng(point.getLatitude(), point.getLongitude())));
        }
        MapUtil.drawStaticWorkout(baiduMap, points);

    }

    @OnClick(R.id.mapChangeBtn)
    void mapChangeClick() {
        MobclickAgent.onEventValue(this, "map_type", null, 1);
        // Normal switches to satellite and every other type goes back to normal; the button
        // background follows the new type.
        if (getBaiduMap().getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            getBaiduMap().setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setBackgroundResource(R.drawable.v1_switch_2);
        } else {
            getBaiduMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setBackgroundResource(R.drawable.v1_switch_1);
        }
    }

    @OnClick(R.id.shareBtn)
    void shareClick() {
        MobclickAgent.onEventValue(this, "map_share", null, 1);

        // The snapshot arrives later in this callback, and the sharing itself happens in
        // shareSnapshot.
        getBaiduMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                shareSnapshot(bitmap);
            }
        });
    }

    private void shareSnapshot(Bitmap bitmap) {

        // Only a loaded workout with a positive start time gets the stats header; otherwise the
        // raw snapshot is shared unchanged.
        if (workout != null && workout.getStartTime() > 0) {

            Bitmap result = null;

            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Copies the snapshot into a new ARGB_8888 bitmap the header can be drawn on, then
                // recycles the original.
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();

                float density = this.getResources().getDisplayMetrics().density;

                // The gap is 5 unscaled pixels, while the header height is 60 scaled by screen
                // density.
                int headerSpace = 5;
                int headerHeight = 60;

                Paint paint = new Paint();
                paint.setColor(Color.GRAY);
                paint.setAlpha(180);
                paint.setAntiAlias(true);

                // Splits the width into three inset columns. With width 1080 and density 3, the
                // columns span 5 to 355, 365 to 715 and 725 to 1075, and each runs from 5 down to
                // 180.
                RectF rectRange = new RectF(headerSpace, headerSpace, width / 3 - headerSpace, headerHeight * density);
                RectF rectTime = new RectF(width / 3 + headerSpace, headerSpace, width / 3 * 2 - headerSpace, headerHeight * density);
                RectF rectSpeed = new RectF(width / 3 * 2 + headerSpace, headerSpace, width - headerSpace, headerHeight * density);

                // Corner radii of 0 draw these as plain rectangles.
                canvas.drawRoundRect(rectRange, 0, 0, paint);
                canvas.drawRoundRect(rectTime, 0, 0, paint);
                canvas.drawRoundRect(rectSpeed, 0, 0, paint);

                //用时
                String duration = "";
                //距离
                double dis = 0d;
                //平均时速
                double speed = 0d;

                if (workout.getDuration() > 0) {
                    speed = workout.getDistance() / workout.getDuration() * 3.6d;
                }

                Paint p = new Paint();
                p.setColor(Color.WHITE);
                p.setAntiAlias(true);
                p.setTextSize(18 * density);

                // Labels sit at 20 and values at 50, both scaled by density, each 10 px into its
                // column.
                canvas.drawText("距离 km", 10, 20 * density, p);
                canvas.drawText("时间", width / 3 + 10, 20 * density, p);
                canvas.drawText("均速 km/h", width / 3 * 2 + 10, 20 * density, p);

                p.setTextSize(20 * density);

                dis = workout.getDistance() / 1000d;
                duration = DurationFormatUtil.formatDuration(workout.getDuration() * 1000l, 2);

                canvas.drawText(decimalFormat.format(dis), 10, 50 * density, p);
                canvas.drawText(duration, width / 3 + 10, 50 * density, p);
                canvas.drawText(decimalFormat.format(speed), width / 3 * 2 + 10, 50 * density, p);

                // Replacing bitmap makes the share call below send the annotated copy.
                bitmap = result;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 7: ShareUtil's OTHER_SHARE, the system share sheet
        ShareUtil.shareWorkout(this, bitmap, workout, "map", 7);
    }
    
}
