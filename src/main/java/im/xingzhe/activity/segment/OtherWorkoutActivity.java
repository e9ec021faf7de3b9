/*
 * Shows another user's workout: a map of its track with markers at matched segment ends, summary
 * figures, matched segments, and heart-rate, cadence, speed/altitude, road-type and pace charts,
 * plus like, share and GPX export actions. onCreate reads the workout from the intent, then either
 * adds an empty map for trainer workouts or creates a Baidu or OSM map fragment chosen by a saved
 * preference. onPostCreate asks the presenter to load the workout by server id, and the
 * ISegmentWorkoutView callbacks refreshWorkout and refreshPoint fill the views. loadWorkout is
 * called both from the map's onViewReady and from refreshPoint, so the track is drawn whichever of
 * the two happens first and drawn again by the other. The flags isMapReady, likeWaiting, isSharing
 * and isFullScreen guard against repeated or early actions.
 */
package im.xingzhe.activity.segment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.model.LatLng;
import im.xingzhe.activity.map.MapViewUtil;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.EmptyMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.lib.widget.LockableScrollView;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.SegmentWorkoutPresenterImpl;
import im.xingzhe.mvp.presetner.i.ISegmentWorkoutPresenter;
import im.xingzhe.mvp.view.i.ISegmentWorkoutView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.thread.ThreadPools;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapTileChooseUtils;
import im.xingzhe.util.ui.AnimationAdapter;
import im.xingzhe.view.CadenceLineChartView;
import im.xingzhe.view.CadenceSectionView;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.HeartrateLineChartView;
import im.xingzhe.view.HeartrateSectionView;
import im.xingzhe.view.PaceChatView;
import im.xingzhe.view.RoadTypeSectionView;
import im.xingzhe.view.ShareView;
import im.xingzhe.view.SpeedAltitudeView;
import im.xingzhe.view.UserAvatarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscriber;

/**
 * Clicks on map, share, like and zoom views are dispatched by view id in onClick. Presenter
 * results arrive through the ISegmentWorkoutView methods.
 */
@Deprecated
public class OtherWorkoutActivity extends BaseActivity implements View.OnClickListener, ISegmentWorkoutView {

    private static final String TAG = "OtherWorkoutActivity";

    @InjectView(R.id.scrollView)
    LockableScrollView scrollView;
    @InjectView(R.id.container)
    FrameLayout container;
    @InjectView(R.id.map_content)
    RelativeLayout mapContent;
    @InjectView(R.id.map_loading_progress)
    CircularProgress mapProgress;
    @InjectView(R.id.content_view)
    ViewGroup contentView;
    @InjectView(R.id.other_workout_title_layout)
    RelativeLayout titleLayout;
    @InjectView(R.id.other_workout_title)
    TextView titleView;
    @InjectView(R.id.other_workout_id)
    TextView idView;
    @InjectView(R.id.other_workout_user_name)
    TextView userName;
    @InjectView(R.id.userAvatar)
    UserAvatarView userAvatarView;
    @InjectView(R.id.other_workout_distance)
    TextView distanceView;
    @InjectView(R.id.other_workout_time)
    TextView timeView;
    @InjectView(R.id.other_workout_points)
    TextView pointsView;
    @InjectView(R.id.other_workout_speed)
    TextView speedView;
    @InjectView(R.id.other_workout_altitude)
    TextView altitudeView;
    @InjectView(R.id.other_workout_type_view)
    ImageView typeIconView;
    @InjectView(R.id.other_workout_segment_container)
    ViewGroup segmentContainer;
    @InjectView(R.id.other_workout_info)
    ViewGroup workoutInfoView;
    @InjectView(R.id.speedAltitudeView)
    SpeedAltitudeView speedAltitudeView;
    @InjectView(R.id.roadTypeSectionView)
    RoadTypeSectionView roadTypeSectionView;
    @InjectView(R.id.heartrateChartView)
    HeartrateLineChartView heartrateChartView;
    @InjectView(R.id.heartrateSectionView)
    HeartrateSectionView heartrateSectionView;
    @InjectView(R.id.cadenceChartView)
    CadenceLineChartView cadenceChartView;
    @InjectView(R.id.cadenceSectionView)
    CadenceSectionView cadenceSectionView;
    @InjectView(R.id.paceChartView)
    PaceChatView paceChartView;
    @InjectView(R.id.other_workout_comment_info)
    TextView commentInfo;
    @InjectView(R.id.other_workout_like_icon)
    ImageView likeIcon;
    @InjectView(R.id.other_workout_like_info)
    TextView likeInfo;
    @InjectView(R.id.mapChangeBtn)
    ImageButton mapChangeBtn;
    @InjectView(R.id.fullScreenIcon)
    View fullScreenIcon;
    @InjectView(R.id.zoomView)
    LinearLayout zoomView;
    @InjectView(R.id.zoomIn)
    ImageButton zoomIn;
    @InjectView(R.id.zoomOut)
    ImageButton zoomOut;
    @InjectView(R.id.other_workout_like_bubble)
    TextView likeBubble;
    @InjectView(R.id.bottomContainer)
    ViewGroup bottomContainer;

