/*
 * Shows one stored workout on a Baidu map page of WorkoutDetailActivity: the track, optional pace
 * markers, a stats panel, and controls for map type, pace markers, full screen and sharing. The
 * workout comes from the host activity. onCreateView wires the map and starts drawing the track on
 * a worker thread, and onResume refills the stats panel from the activity's current workout. Pace
 * markers are drawn only for sport types 1 and 2 when pace points exist, and their overlays are
 * kept in paceOverlays so the switch can remove them. Sharing snapshots the map, composes an image
 * from it and passes that image to the share utilities, with isSharing blocking overlapping
 * snapshots.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.common.base.Strings;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.animation.SlideAnimation;
import im.xingzhe.activity.WorkoutDetailActivity;
import im.xingzhe.lib.widget.LockableViewPager;
import im.xingzhe.manager.ShareController;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CoordinateUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.DorrorixExportUtil;
import im.xingzhe.util.DorrorixThumbUtil;
import im.xingzhe.util.MapOverlayUtil;
import im.xingzhe.util.ShareHelper;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.WorkoutTitleUtil;
import im.xingzhe.view.MapZoomView;
import im.xingzhe.view.ShareView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:  历史记录 - 详细页面 > 地图
 */
public class HistoryMapFragment extends BaseFragment {

    /**
     * The map controller taken from bmapView in onCreateView. All overlay, snapshot and map-type
     * calls go through it.
     */
    private BaiduMap baiduMap;
    /**
     * The host activity, cast in onAttach. Attaching to any other activity type fails there with a
     * ClassCastException.
     */
    private WorkoutDetailActivity activity;
    /**
     * Set by onShareClick to the signed-in user and read later in the snapshot callbacks for the
     * photo URL. The share dialog only opens when this is non-null.
     */
    private User user;
    /**
     * Read from the activity in onCreateView and again in every onResume. The worker thread uses
     * whatever this holds when it runs.
     */
    private Workout workout;
    /**
     * Always two decimals, so 14.4 formats as "14.40". Shared by the stats panel and the snapshot
     * overlay.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to defer the
     * start of track drawing.
     */
    private Handler handler = new Handler();
    private EditText editText;
    private Trackpoint lastTrackpoint;
    private String pendingTitle;
    private boolean isFullScreen = false;//是否全屏显示
    private boolean isSharing = false;//是否正在分享
    private ArrayList<Overlay> paceOverlays = new ArrayList<>();//配速的marker集合
    private boolean isPaceShown = false;//是否正在显示pace
    private Overlay tileOverlay;//普通地图上显示的图层

    /**
     * These fields are filled by HistoryMapFragment$$ViewInjector.inject inside onCreateView and
     * stay null until then.
     */
    @InjectView(R.id.bmapView) MapView bmapView;
    @InjectView(R.id.history_map_info_panel) LinearLayout mMapInfoPanel;
    @InjectView(R.id.history_map_sport_type) ImageView mSportTypeView;
    @InjectView(R.id.history_bici_tag) TextView mBiciTagView;
    @InjectView(R.id.history_map_workout_title) TextView mTitleView;
    @InjectView(R.id.history_map_workout_server_id) TextView mServerIdView;
    @InjectView(R.id.historyDistCell) TextView mDistanceView;
    @InjectView(R.id.historyDurationCell) TextView mDurationView;
    @InjectView(R.id.speedView) TextView mSpeedView;
    @InjectView(R.id.historyCalorieCell) TextView mCalorieView;
    @InjectView(R.id.historyElevationGainCell) TextView mElevationGainView;
    @InjectView(R.id.mapChangeLayout) LinearLayout mapChangeLayout;
    @InjectView(R.id.mapChangeBtn) ImageButton mapChangeBtn;
    @InjectView(R.id.paceSwitchBtn) TextView paceSwitchBtn;
    @InjectView(R.id.zoomView) MapZoomView zoomView;
    @InjectView(R.id.fullScreenIcon) ImageView fullScreenIcon;

