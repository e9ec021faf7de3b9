/*
 * Shows the details of one workout and can save its route as a local dorrorix. initData sizes the
 * map, then binds either the "workout" parcelable or a locally stored copy looked up by the
 * "workout_id" extra. In both cases it fetches the server's version and binds that again when it
 * arrives. bindWorkout fills in the map, sport type, speeds, times, elevation and grade, and shows
 * heart-rate and cadence rows only when the workout has them. The nav button calls exportDorrorix,
 * which downloads the route as GPX into a cache file, imports it, and tags the result with the
 * workout's server id and type 2 so it is not exported twice.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.ui.ShareConversationSelectListActivity;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.FileCacheUtil;
import im.xingzhe.util.DorrorixExportUtil;
import im.xingzhe.util.DorrorixThumbUtil;
import im.xingzhe.util.MapUrlUtil;
import im.xingzhe.view.ActionPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a workout that arrived as a parcelable or only as an id. It can export the
 * route as a local dorrorix.
 */
public class OtherWorkoutActivity extends BaseActivity {

    /**
     * Two-decimal format used for both average speeds, e.g. 18 becomes "18.00".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.00");

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;

    @InjectView(R.id.mapView)
    ImageView mapView;
    /**
     * Rebuilt on every loadMap call.
     */
    private DisplayImageOptions mapOptions;

    @InjectView(R.id.typeView)
    TextView typeView;

    @InjectView(R.id.validTimeView)
    TextView validTimeView;

    @InjectView(R.id.totalTimeView)
    TextView totalTimeView;

    @InjectView(R.id.startTimeView)
    TextView startTimeView;

    @InjectView(R.id.endTimeView)
    TextView endTimeView;

    @InjectView(R.id.distanceView)
    TextView distanceView;

    @InjectView(R.id.validAvgSpeedView)
    TextView validAvgSpeedView;

    @InjectView(R.id.totalAvgSpeedView)
    TextView totalAvgSpeedView;

    @InjectView(R.id.maxSpeedView)
    TextView maxSpeedView;

    @InjectView(R.id.elevationGainView)
    TextView elevationGainView;

    @InjectView(R.id.elevationGossView)
    TextView elevationGossView;

    @InjectView(R.id.altitudeView)
    TextView altitudeView;

    @InjectView(R.id.gradeView)
    TextView gradeView;

    @InjectView(R.id.heartrate_layout)
    LinearLayout heartrateLayout;

    @InjectView(R.id.maxHeartrateView)
    TextView maxHeartrateView;

    @InjectView(R.id.avgHeartrateView)
    TextView avgHeartrateView;

    @InjectView(R.id.cadence_layout)
    LinearLayout cadenceLayout;

    @InjectView(R.id.maxCadenceView)
    TextView maxCadenceView;

    @InjectView(R.id.avgCadenceView)
    TextView avgCadenceView;

    /**
     * Set from the parcelable or by a successful fetch. A locally stored copy found by id is bound
     * but not stored here, so share and export do nothing until the fetch returns.
     */
    private Workout workout;

