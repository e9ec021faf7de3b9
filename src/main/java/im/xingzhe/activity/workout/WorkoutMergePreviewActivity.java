/*
 * Shows the workouts picked for merging on one map and lets the user start the merge. onCreate
 * sets up the map fragment, its ready listener and the presenter; onPostCreate reads and checks
 * the workout ids from the intent and asks the presenter to load them. Whichever comes second, the
 * map-ready callback or onWorkoutLoaded, draws the tracks and markers, and markersDrawn keeps that
 * to a single pass. The presenter's merge callbacks toggle the merging flag, which blocks back and
 * home navigation until the merge finishes, fails or the session changes.
 */
package im.xingzhe.activity.workout;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.lib.kt.model.geo.GeoBounds;
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapController2;
import im.xingzhe.map.MapEventListener;
import im.xingzhe.map.MapFactory;
import im.xingzhe.map.MapReadyListener;
import im.xingzhe.map.util.WorkoutDrawUtil;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.event.WorkoutMergedEvent;
import im.xingzhe.mvp.presetner.WorkoutMergePresenterImpl;
import im.xingzhe.mvp.presetner.workout.WorkoutMergePresenter;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.map.MapTileChooser;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.ui.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

import views.MergeView;

public class WorkoutMergePreviewActivity extends BaseActivity implements MergeView, View.OnClickListener {

    private static final String TAG = "MergePreviewActivity";

    private static final String MAP_TAG = "map_tag";

    /**
     * Packed colour ints chosen by workout position for both the track and its start marker; the
     * array has five entries, and every workout past the fifth reuses the last one.
     */
    protected static final int[] MARKER_COLORS = {
        -1434771550,
        -1427825629,
        -1438953266,
        -1442809493,
        -1427748327
    };

    /**
     * Set only in OnMapReady; beforeChange in the tile chooser refuses a tile change until it is
     * true.
     */
    private boolean mapReady = false;

    /**
     * Set at the start of addWorkoutMarkers so that the map-ready path and the data-loaded path
     * together draw the workouts just once.
     */
    private boolean markersDrawn = false;

    /** 是否正在合并轨迹，true 则无法退出当前页面 */
    private boolean merging = false;

    /**
     * Compared against the map's current zoom level in OnMapReady and onZoom to enable or disable
     * the zoom buttons.
     */
    private float maxZoom = 17.0F;
    private float minZoom = 4.0F;

    private FrameLayout mapContainer;

    private ImageButton mapTypeButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;

    private TextView confirmButton;

    /**
     * Stays null until onWorkoutLoaded receives a non-empty list; onMergeFailed reuses it to
     * restore the button.
     */
    private List<Workout> workouts;

    private AbsMapFragment mapFragment;
    /**
     * Assigned only in OnMapReady, so it is null before the map is ready.
     */
    private MapController2 mapAdapter;
    private MapReadyListener mapReadyListener;
    private MapTileChooser mapTypeSwitcher;

    private WorkoutMergePresenter presenter;

    /**
     * Returns true and shows a toast while a merge runs; onBackPressed and onHomeBack both use it
     * to keep the page open.
     */
    private boolean blockIfMerging() {
        if (merging) {
            toast(R.string.workout_merge_wait);
            return true;
        }

        return false;
    }