    /**
     * Built once per onCreateView, with a ShareView whose item clicks go to
     * shareItemClickListener.
     */
    private ShareController shareDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (WorkoutDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_map, container, false);
        ButterKnife.inject(this, view);
        // Raises the info panel above its siblings so the map view does not draw over it.
        mMapInfoPanel.bringToFront();
        baiduMap = bmapView.getMap();
        // The map's built-in zoom buttons are hidden. zoomView, wired to the same map, takes their
        // place and is shown only in full screen.
        bmapView.showZoomControls(false);
        zoomView.setBaiduMap(baiduMap);
        // The tile layer is kept in tileOverlay so onMapChangeClick can hide it in satellite view
        // and show it again.
        tileOverlay = MapOverlayUtil.addTileOverlay(baiduMap, 0.4f);
        workout = (Workout) activity.getWorkout();

        // Posting defers the start until the main thread has finished its current work, and the
        // drawing itself then runs on a new thread. Only the pace UI step in drawTrackAndPace
        // returns to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drawTrackAndPace();
                    }
                }).start();
            }
        });

        // Share
        shareDialog = new ShareController(activity);
        ShareView shareView = new ShareView(activity);
        shareView.setShareItemClickListener(shareItemClickListener);
        shareDialog.setContentView(shareView);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Locks the activity's pager while this page is visible, so map drags do not change pages.
        // This fragment does not unlock it again itself.
        if (isVisibleToUser) {
            ((LockableViewPager) activity.getPager()).setScrollable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment lifecycle: it is resumed here, paused before
        // super.onPause, and destroyed before the fragment's view goes.
        bmapView.onResume();
        updateWorkoutInfo();
    }

    @Override
    public void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        bmapView.onDestroy();
        super.onDestroyView();
    }

    private void updateWorkoutInfo() {
        workout = (Workout) activity.getWorkout();
        // With no workout there is nothing to show, so the whole host activity is closed and the
        // panel is left untouched.
        if (workout == null) {
            getActivity().finish();
            return;
        }

        // Workout Info
        String distance = DistanceFormatUtil.format(workout.getDistance());
        String duration = DurationFormatUtil.formatDuration(workout.getDuration() * 1000, 2);
        // Average speed in km/h is distance over duration times 3.6, or zero when duration is not
        // positive. For example, 7200 over 1800 gives 4 × 3.6, shown as "14.40".
        String speed = decimalFormat.format(workout.getDuration() > 0
                ? workout.getDistance() / workout.getDuration() * 3.6 : 0.0);
        // Calorie is divided by 1000 before display. Elevation gain is truncated to an int, so
        // 123.7 shows as "123".
        String calorie = String.valueOf(workout.getCalorie() / 1000);
        String elevationGain = String.valueOf((int) workout.getElevationGain());

        // Sport Type Icon
        int sportType = workout.getSport();
        // Sports 1, 2 and 3 each pick their own icon. Any other value, including 0, keeps this
        // fallback icon.
        int resId = R.drawable.v1_other_2;
        if (sportType == 1) {
            resId = R.drawable.v1_walking_2;
        } else if (sportType == 2) {
            resId = R.drawable.v1_running_2;
        } else if (sportType == 3) {
            resId = R.drawable.v1_biking_2;
        }

        // Bici Tag
        mBiciTagView.setVisibility(workout.getCadenceSource() == Workout.CADENCE_SOURCE_BICI ? View.VISIBLE : View.GONE);

        // Set views
        mSportTypeView.setImageResource(resId);
        // A positive server id shows as "#" plus the id, such as "#42". Zero or a negative id
        // shows the fixed unsynced label.
        mServerIdView.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "未同步");
        mDistanceView.setText(distance);
        mDurationView.setText(duration);
        mSpeedView.setText(speed);
        mCalorieView.setText(calorie);
        mElevationGainView.setText(elevationGain);
        // A missing or empty title falls back to a built default in the unit colour, which sets it
        // apart from a saved title shown in the date colour.
        if (Strings.isNullOrEmpty(workout.getTitle())) {
            String title = WorkoutTitleUtil.buildWorkoutDefaultTitle(getActivity(), workout);
            mTitleView.setText(title);
            mTitleView.setTextColor(getActivity().getResources()
                    .getColor(R.color.history_item_unit_text_color));
        } else {
            mTitleView.setText(workout.getTitle());
            mTitleView.setTextColor(getActivity().getResources()
                    .getColor(R.color.history_item_date_text_color));
        }
    }

    /**
     * Runs on the worker thread started from onCreateView. It draws the track through
     * MapOverlayUtil, then, if pace applies, switches to the main thread to reveal the pace switch
     * and the markers.
     */
    private void drawTrackAndPace() {
        if (workout != null) {
            //draw track
            MapOverlayUtil.drawWorkout(baiduMap, workout);


            if (shouldShowPace(workout)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the worker ran. In that case
                        // no views are touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // The flag is marked as shown before drawing, so the first tap on
                        // paceSwitchBtn hides the markers.
                        isPaceShown = true;
                        paceSwitchBtn.setVisibility(View.VISIBLE);
                        showPaceMarkers();
                    }
                });
            }
        }
    }

    /**
     * Returns true only for sport 2 or 1 with at least one stored pace point for this workout id.
     * A null workout or any other sport returns false without querying.
     */
    private boolean shouldShowPace(Workout workout) {
        boolean ret = false;
        if (workout != null) {
            long sport = workout.getSport();
            if (sport == 2 || sport == 1) {
                ret = PacePoint.getCount(workout.getId()) > 0;
                LogUtil.log("zdf", "isNeedShowPace: " + ret);
            }
        }
        return ret;
    }

    /**
     * Called on the main thread from drawTrackAndPace and from the switch. Each point is inflated
     * into its own marker view: type 2 reads 半, type 3 reads 全, and any other type takes the next
     * kilometre number. Type 4 points still advance the count but get no marker, so types
     * 1,1,2,1,4 give 1, 2, 半, 3 and an undrawn 4.
     */
    private void showPaceMarkers() {

        int km = 0;
        List<PacePoint> paceList = PacePoint.getList(workout.getId());
        for (PacePoint point : paceList) {
            View paceView = View.inflate(getActivity(), R.layout.pace_view, null);
            TextView paceTextView = (TextView) paceView.findViewById(R.id.paceTextView);
            TextView kmTextView = (TextView) paceView.findViewById(R.id.paceKMView);
            paceTextView.setText(point.getPaceFormat());
            if (point.getType() == 2) {
                kmTextView.setText("半");
            } else if (point.getType() == 3) {
                kmTextView.setText("全");
            } else {
                km++;
                kmTextView.setText(String.valueOf(km));
            }
            if (point.getType() != 4) {
                Overlay overlay = addPaceMarker(paceView, CoordinateUtil.convert(point.getLatLng()));
                paceOverlays.add(overlay);
            }
        }
        paceSwitchBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_on, 0, 0);
    }

    /**
     * The anchor 0.5, 0.9 pins the view's horizontal centre, at a point 90% of the way down the
     * view, to the coordinate. If adding the overlay throws, the error is swallowed and null is
     * returned.
     */
    private Overlay addPaceMarker(View paceView, LatLng latLng) {
        Overlay marker = null;
        try {
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(paceView))
                    .anchor(0.5f, 0.9f);
            marker = baiduMap.addOverlay(option);
        } catch (Exception e) {
        }

        return marker;
    }

    /**
     * Removes every stored marker and logs any removal that fails, then empties the list so a
     * later showPaceMarkers starts fresh. The switch icon is set to off even when there were no
     * markers.
     */
    private void hidePaceMarkers() {

        //hide pace markers
        if (paceOverlays != null && paceOverlays.size() > 0) {
            for (Overlay overlay : paceOverlays) {
                try {
                    overlay.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            paceOverlays.clear();
        }
        paceSwitchBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_off, 0, 0);
    }

    @OnClick(R.id.history_map_share_layout)
    void onShareClick() {
        // The user is stored for the later snapshot callbacks. With nobody signed in, the sign-in
        // flow starts and no dialog opens.
        user = App.getInstance().getSigninUser();
        if (user == null) {
            App.getInstance().userSignin();
        } else {
            showShareDialog();
        }
    }

    //map type change btn
    @OnClick(R.id.mapChangeBtn)
    void onMapChangeClick() {
        // Any map type other than normal is treated as satellite, so the next tap returns the map
        // to normal and shows the tile layer again.
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_2);
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mapChangeBtn.setImageResource(R.drawable.v1_switch_1);
            if (tileOverlay != null) {
                tileOverlay.setVisible(true);
            }
        }
    }

    //pace 开关
    @OnClick(R.id.paceSwitchBtn)
    void onPaceSwitchClick() {
        isPaceShown = !isPaceShown;
        if (isPaceShown) {
            showPaceMarkers();
        } else {
            hidePaceMarkers();
        }
    }

    @OnClick(R.id.fullScreenIcon)
    void onFullScreenClick() {
        isFullScreen = !isFullScreen;
        setFullScreen(isFullScreen);
    }

    /**
     * The map delivers the snapshot asynchronously. The bitmap is handed to saveMapWithStats,
     * which shares it with a stats header.
     */
    public void captureMapSnapshot() {
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                saveMapWithStats(bitmap);
            }
        });
    }

    private void shareWorkoutImage() {
        if (!isSharing) {
            isSharing = true;
            MobclickAgent.onEventValue(activity, "history_share", null, 1);
            App.getInstance().showMessage("正在处理...");
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    Bitmap result = DorrorixThumbUtil.composeShareBitmap(activity, bitmap, user.getPhotoUrl(), workout);
                    // 7: ShareUtil's OTHER_SHARE, the system share sheet
                    ShareUtil.shareWorkout(activity, result, workout, "history", 7);
                    isSharing = false;
                }
            });
        }
    }

    private void showShareDialog() {
        // Skips showing when the dialog is already visible, so repeated taps do not open it twice.
        if (!shareDialog.isShowing()) {
            shareDialog.show(true);
        }
    }

    /**
     * isSharing lets only one snapshot run at a time, and taps during processing are ignored until
     * the callback clears it. user was set by onShareClick, which only opens this dialog when
     * someone is signed in.
     */
    private ShareView.ShareItemClickListener shareItemClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(final int shareType) {
            if (!isSharing) {
                isSharing = true;

                App.getInstance().showMessage("正在处理...");
                baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        Bitmap result = DorrorixThumbUtil.composeShareBitmap(activity, bitmap, user.getPhotoUrl(), workout);
                        ShareHelper.shareTo(activity, result, workout, "history", shareType);
                        isSharing = false;
                    }
                });
            }
        }
    };

    private void renameWorkout(String newTitle) {
        workout.setTitle(newTitle);
        workout.setUploadStatus(Enums.UploadStatus.NotUpload);
        workout.save();
    }

    /**
     * Draws three grey boxes across the top of the snapshot with distance, time and average speed,
     * then shares the result. With no workout, a non-positive start time, or an exception thrown
     * before the swap, the plain snapshot is shared instead.
     */
    private void saveMapWithStats(Bitmap mapBitmapParam) {
        Bitmap mapBitmap = mapBitmapParam;
        if (workout != null && workout.getStartTime() > 0) {
            try {
                int w = mapBitmap.getWidth();
                int h = mapBitmap.getHeight();
                // Canvas needs a mutable bitmap, so the snapshot is copied onto a fresh ARGB_8888
                // one. The original is recycled once the composed image is complete.
                Bitmap tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawBitmap(mapBitmap, 0, 0, null);

                float dip = getResources().getDisplayMetrics().density;

                Paint rectPaint = new Paint();
                rectPaint.setColor(Color.GRAY);
                rectPaint.setAlpha(180);
                rectPaint.setAntiAlias(true);

                // Each column is a third of the width, with 5-pixel gaps. For w = 1080 and density
                // 3, the boxes span 5–355, 365–715 and 725–1075 across and run from 5 to 180 down.
                RectF r1 = new RectF(5, 5, w / 3 - 5, 60 * dip);
                RectF r2 = new RectF(w / 3 + 5, 5, w / 3 * 2 - 5, 60 * dip);
                RectF r3 = new RectF(w / 3 * 2 + 5, 5, w - 5, 60 * dip);

                canvas.drawRoundRect(r1, 0, 0, rectPaint);
                canvas.drawRoundRect(r2, 0, 0, rectPaint);
                canvas.drawRoundRect(r3, 0, 0, rectPaint);

                double speed = 0;
                if (workout.getDuration() > 0) {
                    speed = workout.getDistance() / workout.getDuration() * 3.6;
                }


                Paint textPaint1 = new Paint();
                textPaint1.setColor(Color.WHITE);
                textPaint1.setAntiAlias(true);
                textPaint1.setTextSize(18 * dip);
                // Labels sit on a baseline 20 dp down and values on one 50 dp down, each 10 px
                // inside the left edge of its box.
                canvas.drawText("距离 km", 10, 20 * dip, textPaint1);
                canvas.drawText("时间", w / 3 + 10, 20 * dip, textPaint1);
                canvas.drawText("均速 km/h", w / 3 * 2 + 10, 20 * dip, textPaint1);

                textPaint1.setTextSize(20 * dip);
                // Distance in km, shown to two decimals, so 12340 shows as "12.34".
                double dKm = workout.getDistance() / 1000.0;
                String duration = DurationFormatUtil.formatDuration(workout.getDuration() * 1000L, 2);
                canvas.drawText(decimalFormat.format(dKm), 10, 50 * dip, textPaint1);
                canvas.drawText(duration, w / 3 + 10, 50 * dip, textPaint1);
                canvas.drawText(decimalFormat.format(speed), w / 3 * 2 + 10, 50 * dip, textPaint1);

                // The source snapshot is recycled only after drawing has succeeded. The composed
                // copy then replaces it for sharing.
                mapBitmap.recycle();
                mapBitmap = tempBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // 7: ShareUtil's OTHER_SHARE, the system share sheet
        ShareUtil.shareWorkout(activity, mapBitmap, workout, "map", 7);
    }

    /**
     * This does not touch isFullScreen. Only onFullScreenClick flips that flag.
     */
    public void setFullScreen(boolean fullScreen) {
        //切换全屏显示，全屏时隐藏infopanel
        activity.setFullScreen(fullScreen);
        fullScreenIcon.setImageResource(fullScreen ? R.drawable.fullscreen_back_icon :
                R.drawable.fullscreen_icon);
        // Zoom controls appear only in full screen, because the map's own buttons were hidden in
        // onCreateView.
        zoomView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);

        if (fullScreen) {
            hideInfoPanel();
        } else {
            showInfoPanel();
        }
    }

    /**
     * The panel is made visible before the slide starts so that the animation can be seen. Only
     * when the slide ends is the map re-anchored above the panel, so the map keeps its full height
     * during the slide.
     */
    private void showInfoPanel() {

        SlideAnimation anim = new SlideAnimation(true);
        anim.init(activity, mMapInfoPanel.getHeight(), true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapInfoPanel.clearAnimation();
                mMapInfoPanel.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) bmapView.getLayoutParams();
                l.addRule(RelativeLayout.ABOVE, R.id.history_map_info_panel);
                bmapView.setLayoutParams(l);
            }
        });
        mMapInfoPanel.clearAnimation();
        mMapInfoPanel.setVisibility(View.VISIBLE);
        mMapInfoPanel.startAnimation(anim);
    }

    /**
     * The height is read while the panel is still laid out. The map's anchor to the panel is
     * dropped at once so the map fills the space as the panel slides away, and the panel becomes
     * GONE only when the animation ends.
     */
    private void hideInfoPanel() {

        SlideAnimation anim = new SlideAnimation(true);
        anim.init(activity, mMapInfoPanel.getHeight(), false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapInfoPanel.clearAnimation();
                mMapInfoPanel.setVisibility(View.GONE);
            }
        });
        mMapInfoPanel.clearAnimation();
        mMapInfoPanel.startAnimation(anim);
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) bmapView.getLayoutParams();
        // A value of 0 clears the ABOVE rule.
        l.addRule(RelativeLayout.ABOVE, 0);
        bmapView.setLayoutParams(l);
    }

    private void exportDorrorix(final Workout workout) {
        Dorrorix dorrorix = Dorrorix.getByServerIdAndServerType(workout.getServerId(), 2);
        if (dorrorix != null) {
            App.getInstance().showMessage("此路书已存在");
        } else {
            showLoadingDialog("正在导出...", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long dorrorixId = DorrorixExportUtil.exportWorkout(getActivity(), workout.getId());
                    if (dorrorixId > 0) {
                        Dorrorix dorrorix = Dorrorix.getById(dorrorixId);
                        if (dorrorix != null) {
                            dorrorix.setServerId(workout.getServerId());
                            dorrorix.setServerType(2);
                            dorrorix.setTitle(workout.getTitle());
                            dorrorix.setUserId(workout.getUserId());
                            User user = App.getInstance().getSigninUser();
                            if (user != null) {
                                dorrorix.setUsername(user.getName());
                            }
                            dorrorix.setDistance(workout.getDistance());
                            if (!Strings.isNullOrEmpty(workout.getUuid())) {
                                dorrorix.setUuid(workout.getUuid());
                            }
                            dorrorix.save();
                        }
                    }
                    dismissLoadingDialog();
                }
            }).start();
        }
    }
}