    /**
     * Taken from the "username" extra and may be null. It is only used to tag an exported
     * dorrorix.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_workout);
        ButterKnife.inject(this);

        initData();
    }

    private void initData() {

        titleView.setText(R.string.decription);
        nextBtn.setImageResource(R.drawable.nav_dorrorix);

        int mapWidth = UserManager.getInstance().getScreenWidth();
        // Keeps the map at a 640:280 aspect ratio. Multiplying before dividing keeps integer
        // precision, e.g. width 1080 gives 1080 * 280 / 640 = 472.
        int mapHeight = mapWidth * 280 / 640;
        mapView.setLayoutParams(new LinearLayout.LayoutParams(mapWidth, mapHeight));

        username = getIntent().getStringExtra("username");
        workout = getIntent().getParcelableExtra("workout");
        if (workout == null) {
            // Without a parcelable, an optional "map_url" extra lets the map appear before any
            // workout data is available.
            String mapUrl = getIntent().getStringExtra("map_url");
            if (!Strings.isNullOrEmpty(mapUrl)) {
                loadMap(mapUrl);
            }

            // LoadWorkout by ID;
            long workoutId = getIntent().getLongExtra("workout_id", 0);
            if (workoutId > 0) {
                // A locally stored copy with this server id, if any, is shown at once. The fetch
                // below runs whether or not one was found and overwrites the display.
                Workout wkt = Workout.getByServerId(workoutId);
                if (wkt != null) {
                    bindWorkout(wkt);
                }
                fetchWorkout(workoutId);
            }

        } else {
            bindWorkout(workout);
            // Even with a parcelable, the server copy is requested so the screen can be refreshed
            // with its fields.
            fetchWorkout(workout.getServerId());
        }
    }

    /**
     * Takes the "data" object of the response as the workout. The workout field is replaced on the
     * callback's thread, while binding is posted with runOnUiThread because it touches views.
     * Failures are not overridden here, so the screen keeps whatever was bound before.
     */
    private void fetchWorkout(long workoutId) {
        CouponApi.getWorkoutDetail(new JsonResponseCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                JSONObject o = new JSONObject(json);
                o = o.getJSONObject("data");
                workout = new Workout(o, false);

                OtherWorkoutActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindWorkout(workout);
                    }
                });
            }
        }, workoutId);

    }

    /**
     * Does nothing for null. The map URL is derived from the workout's uuid and replaces any map
     * loaded from the "map_url" extra.
     */
    private void bindWorkout(Workout workout) {
        if (workout != null) {
            String mapUrl = MapUrlUtil.getMapUrl(workout.getUuid());
            loadMap(mapUrl);

            // Any sport other than walking, running or cycling gets the generic label.
            switch (workout.getSport()) {
                case Workout.TYPE_WALKING :
                    typeView.setText(R.string.walking);
                    break;
                case Workout.TYPE_RUNNING :
                    typeView.setText(R.string.running);
                    break;
                case Workout.TYPE_CYCLING :
                    typeView.setText(R.string.biking);
                    break;
                default :
                    typeView.setText(R.string.other_sport);
                    break;
            }

            // Moving average speed: distance over duration, times 3.6, the factor that turns
            // metres per second into kilometres per hour. For example, 10000 over 2000 gives 5 *
            // 3.6 = "18.00". A zero duration shows "0.00".
            validAvgSpeedView.setText(distanceFormat.format(workout.getDuration() > 0 ? (workout.getDistance() / workout.getDuration()) * 3.6 : 0));
            // Overall average speed over the elapsed span between start and end times, scaled by
            // 1000 as for milliseconds. For example, 10000 over 2,500,000 gives 0.004 * 1000 * 3.6
            // = "14.40".
            totalAvgSpeedView.setText(distanceFormat.format(workout.getDistance()
                    / (workout.getEndTime() - workout.getStartTime()) * 1000 * 3.6));

            distanceView.setText(DistanceFormatUtil.format(workout.getDistance()));
            // Duration is multiplied by 1000 for the formatter, while the end-minus-start span on
            // the next line is passed unscaled.
            validTimeView.setText(DurationFormatUtil.format(workout.getDuration() * 1000L, 2));
            totalTimeView.setText(DurationFormatUtil.format(workout.getEndTime() - workout.getStartTime(), 2));
            startTimeView.setText(DurationFormatUtil.format(workout.getStartTime(), 6));
            endTimeView.setText(DurationFormatUtil.format(workout.getEndTime(), 6));
            // Elevation values are cast to int before the absolute value is taken, e.g. -12.7
            // becomes 12.
            elevationGainView.setText(MessageFormat.format("{0}", Math.abs((int) workout.getElevationGain())));
            elevationGossView.setText(MessageFormat.format("{0}", Math.abs((int) workout.getElevationLoss())));
            gradeView.setText(MessageFormat.format("{0}% ~ {1}%", workout.getMinGrade(), workout.getMaxGrade()));

            int maxHeartrate = workout.getMaxHeartrate();
            // Heart-rate and cadence rows are shown only when the maximum is positive and hidden
            // otherwise. This matters because this method can run more than once on the same
            // screen.
            if (maxHeartrate > 0) {
                maxHeartrateView.setText("" + maxHeartrate);
                avgHeartrateView.setText("" + workout.getAvgHeartrate());
                heartrateLayout.setVisibility(View.VISIBLE);
            } else {
                heartrateLayout.setVisibility(View.GONE);
            }

            int maxCadence = workout.getMaxCadence();
            if (maxCadence > 0) {
                maxCadenceView.setText("" + maxCadence);
                avgCadenceView.setText("" + workout.getAvgCadence());
                cadenceLayout.setVisibility(View.VISIBLE);
            } else {
                cadenceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to the nav button; it goes straight to exportDorrorix.
     */
    @OnClick({R.id.nextBtn})
    void onDorrorixClick() {
        exportDorrorix();
    }

    /**
     * Inflates the share/export menu anchored at v and routes each item to its action. Any other
     * item is ignored but still reported as handled.
     */
    private void showMoreMenu(View v) {
        ActionPopupMenu popupMenu = new ActionPopupMenu(OtherWorkoutActivity.this, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_other_workout, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setItemListener(new ActionPopupMenu.PopupMenuItemListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.share :
                        shareWorkout();
                        break;
                    case R.id.export :
                        exportDorrorix();
                        break;
                    default :
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Does nothing until a workout is stored. Signed-in users are sent to
     * ShareConversationSelectListActivity with share type 1, the thumbnail path and the server id.
     * Otherwise sign-in is started and nothing is shared.
     */
    private void shareWorkout() {
        if (workout != null) {
            App app = App.getContext();
            if (app.isUserSignin()) {

                long workoutServerId = workout.getServerId();
                String mapThumbPath = DorrorixThumbUtil.getThumbPath(this, workout);

                Intent intent = new Intent(this, ShareConversationSelectListActivity.class);
                intent.putExtra("share_type", 1);
                intent.putExtra("workout_thumb_path", mapThumbPath);
                intent.putExtra("workout_server_id", workoutServerId);
                startActivity(intent);
            } else {
                app.userSignin();
            }
        }
    }

    /**
     * The same default map drawable covers loading, an empty URI and failure. Images are cached in
     * memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four
     * for ARGB_8888.
     */
    private void loadMap(String url) {
        mapOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.summary_default_map)
                .showImageForEmptyUri(R.drawable.summary_default_map)
                .showImageOnFail(R.drawable.summary_default_map).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(url, mapView, mapOptions);
    }

    /**
     * Requires a stored workout. Type 2 is the server type used for the duplicate lookup, for
     * tagging the import, and as the type passed to downloadGpx.
     */
    private void exportDorrorix() {
        if (workout != null) {
            final long workoutId = workout.getServerId();
            Dorrorix dorrorix = Dorrorix.getByServerIdAndServerType(workoutId, 2);
            if (dorrorix != null) {
                // dorrorix exists.
                App.getContext().showMessage("此路书已存在");
            } else {
                showLoadingDialog("正在导出...");

                String gpxDirPath = FileCacheUtil.getCacheDir("dorrorix");
                if (gpxDirPath != null) {
                    // The file is named after the server id, e.g. workout 12345 is written to
                    // 12345.gpx in that directory. FileOutputStream truncates any earlier file of
                    // that name.
                    String gpxPath = gpxDirPath + File.separatorChar + workoutId + ".gpx";
                    final File gpxFile = new File(gpxPath);

                    CouponApi.downloadGpx(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // A network failure shows the error and closes the dialog; no file is
                            // written.
                            App.getContext().showMessage(R.string.network_err);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            try {

                                // Copies the response body to the file in 1 KB chunks until read
                                // returns -1.
                                InputStream inputStream = response.body().byteStream();
                                OutputStream outputStream = new FileOutputStream(gpxFile);
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                outputStream.flush();
                                outputStream.close();
                                inputStream.close();

                                // A positive id means the import succeeded. The imported dorrorix is
                                // then tagged so the duplicate check above finds it.
                                long dorrorixId = DorrorixExportUtil.importGpx(gpxFile);
                                if (dorrorixId > 0) {
                                    Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                                    if (dorrorix != null) {
                                        dorrorix.setServerId(workoutId);
                                        dorrorix.setServerType(2);
                                        dorrorix.setTitle(workout.getTitle());
                                        dorrorix.setUserId(workout.getUserId());
                                        dorrorix.setUsername(username);
                                        dorrorix.setDistance(workout.getDistance());
                                        if (!Strings.isNullOrEmpty(workout.getUuid()))
                                            dorrorix.setUuid(workout.getUuid());
                                        dorrorix.save();
                                        App.getContext().showMessage("导出成功，已保存到本地路书");
                                    } else {
                                        App.getContext().showMessage("导出失败");
                                    }
                                } else {
                                    App.getContext().showMessage("导出失败");
                                }

                            } catch (Exception e) {
                                App.getContext().showMessage("导出失败");
                                e.printStackTrace();
                            } finally {
                                // Runs on every outcome once a response arrives, including failed
                                // imports and exceptions, so the dialog is closed in each of those
                                // cases.
                                dismissLoadingDialog();
                            }
                        }
                    }, 2, workoutId);
                }
            }
        }
    }

}