    /**
     * One inflated marker view is reused for every workout: its text and tint are reset on each
     * pass before being turned into a drawable, so each drawable captures only that workout's
     * index and title.
     */
    private void addWorkoutMarkers(List<Workout> workouts) {
        markersDrawn = true;

        final View markerTemplate = LayoutInflater.from(this).inflate(R.layout.map_marker_merge_workout_info, null);
        final TextView indexView = markerTemplate.findViewById(R.id.merge_workout_index);
        final TextView titleView = markerTemplate.findViewById(R.id.merge_workout_title);

        final GeoBounds.Builder markerBoundBuilder = new GeoBounds.Builder();

        for (int i = 0; i < workouts.size(); i++) {
            Workout w = workouts.get(i);

            List<Trackpoint> wtps = w.getTrackPoints();
            List<IGeoPoint> tps = new ArrayList<>(wtps.size());

            for (Trackpoint trackpoint : wtps) {
                tps.add(new GeoPoint(0, trackpoint.getLatitude(), trackpoint.getLongitude()));
                markerBoundBuilder.include(trackpoint.getLatitude(), trackpoint.getLongitude());
            }

            // A workout with no track points draws nothing, but i still advances, so the numbers
            // on later markers keep their position in the list.
            if (!tps.isEmpty()) {
                // Clamps the index to the colour table, e.g. with seven workouts, indexes 5 and 6
                // both use MARKER_COLORS[4].
                int mcIndex = i > MARKER_COLORS.length - 1 ? MARKER_COLORS.length - 1 : i;
                int mc = MARKER_COLORS[mcIndex];

                drawWorkoutTrack(mc, tps);

                indexView.setText(String.valueOf(i + 1));
                titleView.setText(w.getTitle());

                DrawableUtils.setBackgroundTint(markerTemplate, mc);
                DrawableUtils.setBackgroundTint(indexView, mc);

                Drawable markerIcon = MapDrawUtils.convertView(markerTemplate);

                float anchorV, anchorH;
                // Half the icon height divided by its width, e.g. a 60-pixel-high, 200-pixel-wide
                // icon gives 60 / 2 / 200 = 0.15.
                anchorV = markerIcon.getIntrinsicHeight() / 2.0F / markerIcon.getIntrinsicWidth();
                anchorH = 0.94F;

                IGeoPoint thisStart = tps.get(0);

                // Drawn into overlay group 12, the same group that resetMapData clears before a
                // tile change.
                mapAdapter.drawMarker(
                    12,
                    GeoPoint.fromEarth(thisStart.getLatitude(), thisStart.getLongitude()),
                    markerIcon,
                    null,
                    anchorV,
                    anchorH
                );

                // Only the last workout gets a stop marker, centred on its final track point.
                if (i == workouts.size() - 1) {
                    IGeoPoint thisEnd = tps.get(tps.size() - 1);
                    Drawable endMark = getResources().getDrawable(R.drawable.location_stop);

                    mapAdapter.drawMarker(
                        12,
                        GeoPoint.fromEarth(thisEnd.getLatitude(), thisEnd.getLongitude()),
                        endMark,
                        null,
                        0.5f,
                        0.5f
                    );
                }
            }
        }
    }

    /**
     * Does nothing until the map fragment exists; otherwise the drawing is handed to
     * WorkoutDrawUtil with the current map adapter.
     */
    private void drawWorkoutTrack(int color, List<IGeoPoint> tps) {
        if (mapFragment == null) {
            return;
        }

        WorkoutDrawUtil.Companion.drawWorkoutMerge(tps, mapAdapter);
    }