    /**
     * Built once in initData, with a ShareView whose item clicks go to mShareItemClickListener.
     */
    private ShareDialogMgr mShareDialogMgr;
    /**
     * The current map. The tile chooser can replace it, and it stays null for trainer workouts, so
     * zoom and track drawing check it first.
     */
    private BaseMapFragment mapFragment;
    /**
     * Set only for trainer workouts. Its bitmap stands in for a map snapshot when sharing.
     */
    private EmptyMapFragment emptyMapFragment;
    /**
     * Set in onCreate before initMapListener runs, because initMapListener hands this field to
     * every map fragment, including ones swapped in later.
     */
    private BaseMapFragment.InitListener initListener;
    /**
     * Becomes true in onViewReady and false again whenever afterChanged installs a new fragment.
     * The tile chooser's beforeChange reports this value.
     */
    private boolean isMapReady = false;
    /**
     * Starts as the intent workout or a stub holding only the server id and sport. refreshWorkout
     * replaces it with the loaded one, and like results change it.
     */
    private WorkoutOther workout;
    private ISegmentWorkoutPresenter segmentWorkoutPresenter;
    /**
     * True from the moment a like request is sent until onLikeResult arrives. While it is set,
     * further like clicks are ignored.
     */
    private boolean likeWaiting;
    /**
     * Passed unchanged to both the Baidu and the OSM fragment factories.
     */
    private int locationMode = 1;
    Toolbar toolbar;
    /**
     * Recorded from the toolbar height when entering full screen and reused on exit to slide the
     * toolbar back.
     */
    private int actionBarSize;

    private MapTileChooseUtils mapTileChooser;

    private boolean isFullScreen = false;

    /**
     * Always two decimals: a computed speed of 36 is shown as "36.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    private ShareView.ShareItemClickListener mShareItemClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(final int type) {
            // isSharing stops a second tap from starting another snapshot while one is still being
            // composed.
            if (!isSharing) {
                isSharing = true;
                App.getContext().showMessage("正在处理...");
                if (mapFragment != null) {
                    // The snapshot arrives asynchronously. isSharing is cleared later by the share
                    // subscriber, not here.
                    mapFragment.snapshot(new BaseMapFragment.SnapshotCallback() {
                        @Override
                        public void onSnapShotReady(Bitmap bmp) {
                            shareWorkoutBitmap(bmp, type);
                        }
                    });
                } else if (emptyMapFragment != null) {
                    shareWorkoutBitmap(emptyMapFragment.getEmptyBitmap(), type);
                    // This path composes from the empty-map bitmap without waiting for a snapshot,
                    // and clears the flag as soon as the share call returns.
                    isSharing = false;
                }
                // The dialog is hidden immediately, before the share image is ready.
                mShareDialogMgr.hide();
            }

        }
    };


    /**
     * Cleared only in the share subscriber's onNext and onError, or right after the empty-map
     * path.
     */
    private boolean isSharing;

    /**
     * Combines the map bitmap with snapshots of the info and chart views into one watermarked
     * image, then hands it to the share target given by type.
     */
    private void shareWorkoutBitmap(Bitmap mapBitmap, int type) {
        // These views are passed in this order to the bitmap composer. Views currently hidden by
        // refreshWorkout or refreshPoint are still included in the array.
        View[] charViews = new View[]{workoutInfoView, speedAltitudeView, roadTypeSectionView,
                heartrateChartView, heartrateSectionView, cadenceChartView,
                cadenceSectionView, paceChartView};

        // A fresh User carrying only the author's photo URL is given to the composer, so no other
        // user fields reach it.
        User user = new User();
        user.setPhotoUrl(workout.getUser().getPhotoUrl());

        /* 水印图片生成 */
        SpliceBitmapUtil.generateWatermarkShareBitmap(this, mapBitmap, 1,
                user, workout, charViews)
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isSharing = false;
                    }

