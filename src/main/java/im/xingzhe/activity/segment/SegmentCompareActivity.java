/*
 * Replays several rides over the same route side by side, on a map and a line chart, driven by a
 * seek bar or an auto-play timer. A presenter loads the data and calls back onDorrorixReady,
 * onAltitudeReady and onWorkoutReady. The altitude and workout callbacks compute cumulative
 * distance arrays on a computation thread and hand them to SegmentChartHelper and the
 * ChartIndicator array. Moving the seek bar turns its progress into an elapsed time, asks each
 * indicator for the track point at that time and moves one map marker per ride. The route lives in
 * map overlay group 1 and the rider markers in group 8; both are redrawn when a swapped-in map
 * fragment reports ready. Loaded data is written to the Bundle and rebuilt from it when the
 * activity is recreated.
 */
package im.xingzhe.activity.segment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.presetner.SegmentComparePresenterImpl;
import im.xingzhe.mvp.presetner.i.ISegmentComparePresenter;
import im.xingzhe.mvp.view.i.ISegmentCompareView;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.map.GeoPoint;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapTileChooseUtils;
import im.xingzhe.util.ui.ChartIndicator;
import im.xingzhe.util.ui.DrawableUtils;
import im.xingzhe.util.ui.LineChartSampleRenderer;
import im.xingzhe.util.ui.SegmentChartHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 两次或者多次骑行对比
 *
 */