    /**
     * Called from onCreate, where mapAdapter is still null so nothing happens, and again from
     * OnMapReady, where the listener is actually attached.
     */
    private void setupMapEventListener() {
        if (mapFragment != null && mapAdapter != null) {
            mapAdapter.setOnMapEventListener(new MapEventListener() {
                @Override
                public void onCameraChange(boolean targetMoved) {
                }

                @Override
                public void onMakerClick(Object marker) {
                }

                @Override
                public void onMapClick(MapController2 As, IGeoPoint point) {
                }

                @Override
                public void onPolylineClick(Object polyline) {
                }

                @Override
                public void onMapLongClick(MapController2 As, IGeoPoint point) {
                }

                @Override
                public void onDragMap(MapController2 As, boolean outWards) {
                }

                @Override
                public void onZoom(float zoomLevel) {
                    // Each button flips only when the level crosses its bound, e.g. reaching 17
                    // disables zoom-in, and returning to 16.5 enables it again.
                    if (zoomInButton.isEnabled()) {
                        if (zoomLevel >= maxZoom) {
                            zoomInButton.setEnabled(false);
                        }
                    } else {
                        if (zoomLevel < maxZoom) {
                            zoomInButton.setEnabled(true);
                        }
                    }

                    if (zoomOutButton.isEnabled()) {
                        if (zoomLevel <= minZoom) {
                            zoomOutButton.setEnabled(false);
                        }
                    } else {
                        if (zoomLevel > minZoom) {
                            zoomOutButton.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ignored while a merge is already running or before any workouts have loaded.
     */
    private void mergeWorkouts() {
        if (!merging && this.workouts != null) {
            presenter.mergeWorkout(this.workouts);
        }
    }

    private void bindView(View view) {
        mapContainer = view.findViewById(R.id.map_container);
        mapTypeButton = view.findViewById(R.id.mapChangeBtn);
        zoomInButton = view.findViewById(R.id.zoomIn);
        zoomOutButton = view.findViewById(R.id.zoomOut);
        confirmButton = view.findViewById(R.id.workout_merge_confirm);
        // All four controls share onClick, which dispatches on the view id.
        for (View v : new View[]{mapTypeButton, zoomInButton, zoomOutButton, confirmButton}) v.setOnClickListener(this);
    }

    private void resetMapData() {
        mapAdapter.clearOverlay(12);
    }

    @Override
    public void onBackPressed() {
        if (!blockIfMerging()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workout_merge_confirm:
                mergeWorkouts();
                break;
            case R.id.mapChangeBtn:
                mapTypeSwitcher.show();
                break;
            case R.id.zoomIn:
                if (mapFragment != null) {
                    mapAdapter.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if (mapFragment != null) {
                    mapAdapter.zoomOut();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_merge_preview);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        // Stores the adapter handed to it, syncs the zoom buttons with the starting zoom level,
        // and draws the workouts if they loaded before the map was ready.
        mapReadyListener = new MapReadyListener() {
            @Override
            public <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapAdapter) {
                if (mapFragment != null) {
                    WorkoutMergePreviewActivity.this.mapAdapter = mapAdapter;

                    setupMapEventListener();
                    mapAdapter.setZoomButtonVisible(false);

                    mapReady = true;

                    if (!zoomInButton.isEnabled() && mapAdapter.getCurZoomLevel() < maxZoom) {
                        zoomInButton.setEnabled(true);
                    }

                    if (!zoomOutButton.isEnabled()
                                && mapAdapter.getCurZoomLevel() > minZoom) {
                        zoomOutButton.setEnabled(true);
                    }

                    if (workouts != null && !markersDrawn) {
                        addWorkoutMarkers(workouts);
                    }
                }
            }
        };

        presenter = new WorkoutMergePresenterImpl(this);

        // Starts at the last known location converted from earth to common coordinates, at zoom
        // 17, which equals maxZoom.
        IGeoPoint center = GeoCoorConverter.earth2Common(MapUtils.getNotNullLastIGeoLocation());
        mapFragment = MapFactory.newAMap(center.getLatitude(), center.getLongitude(), false, false, 17.0F, 1, 0);
        mapFragment.setOnMapReadyListener(mapReadyListener);

        // beforeChange clears overlay 12 and allows a tile change only once the map is ready;
        // afterChanged then applies the chosen tile id through the adapter.
        mapTypeSwitcher = new MapTileChooser(
            mapTypeButton, mapContainer, mapFragment, 0,
            new MapTileChooser.MapTileChangeListener() {
                @Override
                public void afterChanged(AbsMapFragment fragment, int activeId) {
                    mapAdapter.changeMapTile(activeId);
                }

                @Override
                public boolean beforeChange() {
                    if (mapReady) {
                        resetMapData();
                    }

                    return mapReady;
                }

                @Override
                public void workoutMapIdChangge(long workoutId, int newMapId) {
                }
            }
        );

        setupMapEventListener();

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only after its ready listener is set, so OnMapReady always finds
        // mapFragment non-null.
        fm.beginTransaction().add(R.id.map_container, mapFragment, MAP_TAG).commit();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected boolean onHomeBack() {
       // Returns true while a merge runs, the same check that onBackPressed uses.
       return blockIfMerging();
    }

    @Override
    public void onMergeFailed(Throwable t) {
        // The flag is cleared before the finishing check, so it is reset even when the page is
        // closing.
        merging = false;

        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Reloading restores the distance label and the enabled state that onStartMerge replaced;
        // markers are not drawn again because markersDrawn stays true.
        onWorkoutLoaded(workouts);
        confirmButton.setEnabled(workouts != null && workouts.size() >= 2);

        String message = t.getLocalizedMessage();
        // Falls back to the generic failure text when the exception message is null or blank.
        toast(message == null || message.trim().isEmpty() ? getString(R.string.workout_merge_failed) : message);
    }

    @Override
    public void onMergeFinished(final long serverId) {
        merging = false;

        if (isFinishing() || isDestroyed()) {
            return;
        }

        toast(R.string.workout_merge_succeed);
        // 发送一个事件到事件总线
        BusProvider.getInstance().post(new WorkoutMergedEvent());

        // 在新界面打开合并的运动
        Workout intent =new Workout();
        // A fresh Workout carrying only the new server id is enough for the detail page to load
        // it.
        intent.setServerId(serverId);
        WorkoutDetailActivity.loadDetail(this, intent);

        // Lets the calling screen know the merge succeeded before this page closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onMergeSessionChanged() {
        merging = false;
        finish();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        // Merge candidates arrive as a long array of workout ids under this key.
        long[] wids = intent.getLongArrayExtra("workout_id_arrays");

        // 禁用合并按钮
        confirmButton.setEnabled(false);

        // 检查参数
        if (wids == null || wids.length < 2 || wids.length > 10) {
            // Reached when the extra is missing or holds fewer than 2 or more than 10 ids, e.g. 11
            // ids close the page here.
            toast(R.string.params_error);
            finish();
            return;
        }

        // Boxes the ids one by one because the presenter takes a Long array.
        Long[] args = new Long[wids.length];
        for (int i = 0; i < wids.length; i++) {
            args[i] = wids[i];
        }

        // Loading results come back through onWorkoutLoaded.
        presenter.loadWorkout(args);

        // 检查运动权限
        if (!presenter.checkPermission()) {
            // Without permission the button explains why and stays disabled.
            confirmButton.setText(R.string.workout_merge_no_permission);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onStartMerge() {
        // Raising the flag here makes blockIfMerging refuse to leave the page, and mergeWorkouts
        // ignores further taps.
        merging = true;
        confirmButton.setEnabled(false);
        confirmButton.setText(R.string.workout_merge_wait);
    }

    @Override
    public void onWorkoutLoaded(final List<Workout> ws) {
        // An empty or null result leaves the earlier list and button state unchanged.
        if (ws == null || ws.isEmpty()) {
            return;
        }

        WorkoutMergePreviewActivity.this.workouts = ws;
        confirmButton.setEnabled(ws.size() >= 2);

        double distanceSum = 0;

        for (Workout w : ws) {
            distanceSum += w.getDistance();
        }

        // The summed distance is treated as metres and cut down by integer division, e.g. 12345.6
        // + 8000 = 20345.6, which becomes 20345 and then "20km".
        confirmButton.setText(getString(R.string.workout_merge_btn, ((int) distanceSum) / 1000 + "km"));

        // Draws now only if the map is ready; otherwise OnMapReady draws once it fires.
        if (mapAdapter != null && !markersDrawn) {
            addWorkoutMarkers(ws);
        }
    }
}