                    @Override
                    public void onNext(Bitmap shareBitmap) {
                        CustomShareUtil.shareWorkout(OtherWorkoutActivity.this, shareBitmap, workout, "other_workout", type);
                        isSharing = false;
                    }
                });

        // Counts one share event in analytics when composing starts, whether or not the share
        // later succeeds.
        MobclickAgent.onEventValue(this, "v20_share_other_workout_info", null, 1);
    }

    /**
     * The order matters: the layout is set before ButterKnife.inject so the ids resolve, inject
     * runs before any view field is touched, and initData runs before the sport check because that
     * check reads workout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_workout_detail);
        ButterKnife.inject(this);
        toolbar = setupActionBar(false);
        segmentWorkoutPresenter = new SegmentWorkoutPresenterImpl(this);

        initData();

        // Trainer workouts have no track, so an empty map is shown
        if (workout != null && workout.getSport() == Workout.TYPE_TRAINING) {
            // Full screen only resizes the map, so the toggle is hidden when there is no real map.
            fullScreenIcon.setVisibility(View.GONE);
            emptyMapFragment = EmptyMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.map_container, emptyMapFragment).commit();
            MobclickAgent.onEventValue(this, "v20_check_others_track", null, 1);
            // Returning here leaves mapFragment, mapTileChooser and initListener null.
            // Map-dependent clicks and loadWorkout check for a null mapFragment, so they do
            // nothing.
            return;
        }

        // Defaults are map type 1 (Baidu) and tile type 0 when the preferences were never saved.
        int mapType = SharedManager.getInstance().getInt("map_choose_type", 1);
        int tileType = SharedManager.getInstance().getInt("map_choose_tile", 0);

        if(mapType == 1) {
            // The last known location is converted into the Baidu coordinate system and used as
            // the starting centre at zoom 17.
            LatLng lastLoc = BiCiCoorConverter.earth2Baidu(MapConfigs.getNotNullLastLocation());
            mapFragment = BaiduMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude,
                    false, 17.0F, locationMode, tileType);
        } else {
            // For any other map type, the location is converted with earth2Common and the OSM
            // fragment opens at zoom 15.
            LatLng lastLoc = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
            mapFragment = OsmMapFragment.newInstance(lastLoc.latitude, lastLoc.longitude, false, 15, locationMode, tileType);

        }

        // The chooser receives the button, the map container, the current fragment and tile type.
        // It reports back through this listener when the user picks another map.
        mapTileChooser = new MapTileChooseUtils(this.mapChangeBtn, mapContent, mapFragment, tileType, new MapTileChooseUtils.MapTileChangedListener() {
            @Override
            public boolean beforeChange() {
                return isMapReady;
            }

            @Override
            public void afterChanged(BaseMapFragment newMapFragment, int newType) {
                // The equals check avoids replacing the fragment with itself. Only a genuinely new
                // fragment is rewired and swapped in.
                if(newMapFragment != null && !newMapFragment.equals(mapFragment)) {
                    mapFragment = newMapFragment;
                    // Touch interception must be registered again on each new fragment, so
                    // dragging the map does not scroll the page.
                    mapFragment.addInterceptTouchView(scrollView);
                    initMapListener();
                    // Reset before the replace so that the chooser's beforeChange returns false
                    // until the new map fires onViewReady.
                    isMapReady = false;
                    getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
                }
            }

            @Override
            public void workoutMapIdChangge(long workoutId, int mapId) {
            }
        });
        // Lets the map take touch events from the scroll view around it, so map gestures do not
        // scroll the page.
        mapFragment.addInterceptTouchView(scrollView);
        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment fragment) {
                isMapReady = true;
                // The zoom buttons are only ever turned on here, and only if the map's zoom is
                // strictly inside its limits. Turning them off is left to onZoom.
                if (!zoomIn.isEnabled() && mapFragment.getZoomLevel() < mapFragment.getMaxOrMinZoom(true)) {
                    zoomIn.setEnabled(true);
                }
                if (!zoomOut.isEnabled() && mapFragment.getZoomLevel() > mapFragment.getMaxOrMinZoom(false)) {
                    zoomOut.setEnabled(true);
                }
                // Draws the track as soon as the map can accept overlays. Before refreshPoint has
                // run, this may be the stub workout, which loadWorkout skips if it has no local
                // id.
                loadWorkout(workout);
            }
        };
        // This must follow the initListener assignment above; called earlier, it would attach a
        // null init listener to the fragment.
        initMapListener();
        // Adds the fragment rather than replacing, since nothing occupies map_container yet on
        // this path.
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
        MobclickAgent.onEventValue(this, "v20_check_others_track", null, 1);
    }

    /**
     * Loading starts here by server id, after onCreate has built the views and map. It is skipped
     * only when initData found no workout.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (workout != null) {
            segmentWorkoutPresenter.loadData(workout.getServerId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_other_workout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.export :
                downloadDorrorix();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the workout from the "workout" parcelable extra. Without one, it builds a stub from
     * "workout_id" and "sport_type", and with neither it shows a message and finishes.
     */
    private void initData() {

        WorkoutOther workout = getIntent().getParcelableExtra("workout");
        long workoutServerId = getIntent().getLongExtra("workout_id", 0l);
        int sportType = getIntent().getIntExtra("sport_type", 0);
        if (workout == null) {
            // A server id of 0, which is also the extra's default, counts as missing.
            if (workoutServerId > 0) {
                workout = new WorkoutOther();
                workout.setServerId(workoutServerId);
                workout.setSport(sportType);
            } else {
                App.getContext().showMessage("未找到该轨迹");
                // finish() does not stop this method. Execution continues, workout stays null, and
                // the share dialog is still built below.
                OtherWorkoutActivity.this.finish();
            }
        }
        this.workout = workout;
        mShareDialogMgr = new ShareDialogMgr(this);
        ShareView shareView = new ShareView(this);
        // These share type codes go to ShareView unchanged and come back as the type argument of
        // onItemClick.
        shareView.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
        shareView.setShareItemClickListener(mShareItemClickListener);
        mShareDialogMgr.setContent(shareView);

    }

    /**
     * Fills the header, summary figures, segment list, comment and like counts, feature badge and
     * road-type section from the loaded workout. A null workout leaves everything as it is.
     */
    @Override
    public void refreshWorkout(WorkoutOther workout) {
        if (workout == null) {
            return;
        }
        this.workout = workout;
        // mapProgress is null once refreshPoint has removed it, so the spinner is shown again only
        // if point data has not arrived yet.
        if (mapProgress != null) {
            mapProgress.setVisibility(View.VISIBLE);
        }

        int iconRes = SportTypeResUtil.getHistoryTypeIcon(workout.getSport());
        Drawable typeIcon = ResourcesCompat.getDrawable(getResources(), iconRes, getTheme());
        titleView.setCompoundDrawablesWithIntrinsicBounds(typeIcon, null, null, null);
        titleView.setText(workout.getTitle());
        idView.setText("#" + workout.getServerId());
        userName.setText(workout.getUser().getName());
        userAvatarView.setNormalAvatar(workout.getUser().getPhotoUrl());
        userAvatarView.goToUserInfo(workout.getUserId());
        distanceView.setText(CommonUtil.getFormatDistance(workout.getDistance()));
        // Duration is multiplied by 1000L, turning seconds into the milliseconds DateUtil expects.
        // The long literal keeps the product from overflowing int.
        timeView.setText(DateUtil.format(workout.getDuration() * 1000L, 2));
        pointsView.setText(String.valueOf(workout.getCreditsInt()));

        // Average speed is distance divided by duration, times 3.6. For example, 36000 over 3600
        // gives 10, times 3.6 gives "36.00". A duration of 0 shows "0.00" instead of dividing by
        // zero.
        speedView.setText(decimalFormat.format(workout.getDuration() > 0 ? (workout.getDistance() / (workout.getDuration()) * 3.6) : 0));
        altitudeView.setText(String.valueOf((int) workout.getElevationGain()));

        List<TrackSegment> segments = workout.getTrackSegments();
        if (segments != null && !segments.isEmpty()) {
            segmentContainer.setVisibility(View.VISIBLE);
            // Earlier rows are cleared first, so a second refresh rebuilds the list instead of
            // appending to it.
            segmentContainer.removeAllViews();
            int size = segments.size();

            for (int i = 0; i < size; i++) {
                addSegmentInfo(segments.get(i));
                // A divider goes only between rows. With three segments the container gets row,
                // line, row, line, row.
                if (i < size - 1) {
                    View line = new View(this);
                    line.setBackgroundColor(getResources().getColor(R.color.line_light_grey_color));
                    // The divider is 0.5dp tall and indented 12dp from the left.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dp2px(this, 0.5f));
                    params.leftMargin = DensityUtil.dp2px(this, 12);
                    line.setLayoutParams(params);
                    segmentContainer.addView(line);
                }
            }
        } else {
            segmentContainer.setVisibility(View.GONE);
        }

        int commentCount = workout.getCommentCount();
        // Negative counts are shown as 0. Counts of 100 or more collapse to "99+", so 150 shows
        // "99+" and 42 shows "42".
        if (commentCount < 0) {
            commentCount = 0;
        }
        if (commentCount < 100) {
            commentInfo.setText(getString(R.string.brackets_container_comment, String.valueOf(commentCount)));
        } else if (commentCount >= 100) {
            commentInfo.setText(getString(R.string.brackets_container_comment, "99+"));
        }

        int likeCount = workout.getLikeCount();
        if (likeCount < 0) {
            likeCount = 0;
        }
        if (likeCount < 100) {
            likeInfo.setText(getString(R.string.brackets_container_like, String.valueOf(likeCount)));
        } else if (likeCount >= 100) {
            likeInfo.setText(getString(R.string.brackets_container_like, "99+"));
        }
        // The icon reflects whether the current user has already liked this workout.
        likeIcon.setImageResource(workout.isLike() ? R.drawable.segment_like_clike_button : R.drawable.segment_like_button);

        int cs = workout.getCadenceSource();
        int hs = workout.getHeartSource();
        int ls = workout.getLocSource();
        boolean matched = workout.hasMatchedSegment();
        boolean isThreedWorkout = workout.isThreedWorkout();

        // Cadence, heart-rate and location sources, the matched-segment flag, maximum slope and
        // the threed flag decide the badge. A null drawable hides the image view.
        Drawable drawable = SpliceBitmapUtil.generateWorkoutFeatures(getApplicationContext(), cs, hs, ls, matched, workout.getSlopeGradeMax(), isThreedWorkout);
        if (drawable != null) {
            typeIconView.setVisibility(View.VISIBLE);
        } else {
            typeIconView.setVisibility(View.GONE);
        }
        typeIconView.setImageDrawable(drawable);

        // Shown only for sports other than running and training, and only when at least one of the
        // up, flat or down distances is positive.
        if (workout.getSport() != Workout.TYPE_RUNNING && workout.getSport() != Workout.TYPE_TRAINING &&
                (workout.getUpDistance() > 0 || workout.getFlatDistance() > 0 || workout.getDownDistance() > 0)) {
            roadTypeSectionView.setVisibility(View.VISIBLE);
            roadTypeSectionView.initData(workout);
        } else {
            roadTypeSectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one segment row and appends it to segmentContainer. The row opens
     * SegmentDetailActivity for its segment when clicked.
     */
    private void addSegmentInfo(TrackSegment segment) {
        // Passing the parent with attachToRoot false gives the row layout params from its parent,
        // while addView at the end does the attaching.
        View item = getLayoutInflater().inflate(R.layout.item_other_workout_segment_info, segmentContainer, false);
        TextView titleView = (TextView) item.findViewById(R.id.item_other_workout_segment_title);
        TextView rankView = (TextView) item.findViewById(R.id.item_other_workout_segment_rank);

        titleView.setText(segment.getDorrorixTitle());
        rankView.setText(String.valueOf(segment.getRank()));
        // The segment is kept as the row's tag, and the click handler reads it back from the
        // clicked view instead of capturing it.
        item.setTag(segment);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackSegment segment = (TrackSegment) v.getTag();
                startActivity(new Intent(OtherWorkoutActivity.this,
                        SegmentDetailActivity.class).putExtra("segment", segment));
            }
        });
        segmentContainer.addView(item);
    }

    /**
     * Handles point-level data: removes the map spinner, draws the track or adds an empty map, and
     * sets up the heart-rate, cadence, pace and speed/altitude charts. A null workout does
     * nothing.
     */
    @Override
    public void refreshPoint(final WorkoutOther workout) {
        if (workout == null) {
            return;
        }

        if (mapProgress != null) {
            // The spinner is removed from the layout and the field nulled, so later calls skip
            // this and refreshWorkout no longer shows it.
            mapContent.removeView(mapProgress);
            mapProgress = null;
        }

        boolean isTrainModel = (workout.getSport() == Workout.TYPE_TRAINING);

        if (isTrainModel) {
            // The null check avoids adding a second empty map when onCreate already added one for
            // a trainer workout.
            if (emptyMapFragment == null) {
                fullScreenIcon.setVisibility(View.GONE);
                emptyMapFragment = EmptyMapFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.map_container, emptyMapFragment).commit();
            }
        } else {
            loadWorkout(workout);
        }

        // Reading the extra info runs on a pool thread. Only the chart update is posted back to
        // the UI thread.
        ThreadPools.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final WorkoutExtraInfo info = workout.getWorkoutExtraInfo();
                // Stored values are overwritten and saved when the stored maximum speed is lower
                // than the computed one, or when the maximum altitudes differ.
                if (workout.getMaxSpeed() < info.getMaxSpeed() ||
                        workout.getMaxAltitude() != info.getMaxAltitude()) {
                    workout.setMaxSpeed(info.getMaxSpeed());
                    workout.setMaxAltitude(info.getMaxAltitude());
                    workout.save();
                }

                OtherWorkoutActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The chart needs at least one point, plus either a positive top speed or
                        // some altitude range. A flat ride at zero speed hides it.
                        if (workout.getCountByWorkout() > 0 && (info.getMaxSpeed() > 0 || info.getMinAltitude() != info.getMaxAltitude())) {
                            speedAltitudeView.setVisibility(View.VISIBLE);
                            speedAltitudeView.initData(workout, info);
                        } else {
                            speedAltitudeView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // Heart-rate and cadence charts each appear only when their maximum is positive. A value
        // of 0 means no data, and the charts are hidden.
        int maxHeartRate = workout.getMaxHeartrate();
        if (maxHeartRate > 0) {
            heartrateChartView.setData(workout);
            heartrateChartView.setVisibility(View.VISIBLE);
            heartrateSectionView.initData(workout);
            heartrateSectionView.setVisibility(View.VISIBLE);
        } else {
            heartrateChartView.setVisibility(View.GONE);
            heartrateSectionView.setVisibility(View.GONE);
        }
        int maxCadence = workout.getMaxCadence();
        if (maxCadence > 0) {
            cadenceChartView.setVisibility(View.VISIBLE);
            cadenceChartView.setData(workout);
            cadenceSectionView.initData(workout);
            cadenceSectionView.setVisibility(View.VISIBLE);
        } else {
            cadenceChartView.setVisibility(View.GONE);
            cadenceSectionView.setVisibility(View.GONE);
        }

        PaceHelper paceHelper = new PaceHelper();
        paceHelper.init(workout);
        // This reads as (not running and not walking) or invalid pace. The chart hides for every
        // other sport and for any workout whose pace is not valid.
        if (workout.getSport() != Workout.TYPE_RUNNING && workout.getSport() != Workout.TYPE_WALKING
                || !paceHelper.isPaceValid()) {
            paceChartView.setVisibility(View.GONE);
        } else {
            paceChartView.init(paceHelper);
            paceChartView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the local like state from its value before the request, adjusts the count and saves
     * the workout. Success here means the server accepted the toggle.
     */
    @Override
    public void onLikeResult(boolean succeed) {
        likeWaiting = false;
        if (succeed) {
            MobclickAgent.onEventValue(this, "v20_track_xing", null, 1);
            int count = workout.getLikeCount();
            // If the workout was already liked, the request was an unlike. The count drops by one
            // but never below 0, so 0 stays 0.
            if (workout.isLike()) {
                if (--count < 0) {
                    count = 0;
                }
                likeIcon.setImageResource(R.drawable.segment_like_button);
                workout.setIsLike(0);
                App.getContext().showMessage("取消点赞");
            } else {
                count++;
                likeIcon.setImageResource(R.drawable.segment_like_clike_button);
                workout.setIsLike(1);
            }
            // The new count is written back and displayed without the 99+ cap that refreshWorkout
            // applies.
            workout.setLikeCount(count);
            likeInfo.setText(getString(R.string.brackets_container_like, String.valueOf(count)));
            workout.save();
        } else {
            App.getContext().showMessage("点赞失败，请稍后再试");
        }
    }

    /**
     * Draws the workout's track and one destination marker per matched segment. It does nothing
     * without a local id or a map fragment.
     */
    private void loadWorkout(WorkoutOther workout) {
        if (workout != null && workout.getId() != null && mapFragment != null) {
            mapFragment.drawWorkout(workout, true, true);

            List<TrackSegment> segments = workout.getTrackSegments();
            // Overlay group 8 holds the segment markers. Clearing it first keeps repeated calls
            // from onViewReady and refreshPoint from stacking duplicates.
            mapFragment.clearOverlay(8);
            if (segments != null && !segments.isEmpty()) {
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.marker_segment_destination, getTheme());
                for (TrackSegment segment : segments) {
                    ITrackPoint point = workout.getSegmentDestination(segment);
                    if (point != null) {
                        LatLng loc = new LatLng(point.getLatitude(), point.getLongitude());
                        // Track points are converted to the coordinate system of whichever map
                        // fragment is active: Baidu coordinates for BaiduMapFragment, common ones
                        // otherwise.
                        if(mapFragment instanceof BaiduMapFragment) {
                            loc = BiCiCoorConverter.earth2Baidu(loc);
                        } else {
                            loc = BiCiCoorConverter.earth2Common(loc);
                        }
                        // Markers are anchored at their centre (0.5, 0.5) in group 8, with a null
                        // fourth argument.
                        mapFragment.drawMarker(8,
                                MapViewUtil.toMapPoint(mapFragment, loc),
                                icon, null, 0.5f, 0.5f);
                    }
                }
            }
        }
    }

    /**
     * Attaches the shared initListener and a zoom listener to the current fragment. It runs again
     * for each fragment swapped in by the tile chooser.
     */
    private void initMapListener() {
        if(mapFragment != null) {
            mapFragment.setInitListener(initListener);
            mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {
                @Override
                public void onZoom(float zoom) {
                    // Each button flips only when the zoom crosses its limit. Zoom-in is disabled
                    // at or above the maximum, zoom-out at or below the minimum, and each is
                    // re-enabled once back inside.
                    if (zoomIn.isEnabled()) {
                        if (zoom >= mapFragment.getMaxOrMinZoom(true)) {
                            zoomIn.setEnabled(false);
                        }
                    } else {
                        if (zoom < mapFragment.getMaxOrMinZoom(true)) {
                            zoomIn.setEnabled(true);
                        }
                    }
                    if (zoomOut.isEnabled()) {
                        if (zoom <= mapFragment.getMaxOrMinZoom(false)) {
                            zoomOut.setEnabled(false);
                        }
                    } else {
                        if (zoom > mapFragment.getMaxOrMinZoom(false)) {
                            zoomOut.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onDragMap(Object mapView, boolean isMapMove) {

                }

                @Override
                public void onMapClick(Object mapView, Object latLng) {

                }

                @Override
                public void onMapLongClick(Object mapView, Object latLng) {

                }

                @Override
                public void onMarkerClick(Object Marker) {

                }

                @Override
                public void onPolylineClick(Object polyline) {

                }
            });
        }
    }

    /**
     * Animates between a full-height map and the normal 240dp map, toggling the overlay controls
     * and page chrome to match. Run in both directions, it returns the layout to its starting
     * state.
     */
    private void switchFullScreen(boolean isFull) {
        mapChangeBtn.setVisibility(isFull ? View.VISIBLE : View.GONE);
        zoomView.setVisibility(isFull ? View.VISIBLE : View.GONE);
        titleLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        bottomContainer.setVisibility(isFull ? View.GONE : View.VISIBLE);
        userAvatarView.setVisibility(isFull ? View.GONE : View.VISIBLE);
        // Page scrolling is locked while full screen so the map keeps all gestures.
        scrollView.setScrollable(!isFull);
        if (isFull) {
            // The page is scrolled to the top first, so the growing map starts from a visible
            // position.
            scrollView.scrollTo(0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fullScreenIcon.getLayoutParams();
            // The toggle icon moves up to 112dp from the bottom in full screen and back to 16dp on
            // exit.
            params.setMargins(0, 0, Density.dp2px(this, 16f), Density.dp2px(this, 112f));
            fullScreenIcon.setLayoutParams(params);
            int height = container.getHeight();
            ValueAnimator mapAnim = new ValueAnimator();
            mapAnim.setDuration(300);
            mapAnim.setInterpolator(new LinearInterpolator());
            // Recorded here and reused on exit, which animates the toolbar back by the same
            // amount.
            actionBarSize = toolbar.getHeight();
            PropertyValuesHolder holder_height = PropertyValuesHolder.ofInt("height", mapContent.getHeight(), height);
            // margin runs from 0 to the toolbar height. The toolbar slides up by margin while the
            // scroll view's top margin shrinks by the same amount, so the map fills the space the
            // toolbar leaves.
            PropertyValuesHolder holder_margin = PropertyValuesHolder.ofInt("margin", 0, actionBarSize);
            mapAnim.setValues(holder_height, holder_margin);
            mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = mapContent.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue("height");
                    mapContent.setLayoutParams(params);
                    int margin = (Integer) animation.getAnimatedValue("margin");
                    toolbar.setTranslationY(-margin);
                    ViewGroup.MarginLayoutParams ScrollViewParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                    ScrollViewParams.setMargins(0, actionBarSize - margin, 0, 0);
                    scrollView.setLayoutParams(ScrollViewParams);
                }
            });
            mapAnim.addListener(new AnimatorListenerAdapter() {
                // The map centre is recorded when the animation starts and restored when it ends,
                // so resizing the map does not shift what the user was looking at.
                IGeoPoint center;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    center = mapFragment.getCenter();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mapFragment.moveTo(center.getLatitude(), center.getLongitude());
                    center = null;
                }
            });
            ValueAnimator actionBarAnim = new ValueAnimator();
            actionBarAnim.setIntValues(toolbar.getHeight(), 0);
            actionBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue();
                }
            });
            mapAnim.start();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fullScreenIcon.getLayoutParams();
            params.setMargins(0, 0, Density.dp2px(this, 16f), Density.dp2px(this, 16f));
            fullScreenIcon.setLayoutParams(params);
            // On exit the map returns to a fixed 240dp height, whatever its size before entering
            // full screen.
            int height = Density.dp2px(this, 240f);
            ValueAnimator mapAnim = new ValueAnimator();
            mapAnim.setDuration(300);
            mapAnim.setInterpolator(new LinearInterpolator());
            PropertyValuesHolder holder_height = PropertyValuesHolder.ofInt("height", mapContent.getHeight(), height);
            // This reverses the entry animation: margin falls from the stored toolbar height to 0,
            // bringing the toolbar and scroll view back into place.
            PropertyValuesHolder holder_margin = PropertyValuesHolder.ofInt("margin", actionBarSize, 0);
            mapAnim.setValues(holder_height, holder_margin);
            mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = mapContent.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue("height");
                    mapContent.setLayoutParams(params);
                    int margin = (Integer) animation.getAnimatedValue("margin");
                    toolbar.setTranslationY(-margin);
                    ViewGroup.MarginLayoutParams ScrollViewParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                    ScrollViewParams.setMargins(0, actionBarSize - margin, 0, 0);
                    scrollView.setLayoutParams(ScrollViewParams);
                }
            });
            mapAnim.addListener(new AnimatorListenerAdapter() {
                IGeoPoint center;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    center = mapFragment.getCenter();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mapFragment.moveTo(center.getLatitude(), center.getLongitude());
                    center = null;
                }
            });
            mapAnim.start();
        }
    }

    /**
     * Opens the share dialog only if it is not already showing.
     */
    private void shareWorkout() {
        if (!mShareDialogMgr.isShowing()) {
            mShareDialogMgr.show(true);
        }
    }

    /**
     * Clicks are handled by view id. Zoom clicks are ignored when there is no map fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapChangeBtn :
                mapTileChooser.show();
                break;
            case R.id.fullScreenIcon:
                isFullScreen = !isFullScreen;
                switchFullScreen(isFullScreen);
                break;
            case R.id.other_workout_share:
                shareWorkout();
                break;
            case R.id.other_workout_like:
                // A like request is sent only when none is pending. likeWaiting stays set until
                // onLikeResult clears it.
                if (!likeWaiting) {
                    // The bubble animation plays only when liking, not when unliking. The view is
                    // visible during the animation and invisible afterwards.
                    if (!workout.isLike()){
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.like_bubble_anim);
                        animation.setAnimationListener(new AnimationAdapter() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                super.onAnimationStart(animation);
                                likeBubble.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                likeBubble.setVisibility(View.INVISIBLE);
                            }
                        });
                        likeBubble.startAnimation(animation);
                    }
                    likeWaiting = true;
                    // The request asks for the opposite of the current state. The local state
                    // changes only when onLikeResult reports success.
                    segmentWorkoutPresenter.workoutLike(!workout.isLike());
                }
                break;
            case R.id.zoomIn:
                if(mapFragment != null) {
                    Log.i(TAG, "onClick: zoom in " + mapFragment.getZoomLevel());
                    mapFragment.zoomIn();
                }
                break;
            case R.id.zoomOut:
                if(mapFragment != null) {
                    Log.i(TAG, "onClick: zoom out " + mapFragment.getZoomLevel());
                    mapFragment.zoomOut();
                }
                break;
        }
    }

    /**
     * Back first leaves full screen, and only a second back closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            switchFullScreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showRequestDialog() {
        showMyProgressDialog();
    }

    @Override
    public void closeRequestDialog() {
        closeWaitingDialog();
    }

    /**
     * Exports the workout as a local route. It does nothing if a route with this server id and
     * server type 2 already exists. Otherwise it downloads <serverId>.gpx into the external
     * "dorrorix" directory, imports it, and overwrites the imported record's server id, type, title,
     * author and distance with the workout's.
     */
    private void downloadDorrorix() {
        if (workout == null) {
            return;
        }
        final long serverId = workout.getServerId();
        // An existing record with this server id and server type 2 stops the export with a
        // message, before any download starts.
        Dorrorix dorrorix = Dorrorix.getByServerIdAndServerType(serverId, 2);
        if (dorrorix != null) {
            App.getContext().showMessage("此路书已存在");
            return;
        }
        showMyProgressDialog("正在导出...");
        // A null path means the external directory could not be built, so the progress dialog
        // opened just above is closed again.
        String filePath = FileUtils.buildExternalDirectoryPath("dorrorix");
        if (filePath == null) {
            closeWaitingDialog();
            return;
        }
        String fileName = filePath + File.separatorChar + serverId + ".gpx";
        final File file = new File(fileName);

        // OkHttp calls this callback off the UI thread.
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                App.getContext().showMessage(R.string.network_err);
                closeWaitingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception in writing, importing or saving is caught here and shown as an
                // export failure.
                try {
                    final InputStream inputStream = response.body().byteStream();
                    final OutputStream output = new FileOutputStream(file);
                    try {
                        // The response body is copied to the file in 1024-byte chunks until read
                        // returns -1.
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                    } finally {
                        output.close();
                        inputStream.close();
                    }

                    // A positive id means the import created a record, which is then reloaded so
                    // the workout's fields can overwrite its own.
                    long id = DorrorixUtil.importFile(file);
                    if (id > 0) {
                        Dorrorix dorrorix = Dorrorix.getById(id);
                        if (dorrorix != null) {
                            dorrorix.setServerId(serverId);
                            dorrorix.setServerType(2);
                            dorrorix.setTitle(workout.getTitle());
                            dorrorix.setUserId(workout.getUserId());
                            dorrorix.setUsername(workout.getUser().getName());
                            dorrorix.setDistance(workout.getDistance());

                            // The workout's uuid replaces the record's only when it is non-empty.
                            if (!TextUtils.isEmpty(workout.getUuid())) {
                                dorrorix.setUuid(workout.getUuid());
                            }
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
                    response.close();
                    closeWaitingDialog();
                    App.getContext().sendBroadcast(new Intent("im.xingzhe.com.downDorrorix"));
                }
            }
        };
        // The server type 2 passed here matches the type used for the duplicate check and for the
        // imported record.
        BiciHttpClient.downloadDorrorix(callback, 2, serverId);
    }

    /**
     * The heart-rate and cadence section views are told to release their resources after the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        heartrateSectionView.onDestory();
        cadenceSectionView.onDestory();
    }
}