public class SegmentCompareActivity extends BaseActivity implements
        View.OnClickListener, ISegmentCompareView{

    /**
     * Log tag for the lifecycle, chart scale and translate messages below.
     */
    private static final String TAG = "SegmentCompare";
	/**
	 * Created in onCreate and released in onDestroy after the timer is stopped; all loading goes
	 * through it and results come back via the ISegmentCompareView callbacks.
	 */
	private ISegmentComparePresenter segmentComparePresenter;

    private ImageView autoPlay;
    private SeekBar seekBar;
    private FrameLayout mapContainer;
    private ImageButton mapChangeBtn;
    private ImageButton zoomIn;
    private ImageButton zoomOut;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView sectionInfo;

    private LineChart lineChart;
    private SegmentChartHelper segmentChartHelper;
    private ViewGroup chartIndicator0;
    private ViewGroup chartIndicator1;
    private ViewGroup chartIndicator2;
    private ViewGroup chartIndicator3;
    private ViewGroup chartIndicator4;
    /**
     * Five indicators, one per chart view; ride i is attached to indicators[i], so the ride index
     * picks both the chart line and the indicator view.
     */
    private ChartIndicator[] chartIndicators;

    private BaseMapFragment mapFragment;             // 地图Fragment
    private MapTileChooseUtils mapTileChooser;      //管理地图切换的辅助类
    private int dorrorixColor = 0xAA7B1FA2; //路书的颜色
    private static final String TAG_MAP ="map_tag" ; //地图Fragment的Tag
    /**
     * Set true by initListener.onViewReady and false right after a fragment swap; beforeChange
     * returns it, so a tile change is only accepted once the current map has finished
     * initialising.
     */
    private boolean isMapReady = false; //地图是否就绪

    private Dorrorix dorrorix;
    /**
     * One track point array per kept ride, sliced to the segment's start..end range and ordered by
     * descending rank.
     */
    private List<ITrackPoint[]> trackPointGroup;
    /**
     * Cumulative distance arrays for the rides, appended as the background pipeline in
     * onWorkoutReady emits them.
     */
    private List<double[]> xValueGroup;
    private DorrorixPoint[] dorrorixPoints;
    /**
     * Cumulative distance at each route point, same length and order as dorrorixPoints, used as
     * the x values of the altitude curve.
     */
    private double[] altiudexValues;
    /**
     * Marker labels, one per kept ride: a formatted start time when comparing one's own rides,
     * otherwise the rider's user name.
     */
    private ArrayList<String> userNameList;
    /**
     * Track point shown for each ride at the current seek time; rebuilt on every seek change and
     * saved across recreation.
     */
    private ArrayList<ITrackPoint> currentPoints;
    /**
     * Marker handles returned by drawMarker, in the same order as currentPoints; stays null until
     * markers are first drawn, which keeps updateLocationMarker a no-op until then.
     */
    private List<Object> userMarker;
    /**
     * Longest ride duration, measured as last point time minus first point time, in
     * ITrackPoint.getTime units; the seek bar's full range maps onto it.
     */
    private long maxDuration;
    /**
     * Boxed copy of the workout id array from the intent, in the form the presenter's prepareData
     * takes.
     */
    private Long[] workoutIds;
    private boolean selfCompare; // 是否为同路书自己对比
    /**
     * Non-null exactly while auto-play is running; play and stop use it to decide what to do.
     */
    private Timer autoPlayTimer = null; //自动播放使用的定时器

    /**
     * Kept in a field so that initMapListener can attach the same listener to each new map
     * fragment after a tile change.
     */
    private BaseMapFragment.InitListener initListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate: " + savedInstanceState);

		setContentView(R.layout.activity_segment_compare);
		bindView(getWindow().getDecorView());
        setupActionBar(true);
        // Extra chart padding so that axis labels are not clipped at the edges.
        lineChart.setExtraBottomOffset(10);
        lineChart.setExtraLeftOffset(6);
        lineChart.setExtraRightOffset(6);

        DrawableUtils.setTint(autoPlay, getResources().getColor(R.color.global_blue_color));

        segmentComparePresenter = new SegmentComparePresenterImpl(this);

        segmentChartHelper = new SegmentChartHelper();
        segmentChartHelper.init(lineChart);

        // Each indicator is bound to its own view and to a fixed line index in the same chart.
        chartIndicators = new ChartIndicator[5];
        chartIndicators[0] = new ChartIndicator(chartIndicator0, lineChart, 0);
        chartIndicators[1] = new ChartIndicator(chartIndicator1, lineChart, 1);
        chartIndicators[2] = new ChartIndicator(chartIndicator2, lineChart, 2);
        chartIndicators[3] = new ChartIndicator(chartIndicator3, lineChart, 3);
        chartIndicators[4] = new ChartIndicator(chartIndicator4, lineChart, 4);

        // -1 means no saved zoom; the map constructors below then fall back to a default level.
        float defaultZoom = -1.0f;
        LatLng mapCenter = null;

        // Keys written by onSaveInstanceState; restoring them keeps the map where the user left it
        // across recreation.
        if(savedInstanceState != null){
            mapCenter = savedInstanceState.getParcelable("map_center");
            defaultZoom = savedInstanceState.getFloat("map_zoom", -1f);
        }

        int tileType = SharedManager.getInstance().getInt("map_choose_tile",0);

        // Map type 1 selects the Baidu fragment and any other value selects OSM; each needs the
        // last location converted into its own coordinate system.
        int mapType = SharedManager.getInstance().getInt("map_choose_type_", 1);
        // 初始化地图
        if (mapType == 1) {
            if (mapCenter == null) {
                mapCenter = BiCiCoorConverter.earth2Baidu(MapConfigs.getNotNullLastLocation());
            }
            // Baidu takes a float zoom and defaults to 17.
            mapFragment = BaiduMapFragment.newInstance(mapCenter.latitude,
                    mapCenter.longitude, false,
                    defaultZoom < 0 ? 17 : defaultZoom,
                    1,tileType);
        } else {
            if (mapCenter == null) {
                mapCenter = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
            }
            // OSM takes an integer zoom, so a saved 16.7 becomes 16; it defaults to 15.
            mapFragment = OsmMapFragment.newInstance(mapCenter.latitude,
                    mapCenter.longitude, false, defaultZoom < 0 ? 15
                            : (int) defaultZoom, 1,tileType);
        }

        mapTileChooser = new MapTileChooseUtils(
                mapChangeBtn,
                mapContainer,
                mapFragment,
                tileType,
                new MapTileChooseUtils.MapTileChangedListener() {
                    @Override
                    public boolean beforeChange() {
                        // Route and marker overlays are cleared only on a ready map, and a false
                        // return refuses the change while the map is still loading.
                        if(isMapReady){
                            resetMapData();
                        }
                        return isMapReady;

                    }

                    @Override
                    public void afterChanged(BaseMapFragment mapFragment, int type) {
                        // Picking the type already shown returns the same fragment, so nothing is
                        // replaced.
                        if(mapFragment == null || mapFragment.equals(SegmentCompareActivity.this.mapFragment)){
                            return;
                        }
                        SegmentCompareActivity.this.mapFragment = mapFragment;
                        initMapListener();
                        // The new fragment starts empty; its onViewReady (initListener) redraws
                        // the route and markers once it sets isMapReady again.
                        isMapReady = false;
                        // 更换地图模式需要手动replace整个Fragment
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.map_container, SegmentCompareActivity.this.mapFragment, TAG_MAP)
                                .commit();
                    }

                    @Override
                    public void workoutMapIdChangge(long workoutId, int mapId) {

                    }
                }
        );


        // Runs whenever a map fragment finishes initialising, both on first show and after each
        // swap, and restores whatever has already been loaded onto the fresh map.
        initListener = new BaseMapFragment.InitListener(){
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                isMapReady = true;
                // Re-enables a zoom button that onZoom disabled, if the new map's current level is
                // back inside its limits.
                if(!zoomIn.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)){
                    zoomIn.setEnabled(true);
                }
                if(!zoomOut.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)){
                    zoomOut.setEnabled(true);
                }

                if(dorrorix != null){
                    mapFragment.clearOverlay(1);
                    mapFragment.drawDorrorix(dorrorix,dorrorixColor,true);
                }

                if(userMarker != null){
                    // Markers are drawn from currentPoints, so they reappear where the seek bar
                    // last left them.
                    drawLocationMarker(currentPoints);
                }

            }
        };

        initMapListener();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager may already hold a map under TAG_MAP; replace
        // swaps in the one just built instead of stacking a second.
        if(getSupportFragmentManager().findFragmentByTag(TAG_MAP) == null){
            transaction.add(R.id.map_container, mapFragment, TAG_MAP);
        }else{
            transaction.replace(R.id.map_container, mapFragment, TAG_MAP);
        }
        transaction.commit();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The multiplication happens in long arithmetic before the division, e.g.
                // maxDuration 3600000, progress 250, max 1000 gives 900000; dividing first would
                // give 3600 * 250.
                long time = maxDuration * progress / seekBar.getMax();
                String timeText = DateUtil.format(time, 2);
                currentTimeView.setText(timeText);
                // The list is reused between calls so that fast seeking does not allocate a new
                // one each time.
                if(currentPoints == null){
                    currentPoints = new ArrayList<>();
                }else {
                    currentPoints.clear();
                }
                ITrackPoint point;
                // A null result from updateTime is skipped, so the list can end up shorter than
                // the five indicators.
                for(ChartIndicator indicator : chartIndicators){
                    point = indicator.updateTime(time);
                    if(point != null){
                        currentPoints.add(point);
                    }
                }
                updateLocationMarker(currentPoints);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // When the chart is zoomed or panned, the indicators must recompute their positions for
        // the current seek time.
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            // Main-looper handler, so indicator updates always run on the UI thread.
            private Handler handler = new Handler(Looper.getMainLooper());
            float lastTranslate = 0;
            // Recomputes every indicator at the time the seek bar currently points to, using the
            // same formula as onProgressChanged.
            private Runnable updateRun = new Runnable() {
                @Override
                public void run() {
                    long time = maxDuration * seekBar.getProgress()/seekBar.getMax();
                    for(ChartIndicator indicator : chartIndicators){
                        indicator.updateTime(time);
                    }
                }
            };

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                lastTranslate = 0;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                updateIndicator();
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                Log.i(TAG, "onChartScale: scaleX = " + scaleX + ", scaleY = " + scaleY);
                if(scaleX != 1){
                    updateIndicator();
                }
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.i(TAG, "onChartTranslate: x = " + dX + ", y = " + dY);
                // Ignores translation changes of 0.01 or less since the last update; lastTranslate
                // is reset to 0 at each gesture start.
                if(Math.abs(lastTranslate - dX) > 0.01){
                    updateIndicator();
                    lastTranslate = dX;
                }
            }

            // Removing before posting leaves at most one pending update, so a burst of scale or
            // translate events causes a single recompute.
            private void updateIndicator(){
                handler.removeCallbacks(updateRun);
                handler.post(updateRun);
            }
        });

        // Replaces the chart's default line renderer with LineChartSampleRenderer.
        lineChart.setRenderer(new LineChartSampleRenderer(lineChart, lineChart.getAnimator(),lineChart.getViewPortHandler()));

    }

    /**
     * Attaches the shared init listener and a zoom listener to the current fragment; called from
     * onCreate and again after each fragment swap.
     */
    private void initMapListener(){
        if(mapFragment == null){
            return;
        }
        mapFragment.setInitListener(initListener);
        mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {

            @Override
            public void onPolylineClick(Object polyline) {

            }

            @Override
            public void onMarkerClick(Object Marker) {

            }

            @Override
            public void onMapClick(Object mapView, Object coordinate) {

            }

            @Override
            public void onDragMap(Object mapView, boolean center) {

            }

            @Override
            public void onMapLongClick(Object mapView, Object point) {

            }

            // Keeps the zoom buttons in step with the map limits, where getMaxOrMinZoom(true) is
            // the maximum and false the minimum; e.g. with a maximum of 19, reaching 19 disables
            // zoom-in and dropping to 18 re-enables it.
            @Override
            public void onZoom(float zoom) {
                if(zoomIn.isEnabled()){
                    if(zoom >= mapFragment.getMaxOrMinZoom(true)){
                        zoomIn.setEnabled(false);
                    }
                }else{
                    if(zoom < mapFragment.getMaxOrMinZoom(true)){
                        zoomIn.setEnabled(true);
                    }
                }

                if(zoomOut.isEnabled()){
                    if(zoom <= mapFragment.getMaxOrMinZoom(false)){
                        zoomOut.setEnabled(false);
                    }
                }else{
                    if(zoom > mapFragment.getMaxOrMinZoom(false)){
                        zoomOut.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean orientationPortrait(){
        return false;
    }

    /**
     * Clears the route overlay (1) and the rider markers (8) before a tile change.
     */
    private void resetMapData(){
        mapFragment.clearOverlay(1);
        mapFragment.clearOverlay(8);
    }

    /**
     * On a fresh start the intent supplies the route id and workout ids. On recreation
     * onRestoreInstanceState, which runs before this, rebuilds or reloads the state instead.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i(TAG, "onPostCreate: " + savedInstanceState);
        if(savedInstanceState == null){
            Intent intent = getIntent();
            selfCompare = intent.getBooleanExtra("self_compare", false);
            long dorrorixId = getIntent().getLongExtra("dorrorix_id", 0l);
            long[] ids = getIntent().getLongArrayExtra("workout_id_array");
            workoutIds = new Long[ids.length];
            for(int i=0; i<ids.length; i++){
                workoutIds[i] = ids[i];
            }
            segmentComparePresenter.prepareData(dorrorixId, workoutIds);
        }
    }

    /**
     * Landscape gets an extra 100 of top chart offset and portrait none; onRestoreInstanceState
     * applies the same rule after recreation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            lineChart.setExtraTopOffset(0);
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            lineChart.setExtraTopOffset(100);
        }
    }

    /**
     * Variable-length ride data is stored under indexed keys ("point_array_i", "x_value_array_i")
     * with group_count recording how many; onRestoreInstanceState reads the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("dorrorix", dorrorix);
        if(trackPointGroup != null && xValueGroup != null){
            int size = trackPointGroup.size();
            outState.putInt("group_count", size);
            outState.putLong("max_duration", maxDuration);
            for(int i=0; i<size; i++){
                outState.putParcelableArray("point_array_" + i, trackPointGroup.get(i));
            }
            size = xValueGroup.size();
            for(int i=0; i<size; i++){
                outState.putDoubleArray("x_value_array_" + i, xValueGroup.get(i));
            }
        }

        if(dorrorixPoints != null && altiudexValues != null){
            outState.putParcelableArray("dorrorix_point_list", dorrorixPoints);
            outState.putDoubleArray("altitude_array", altiudexValues);
        }

        if(userNameList != null){
            outState.putStringArrayList("user_name_array", userNameList);
        }

        if(currentPoints != null){
            outState.putParcelableArrayList("current_maker_point", currentPoints);
        }

        if(mapFragment != null){
            outState.putFloat("map_zoom", mapFragment.getZoomLevel());
            outState.putParcelable("map_center", mapFragment.getCenter());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dorrorix = savedInstanceState.getParcelable("dorrorix");
        // -1 when nothing was saved, which skips the group rebuild below.
        int groupSize = savedInstanceState.getInt("group_count", -1);
        maxDuration = savedInstanceState.getLong("max_duration");
        // getParcelableArray returns a Parcelable[] that cannot be cast to a subtype array, so the
        // elements are copied into a typed array.
        dorrorixPoints = copyParcelables(savedInstanceState.getParcelableArray("dorrorix_point_list"), DorrorixPoint[].class);
        altiudexValues = savedInstanceState.getDoubleArray("altitude_array");
        userNameList = savedInstanceState.getStringArrayList("user_name_array");
        currentPoints = savedInstanceState.getParcelableArrayList("current_maker_point");

        int orientation = getResources().getConfiguration().orientation;
        lineChart.setExtraTopOffset(orientation == Configuration.ORIENTATION_LANDSCAPE ? 100 : 0);

        if(groupSize > 0){
            trackPointGroup = new ArrayList<>(groupSize);
            xValueGroup = new ArrayList<>(groupSize);
            Parcelable[] points;
            double[] xArray;
            for(int i=0; i<groupSize; i++){
                points = savedInstanceState.getParcelableArray("point_array_" + i);
                xArray = savedInstanceState.getDoubleArray("x_value_array_" + i);
                trackPointGroup.add(copyParcelables(points, ITrackPoint[].class));
                xValueGroup.add(xArray);
            }
        }

        // The saved altitude data is complete, so nothing needs fetching.
        if(dorrorixPoints != null && altiudexValues != null){}
        else if(dorrorix != null){
            // The route was saved but its altitude profile was not, so only the altitude is
            // requested again.
            segmentComparePresenter.getDorrorixAltitude(dorrorix);
        }else{
            // No route was saved: everything is loaded again here, once.
            long dorrorixId = getIntent().getLongExtra("dorrorix_id", 0l);
            long[] ids = getIntent().getLongArrayExtra("workout_id_array");
            workoutIds = new Long[ids.length];
            for(int i=0; i<ids.length; i++){
                workoutIds[i] = ids[i];
            }
            segmentComparePresenter.prepareData(dorrorixId, workoutIds);
        }

        // Everything needed for the chart was restored, so the route, chart data, indicators and
        // markers are rebuilt without asking the presenter.
        if(dorrorix != null && trackPointGroup != null && xValueGroup != null && dorrorixPoints != null){
            if(mapFragment != null){
                mapFragment.clearOverlay(1);
                mapFragment.drawDorrorix(dorrorix, dorrorixColor, false);
            }
            segmentChartHelper.initData(dorrorix.getDistance(), trackPointGroup, xValueGroup);
            segmentChartHelper.initAltitudeData(dorrorix.getDistance(), dorrorixPoints, altiudexValues);

            String totalTime = DateUtil.format(maxDuration, 2);
            totalTimeView.setText(totalTime);

            for(int i=0; i<trackPointGroup.size(); i++){
                chartIndicators[i].attach(trackPointGroup.get(i));
            }

            // The indicator update runs 100 ms later on the chart's message queue instead of
            // inline with the data set-up above.
            lineChart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long time = maxDuration * seekBar.getProgress()/seekBar.getMax();
                    for(ChartIndicator indicator : chartIndicators){
                        indicator.updateTime(time);
                    }
                }
            }, 100);
            drawLocationMarker(currentPoints);
        } else if(dorrorix != null) {
            // 如果路书等没有保存，则重新加载数据
            long dorrorixId = getIntent().getLongExtra("dorrorix_id", 0l);
            long[] ids = getIntent().getLongArrayExtra("workout_id_array");
            workoutIds = new Long[ids.length];
            for(int i=0; i<ids.length; i++){
                workoutIds[i] = ids[i];
            }
            segmentComparePresenter.prepareData(dorrorixId, workoutIds);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no tick touches the seek bar after the activity is
        // gone.
        stop();
        super.onDestroy();
        segmentComparePresenter.destroy();
    }

    /**
     * Arrays.copyOf with an array class creates an array of that component type; a null source
     * stays null, and an element of another type throws ArrayStoreException.
     */
    private static <T> T[] copyParcelables(Parcelable[] source, Class<? extends T[]> type){
        return source == null ? null : Arrays.copyOf(source, source.length, type);
    }

    @Override
    public void onDorrorixReady(Dorrorix dorrorix) {
        if(mapFragment != null){
            mapFragment.clearOverlay(1);
            mapFragment.drawDorrorix(dorrorix, dorrorixColor, true);
        }
        this.dorrorix = dorrorix;
    }

    @Override
    public void onAltitudeReady(List<DorrorixPoint> dorrorixPoints) {
        if(dorrorixPoints == null){
            return;
        }
        // The list is copied into an array so that it can be saved with putParcelableArray.
        this.dorrorixPoints = new DorrorixPoint[dorrorixPoints.size()];
        dorrorixPoints.toArray(this.dorrorixPoints);

        Observable.just(dorrorixPoints)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<List<DorrorixPoint>, Observable<double[]>>() {
                    @Override
                    public Observable<double[]> call(List<DorrorixPoint> dorrorixPoints) {
                        // Running sum of DistanceUtil.get between consecutive points, e.g. three
                        // points 100 apart give [0, 100, 200].
                        double distance = 0;
                        double[] distances = new double[dorrorixPoints.size()];
                        distances[0] = 0;
                        DorrorixPoint last, point;
                        for (int i = 1; i < dorrorixPoints.size(); i++) {
                            last = dorrorixPoints.get(i - 1);
                            point = dorrorixPoints.get(i);
                            distance += DistanceUtil.get(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude());
                            distances[i] = distance;
                        }
                        return Observable.just(distances);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<double[]>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext has stored the distances, so the chart receives points
                        // and x values together.
                        segmentChartHelper.initAltitudeData(
                                dorrorix.getDistance(),
                                SegmentCompareActivity.this.dorrorixPoints,
                                altiudexValues);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(double[] doubles) {
                        SegmentCompareActivity.this.altiudexValues = doubles;
                    }
                });
    }

    @Override
    public void onWorkoutReady(List<TrackSegment> segments) {
        if(segments == null || segments.isEmpty()){
            return;
        }
        //fixme:防止组数大于5
        trackPointGroup = new ArrayList<ITrackPoint[]>(segments.size());
        xValueGroup = new ArrayList<double[]>(segments.size());
        currentPoints = new ArrayList<ITrackPoint>(segments.size());
        userNameList = new ArrayList<>(segments.size());
        // Descending rank, so the highest-ranked segment becomes ride 0 and gets the first
        // indicator and marker.
        Collections.sort(segments, new Comparator<TrackSegment>() {
            @Override
            public int compare(TrackSegment lhs, TrackSegment rhs) {
                if (lhs.getRank() > rhs.getRank()) {
                    return -1;
                } else if (lhs.getRank() < rhs.getRank()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        List<ITrackPoint> trackPointList;

        for (TrackSegment trackSegment : segments) {
            trackPointList = trackSegment.getPointList();

            if (trackPointList == null || trackPointList.isEmpty()) {
                continue;
            }

            // subList excludes its end index and needs start <= end <= size. Segments whose list
            // is shorter than getEnd() are dropped before slicing.
            if (trackPointList.size() < trackSegment.getEnd()) {
                continue;
            }
            // In a self comparison all rides belong to one user, so each is labelled by its start
            // time instead.
            if(selfCompare){
                trackSegment.getStartTime();
                userNameList.add(DateUtil.format(trackSegment.getStartTime(), 1));
            }else{
                userNameList.add(trackSegment.getUserName());
            }
            // subList returns a view; toArray below copies it into the stored array.
            trackPointList = trackPointList.subList(trackSegment.getStart(), trackSegment.getEnd());

            ITrackPoint[] points = new ITrackPoint[trackPointList.size()];
            trackPointGroup.add(trackPointList.toArray(points));
            //用来保存跟随路书时间的marker的位置
            currentPoints.add(trackPointList.get(0));
        }

        // Computes a cumulative distance array for each ride on a computation thread and raises
        // maxDuration to the longest ride; chart set-up waits for onCompleted on the main thread.
        Observable.from(trackPointGroup)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Func1<ITrackPoint[], Observable<double[]>>() {
                    @Override
                    public Observable<double[]> call(ITrackPoint[] trackPoints) {
                        double distance = 0l;
                        double[] distances = new double[trackPoints.length];
                        distances[0] = 0;
                        ITrackPoint last, point;
                        for (int i = 1; i < trackPoints.length; i++) {
                            last = trackPoints[i - 1];
                            point = trackPoints[i];
                            distance += DistanceUtil.get(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude());
                            distances[i] = distance;
                        }
                        // Duration is the time span from the first point to the last point of the
                        // slice.
                        long duration = trackPoints[trackPoints.length - 1].getTime() - trackPoints[0].getTime();
                        if(duration > maxDuration){
                            maxDuration = duration;
                        }
                        return Observable.just(distances);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<double[]>() {
                    @Override
                    public void onCompleted() {
                        // Closes the loading popup opened at the end of this method, then feeds
                        // the chart, indicators and markers in the same order as the restore path.
                        closePopWindow();
                        totalTimeView.setText(DateUtil.format(maxDuration, 2));
                        // dorrorix must already be set by onDorrorixReady when this runs.
                        segmentChartHelper.initData(dorrorix.getDistance(), trackPointGroup, xValueGroup);
                        for(int i=0; i<trackPointGroup.size(); i++){
                            chartIndicators[i].attach(trackPointGroup.get(i));
                        }
                        drawLocationMarker(currentPoints);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the popup is closed; the chart stays empty.
                        e.printStackTrace();
                        closePopWindow();
                    }

                    @Override
                    public void onNext(double[] doubles) {
                        xValueGroup.add(doubles);
                    }
                });
        // Shown right after subscribing; the work runs on another thread, so onCompleted or
        // onError closes it later.
        showLoadingPopWindow();
    }

    /**
     * Cancelling the load closes the screen.
     */
    @Override
    public void cancelLoading() {
        finish();
    }

    /**
     * Clears overlay 8 before drawing, so repeated calls replace the markers instead of piling
     * them up.
     */
    private void drawLocationMarker(List<ITrackPoint> points){
        if(mapFragment == null){
            return;
        }

        mapFragment.clearOverlay(8);
        if(points == null || points.isEmpty()){
            return;
        }

        userMarker = new ArrayList<>(points.size());
        // One inflated view is reused: its label is set for each rider and MapUtil.convertView
        // turns it into the drawable for that marker.
        View convertView =  LayoutInflater.from(SegmentCompareActivity.this)
                .inflate(R.layout.map_marker_team_info, null);
        TextView userName = (TextView) convertView.findViewById(R.id.marker_name_view);

        for (int i=0; i<points.size(); i++){
            userName.setText(userNameList.get(i));

            ITrackPoint p = points.get(i);

            Drawable drawable =  MapUtil.convertView(convertView);
            // Marker i takes label i from userNameList and its position from point i; the two
            // numbers are the anchor fractions passed to drawMarker.
            Object marker = mapFragment.drawMarker(
                    8,
                    GeoPoint.fromEarth(p.getLatitude(),p.getLongitude()),
                    drawable,
                    null,
                    0.5f,
                    0.842f);

            userMarker.add(marker);
        }
    }

    /**
     * Moves the existing markers in place instead of redrawing them; point i is paired with marker
     * i.
     */
    public void updateLocationMarker(List<ITrackPoint> points){
        if(mapFragment == null || userMarker == null || userMarker.isEmpty()){
            return;
        }

        for (int i=0; i<points.size(); i++){
            ITrackPoint p = points.get(i);
            mapFragment.updateMarkerLocation(
                    userMarker.get(i),
                    GeoPoint.fromEarth(p.getLatitude(), p.getLongitude()));
        }
    }

    /**
     * Does nothing if already playing. A run that starts at the end restarts from 0; after that,
     * every 30 ms progress grows by 3, so a max of 1000 takes about 334 ticks, roughly 10 seconds.
     */
    private void play(){
        if(autoPlayTimer != null){
            return;
        }
        autoPlayTimer = new Timer();
        if(seekBar.getMax() == seekBar.getProgress()){
            seekBar.setProgress(0);
        }
        autoPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final int progress = seekBar.getProgress();
                if(progress >= seekBar.getMax()){
                    // Timer ticks run on the timer thread; stop changes the play button image, so
                    // it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                    return;
                }

                int position = progress + 3;
                // Clamps the last step, e.g. progress 998 with max 1000 goes to 1000 and not 1001,
                // so the next tick sees the end.
                if(position > seekBar.getMax()){
                    position = seekBar.getMax();
                }
                seekBar.setProgress(position);
            }
        }, 0, 30);

        autoPlay.setImageResource(R.drawable.ic_pause_svg);
        DrawableUtils.setTint(autoPlay, getResources().getColor(R.color.global_blue_color));
    }

    /**
     * Safe to call repeatedly: the timer is cancelled and the button reset only while playback is
     * running.
     */
    private void stop(){
        if(autoPlayTimer != null){
            autoPlayTimer.cancel();
            autoPlayTimer = null;
            autoPlay.setImageResource(R.drawable.ic_play_svg);
            DrawableUtils.setTint(autoPlay, getResources().getColor(R.color.global_blue_color));
        }
    }

    /**
     * Shows the speed, cadence, heart rate and power chooser next to the anchor, with a different
     * background in landscape and portrait.
     */
    private void showSectionPopup(View anchor){
        int orientation = getResources().getConfiguration().orientation;

        boolean horizontal = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        View view = LayoutInflater.from(this).inflate(R.layout.segment_compare_popup_layout, null, false);
        view.setBackgroundResource(horizontal ? R.drawable.popup_window_sport_type_right_bg : R.drawable.popup_window_sport_option_bg);

        // A focusable popup with a background drawable and outside-touchable set is dismissed by a
        // tap outside it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.popup_segment_item_speed:
                        switchSection(0);
                        sectionInfo.setText(R.string.workout_chart_axis_speed);
                        break;
                    case R.id.popup_segment_item_cadence:
                        switchSection(1);
                        sectionInfo.setText(R.string.workout_chart_axis_cadence);
                        break;
                    case R.id.popup_segment_item_heartrate:
                        switchSection(2);
                        sectionInfo.setText(R.string.workout_chart_axis_heartrate);
                        break;
                    case R.id.popup_segment_item_power:
                        switchSection(3);
                        sectionInfo.setText(R.string.workout_chart_axis_power);
                        break;

                }
                popupWindow.dismiss();
            }
        };

        view.findViewById(R.id.popup_segment_item_speed).setOnClickListener(listener);
        view.findViewById(R.id.popup_segment_item_heartrate).setOnClickListener(listener);
        view.findViewById(R.id.popup_segment_item_cadence).setOnClickListener(listener);
        view.findViewById(R.id.popup_segment_item_power).setOnClickListener(listener);

        int rightMargin = DensityUtil.dp2px(5);
        int bottomMargin = DensityUtil.dp2px(6);
        // The view is measured with unspecified specs so that its width and height are known
        // before it is shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if(horizontal){
            // Right edge 5 dp inside the anchor's right edge, 6 dp below it; e.g. anchor 300 px,
            // popup 200 px, margin 15 px gives an x offset of 85.
            popupWindow.showAsDropDown(anchor, anchor.getWidth() - rightMargin - view.getMeasuredWidth(), bottomMargin);
        }else{
            // Negative y offset of popup height plus anchor height plus margin places the popup
            // above the anchor in portrait.
            popupWindow.showAsDropDown(anchor, anchor.getWidth() - rightMargin - view.getMeasuredWidth(), -bottomMargin - view.getMeasuredHeight() - anchor.getHeight());
        }
    }

    /**
     * Section index 0 speed, 1 cadence, 2 heart rate, 3 power, matching the popup items; the chart
     * and every indicator switch together.
     */
    private void switchSection(int section){
        segmentChartHelper.setCurrentSection(section);
        for(ChartIndicator indicator : chartIndicators){
            indicator.setCurrentSection(section);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compare_auto_play:
            // The same button toggles playback, using the timer field as the state.
            if(autoPlayTimer == null){
                play();
            }else{
                stop();
            }
			break;
		case R.id.mapChangeBtn:
			mapTileChooser.show();
			break;

            case R.id.section_type_more:
                showSectionPopup(v);
                break;

		case R.id.zoomIn:
			if(mapFragment != null){
                mapFragment.zoomIn();
            }
			break;
        case R.id.zoomOut:
            if(mapFragment != null){
                mapFragment.zoomOut();
            }
            break;
		default:
			break;
		}
	}

    private void bindView(View view){
        seekBar = (SeekBar) view.findViewById(R.id.compare_progress);
        autoPlay = (ImageView) view.findViewById(R.id.compare_auto_play);
        currentTimeView = (TextView) view.findViewById(R.id.compare_current_time);
        totalTimeView = (TextView) view.findViewById(R.id.compare_total_time);

        mapContainer = (FrameLayout) view.findViewById(R.id.map_container);

        mapChangeBtn = (ImageButton) view.findViewById(R.id.mapChangeBtn);
        zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
        zoomOut = (ImageButton) view.findViewById(R.id.zoomOut);

        sectionInfo = (TextView) view.findViewById(R.id.section_type_more_info);

        lineChart = (LineChart) view.findViewById(R.id.compareChart);
        chartIndicator0 = (ViewGroup) view.findViewById(R.id.chart_indicator_0);
        chartIndicator1 = (ViewGroup) view.findViewById(R.id.chart_indicator_1);
        chartIndicator2 = (ViewGroup) view.findViewById(R.id.chart_indicator_2);
        chartIndicator3 = (ViewGroup) view.findViewById(R.id.chart_indicator_3);
        chartIndicator4 = (ViewGroup) view.findViewById(R.id.chart_indicator_4);
        // Registers this activity as the click handler for the five ids handled in onClick.
        for (int id : new int[]{R.id.compare_auto_play, R.id.mapChangeBtn, R.id.section_type_more, R.id.zoomIn, R.id.zoomOut}) view.findViewById(id).setOnClickListener(this);
    }

}
