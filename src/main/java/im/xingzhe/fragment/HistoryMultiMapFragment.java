/*
 * Shows one workout on a detail-activity tab as a list view: the header holds the map, summary
 * figures, slope, hot and heat blocks, likes, and AI and ReAR entries, and comments are the list
 * rows. The owning WorkoutDetailActivity pushes data in through loadWorkout, loadPoint, loadSlope,
 * onLoadComment, onLoadLike and the like and comment result callbacks, and it also performs the
 * comment and like requests. onViewCreated creates the map fragment. The track is drawn only when
 * both mapReady (set by the map's ready callback) and shareReady (set by loadPoint) are true,
 * whichever arrives second. Pace markers live on overlay 7 and slope markers on overlay 10. 3D
 * generation and the AI authorization requests run through RxJava on the io scheduler and deliver
 * results on the main thread.
 */
package im.xingzhe.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.umeng.analytics.MobclickAgent;

import kotlin.jvm.functions.Function0;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.segment.WorkoutLikeDetailActivity;
import im.xingzhe.activity.slope.SlopeAltitudeChartHelper;
import im.xingzhe.activity.slope.SlopeChartActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.web.ReArWebActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutCommentAdapter;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.databinding.LayoutDialogNoSlopeBinding;
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.LockableListView;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapController2;
import im.xingzhe.map.MapEventListener;
import im.xingzhe.map.MapFactory;
import im.xingzhe.map.MapReadyListener;
import im.xingzhe.map.MapSnapshotListener;
import im.xingzhe.map.util.WorkoutDrawUtil;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.HeatRecordBean;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.model.json.level.RuleConsume;
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DialogXUtils;
import im.xingzhe.util.ReportHelper;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.map.MapTileChooser;
import im.xingzhe.util.map.SlopeIcons;
import im.xingzhe.util.text.ColorClickableSpan;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.AnimationUtil;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.BiciProgressDialog;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.CommentViewHelper;
import im.xingzhe.view.DialogUtils;
import im.xingzhe.view.UserAvatarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.Job;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import im.xingzhe.util.DensityUtils;

/**
 * Implements WorkoutTabPage so the detail activity can feed it workout data and ask for share
 * views. It implements CommentActionListener so the comment bar reports sends and removed
 * @-mentions here, and it is the click listener for almost every header control.
 */
public class HistoryMultiMapFragment extends BaseFragment
        implements View.OnClickListener, WorkoutDetailActivity.WorkoutTabPage, CommentViewHelper.CommentActionListener {
    private View rootView;
    /**
     * Set from the top container's height each time full screen is entered. The exit animation
     * translates back from this value, so it stays 0 until the first entry.
     */
    private int collapseOffset;
    private LockableListView listView;
    private ViewGroup commentContainer;

    /**
     * Holds three avatar slots bound in onCreateView. renderLikes shows the first three likers in
     * them and hides the slots it cannot fill.
     */
    private UserAvatarView[] likeAvatars;
    private List<View> segmentViews;
    private int segmentCount = 0;
    private MapTileChooser mapTileSwitcher;
    /**
     * While true, the map shows tile type 3 instead of mapId, both in hideMapWorkoutFinish and in
     * the map-ready callback.
     */
    private boolean mapHidden = false;
    /**
     * Lets the long press on the info panel trigger a workout refresh only once per fragment
     * instance, because the listener clears it after the first press.
     */
    private boolean refreshEnabled = true;
    private BiciProgressDialog progressDialog;

    /**
     * Current workout. A Workout instance is treated as the signed-in user's own record. Any other
     * IWorkout is cast to WorkoutOther in loadWorkout and shows its own user.
     */
    private IWorkout workout;

    /**
     * A null value means the points are not loaded yet, and drawPaceMarkers starts a load in that
     * case. An empty list means the workout has no pace points.
     */
    private List<PacePoint> pacePoints;

    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Set by loadSlope. Its overview feeds the summary text, its coordinates feed the map markers,
     * and its slopes feed the altitude chart and the chart activity.
     */
    WorkoutSlopeBean slopeBean;

    /**
     * Altitude data for the full-screen chart. When it was never pushed, switchFullScreenState
     * pulls it from the detail activity.
     */
    WorkoutSlopePointBean slopePointBean;

    private SlopeAltitudeChartHelper altitudeChartHelper;

    private WorkoutDetailViews views;

    private AbsMapFragment mapFragment;

    private EmptyMapFragment emptyMapFragment;
    /**
     * Controller received in OnMapReady. After a tile switch it can still belong to the previous
     * map fragment, which is why getReadyMapAdapter compares it with mapFragment.getMapAdapter().
     */
    private MapController2 mapAdapter;
    private int mapType = 1;
    /**
     * Whether pace markers should be visible. The asynchronous loader callback rereads it and
     * drops its result when the user switched the overlay off meanwhile.
     */
    private boolean paceOverlayOn = false;
    /**
     * Set when the AI analysis page is launched. onResume consumes it to ask the activity for
     * fresh lap info once, after the user returns.
     */
    private boolean pendingLapRefresh = false;
    /**
     * Single loader for pace points. It is cancelled before every new load and in onDestroyView,
     * so only the latest request can deliver into live views.
     */
    private final WorkoutPacePointLoader paceLoader = new WorkoutPacePointLoader();

    private MapReadyListener mapReadyListener;
    /**
     * Becomes true in the first OnMapReady. It gates track drawing, the full-screen toggle, tile
     * switching through beforeChange, and tile changes in hideMapWorkoutFinish.
     */
    private boolean mapReady = false;
    /**
     * Tile type of the workout's map. It is refreshed from the workout in several places and
     * replaced by the tile chooser's afterChanged callback.
     */
    private int mapId;
    private boolean slopeChartShown = false;
    private boolean fullScreenShown = false;
    private boolean commentsLoaded = false;
    /**
     * Set by loadPoint once track points are available. It is returned by isShareReady and
     * required, together with mapReady, before loadWorkoutToMap draws anything.
     */
    private boolean shareReady = false;
    /**
     * Coroutine job of the running track draw. It is cancelled before a redraw so two draws never
     * add polylines to the map at the same time.
     */
    private Job drawJob;
    /**
     * Likers shown in the avatar row, in the order onLoadLike leaves them. onLikeResult inserts or
     * removes the signed-in user's entry locally without reloading.
     */
    private List<WorkoutLike> likeList = new ArrayList<>();
    private MapTileChooser.MapTileChangeListener mapTileListener;
    /**
     * Hot value the animator last counted up to. It starts at 0, so the first animation counts
     * from zero, and it is updated when the animation ends.
     */
    private int previousCredits = 0;

    /**
     * Guards both user-record requests, so a second tap while a request is running does nothing.
     * Both subscribers clear it on completion or error.
     */
    private boolean recordLoading = false;
    private String exceptionUrl;

    /**
     * Index of the next comment page to request. Refreshes reset it to 0, and onLoadComment
     * increments it only after a full page of pageSize items arrives.
     */
    private int commentPage = 0;
    private final int pageSize = 10;

    private CommentViewHelper commentHelper;
    private WorkoutCommentAdapter commentAdapter;
    ImageView likeIcon;
    /**
     * Set when a like request is sent and cleared in onLikeResult, so repeated taps cannot send
     * overlapping like requests.
     */
    private boolean likeInFlight;
    private boolean alreadyLiked;
    /**
     * Comment being replied to. onSend passes its user id, or -1 when it is null, and
     * onCommentAtRemove clears it.
     */
    private WorkoutComment replyComment;

    private WorkoutDetailActivity detailActivity;

    private final String tileUrl = "http://tiles.example/styles/dark-matter/{z}/{x}/{y}.png";

    /**
     * Inflates a segment row into segmentContainer without attaching it, fills in the title and
     * the formatted duration, then adds the row as the container's last child.
     */
    private void addSegmentView(TrackSegment trackSegment) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View item = inflater.inflate(R.layout.item_other_workout_segment_info, views.segmentContainer,
                false);
        TextView segmentTitle = (TextView) item.findViewById(R.id.item_other_workout_segment_title);
        TextView segmentRank = (TextView) item.findViewById(R.id.item_other_workout_segment_rank);

        segmentTitle.setText(trackSegment.getDorrorixTitle());
        segmentRank.setText(DateTimeUtil.format(trackSegment.getDuration(), 2));
        // The segment is stored as the view tag, and the click listener reads it back from the
        // clicked view to get the id for the detail screen.
        item.setTag(trackSegment);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackSegment trackSegment = (TrackSegment) v.getTag();
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(HistoryMultiMapFragment.this.getActivity(), trackSegment.getDorrorixId());
            }
        });
        views.segmentContainer.addView(item);
    }

    /**
     * A dialog that was never created is skipped. Any exception from dismiss is caught and
     * printed, so request callbacks can call this at any time without crashing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception epd) {
                epd.printStackTrace();
            }
        }
    }

    /**
     * Remembers the target comment and asks the comment helper to insert an @-mention of its
     * author. The id goes out later in onSend.
     */
    private void replyToComment(WorkoutComment comment) {
        replyComment = comment;
        commentHelper.commentAt(comment.getUserName());
    }

    /**
     * Reloads pace points for the current workout and map, always starting from a cleared overlay
     * 7. Sports that do not use pace hide the toggle instead.
     */
    private void loadPacePoints() {
        // Cancelling first and nulling the list ensures a slow earlier request cannot deliver
        // points of a previous workout after this call.
        paceLoader.cancel();
        pacePoints = null;
        mapAdapter.clearOverlay(7);
        if (!usesPace(workout)) {
            paceOverlayOn = false;
            views.paceSwitchButton.setVisibility(View.GONE);
            views.paceSwitchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_off, 0, 0);
            return;
        }
        // The workout and map controller are captured here so the callback can tell whether either
        // changed while loading. A change means the result belongs to a stale state and is
        // dropped.
        final IWorkout expectedWorkout = workout;
        final MapController2 expectedMap = mapAdapter;
        paceOverlayOn = true;
        // Bound to the map fragment's view lifecycle, so the load ends with that view. mapFragment
        // must therefore be non-null when this runs.
        paceLoader.load(expectedWorkout, mapFragment.getViewLifecycleOwner(), loadedPoints -> {
            if (!paceOverlayOn || workout != expectedWorkout || mapAdapter != expectedMap) {
                return;
            }
            pacePoints = loadedPoints;
            // An empty result hides the toggle and turns the overlay off. A non-empty one shows
            // the toggle and draws the markers immediately.
            views.paceSwitchButton.setVisibility(loadedPoints.isEmpty() ? View.GONE : View.VISIBLE);
            if (loadedPoints.isEmpty()) {
                paceOverlayOn = false;
                views.paceSwitchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_off, 0, 0);
                return;
            }
            drawPaceMarkers();
        });
    }

    /**
     * True only when slope data exists and its overview list has at least one entry. A null bean,
     * null list or empty list all count as no slopes.
     */
    private boolean hasSlopeOverview() {
        return slopeBean != null
                && slopeBean.getSlope_overview() != null
                && slopeBean.getSlope_overview().size() > 0;
    }

    /**
     * Fills the slope block from the overview and draws slope markers. It runs from loadSlope and
     * again from OnMapReady, so markers appear whichever of the two comes last.
     */
    private void drawSlopeOverview() {
        if (hasSlopeOverview()) {
            List<WorkoutSlopeBean.SlopeOverviewBean> slopeOverview = slopeBean.getSlope_overview();
            // drawSlopeMarkers does nothing while mapAdapter is still null. That is the reason
            // OnMapReady repeats this method.
            drawSlopeMarkers();
            views.slopeAnalysisText.setVisibility(View.VISIBLE);

            // 遍历集合
            StringBuilder slopeInfoBuilder = new StringBuilder();
            String maxLevel = "1";
            // Builds text such as count, 个, category, 级坡 joined by 、. For example, entries (2,
            // "3") and (1, "HC") give "2个3级坡、1个HC级坡".
            for (int i = 0; i < slopeOverview.size(); i++) {
                WorkoutSlopeBean.SlopeOverviewBean bean = slopeOverview.get(i);
                slopeInfoBuilder.append(bean.getCount());
                slopeInfoBuilder.append("个");
                slopeInfoBuilder.append(bean.getCategory());
                slopeInfoBuilder.append("级坡");
                if (i != slopeOverview.size() - 1) {
                    slopeInfoBuilder.append("、");
                }
                // 记录最高坡度等级
                String category = bean.getCategory();
                // Tracks the hardest category. "HC" outranks any number and, once seen, stops
                // numeric comparison. Other categories must be integer strings or Integer.valueOf
                // throws. Categories "2", "4", "3" leave "4".
                if (category.equals("HC")) {
                    maxLevel = "HC";
                } else if (!maxLevel.equals("HC")) {
                    if (Integer.valueOf(category) > Integer.valueOf(maxLevel)) {
                        maxLevel = category;
                    }
                }
            }

            views.slopeCountText.setText(slopeInfoBuilder.toString());
            views.slopeLevelIcon.setImageDrawable(SlopeIcons.getLevelIcon(maxLevel));
            views.showAnalysisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSlopeChart();
                }
            });
            views.slopeLayout.setVisibility(View.VISIBLE);
            // Loads the thumbnail with Glide. getSlope_thumbnails must be non-null whenever an
            // overview exists, or this line throws.
            Glide.with(getContext()).load(slopeBean.getSlope_thumbnails().getSlope_thumbnail_with_category()).into(views.slopeThumbnail);
        }
    }

    /**
     * Tells every view registered through addInterceptTouchView, such as the list and the pager,
     * not to intercept the current gesture, so map drags and zooms are not taken over by
     * scrolling.
     */
    private void disallowMapInterceptTouch() {
        ArrayList<ViewGroup> vp = mapFragment.getInterceptTouchView();
        if (!vp.isEmpty()) {
            for (ViewGroup viewGroup : vp) {
                viewGroup.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 绑定通用地图事件回调。
     */
    private void bindMapEvents() {
        mapAdapter.setOnMapEventListener(new MapEventListener() {
            @Override
            public void onCameraChange(boolean isOnCameraChangeFinish) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onPolylineClick(Object Polyline) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onMakerClick(Object Maker) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onZoom(float zoomDegree) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onMapClick(MapController2 mapAdapter, IGeoPoint geoPoint) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onMapLongClick(MapController2 mapAdapter, IGeoPoint geoPoint) {
                disallowMapInterceptTouch();
            }

            @Override
            public void onDragMap(MapController2 mapAdapter, boolean isStart) {
                disallowMapInterceptTouch();
            }
        });
    }

    /**
     * True only for Workout instances. Those are the records this fragment treats as the user's
     * own and editable, with map hiding, AI entry and ReAR.
     */
    private boolean isWorkout(IWorkout workout) {
        return workout != null && workout instanceof Workout;
    }

    /**
     * A null workout counts as not using pace. Otherwise the sport type decides through
     * SportTypeResources.
     */
    private boolean usesPace(IWorkout workout) {
        return workout != null && SportTypeResources.usesPace(workout.getSport());
    }

    /**
     * A null workout counts as training, so loadWorkoutToMap logs instead of drawing and never
     * reaches workout.getCategory().
     */
    private boolean isTrainingMode(IWorkout workout) {
        return workout == null || workout.getSport() == Workout.TYPE_TRAINING;
    }

    /**
     * Draws one marker per pace point on overlay 7, but only while the overlay is on and a live
     * map view exists. A null list starts a load whose callback calls back into this method.
     */
    private void drawPaceMarkers() {
        if (!paceOverlayOn || mapAdapter == null || mapFragment == null || mapFragment.getView() == null) {
            return;
        }
        if (pacePoints == null) {
            loadPacePoints();
            return;
        }
        if (workout != null) {
            mapId = workout.getMapId();
        }
        int km = 0;
        for (PacePoint point : pacePoints) {
            // Type 4 points get no marker. Type 2 is labelled 半 and type 3 is labelled 全. Every
            // other type gets a running number, so types 1, 1, 2, 1 become labels 1, 2, 半, 3.
            if (point.getType() == 4) {
                continue;
            }

            // When the fragment is detached, the application context is used to inflate the marker
            // view, so a late callback can still build the view.
            ContextWrapper activity = getActivity();
            if (activity == null) {
                activity = App.getContext();
            }
            View pacePointView = View.inflate(activity, R.layout.pace_view, null);
            TextView paceTextView = (TextView) pacePointView.findViewById(R.id.paceTextView);
            TextView paceKMView = (TextView) pacePointView.findViewById(R.id.paceKMView);
            paceTextView.setText(point.getPaceFormat());
            if (point.getType() == 2) {
                paceKMView.setText("半");
            } else if (point.getType() == 3) {
                paceKMView.setText("全");
            } else {
                km++;
                paceKMView.setText(String.valueOf(km));
            }

            // Point coordinates are converted from earth coordinates to the map's common system
            // before drawing, and the marker is anchored at its centre (0.5, 0.5).
            IGeoPoint commonPoint = GeoCoorConverter.earth2Common(new GeoPoint(0,
                    point.getLatitude(), point.getLongitude()));
            // A failure on one marker is printed and skipped, so the remaining points are still
            // drawn.
            try {
                mapAdapter.drawMarker(7, commonPoint, pacePointView, 0.5f, 0.5f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        views.paceSwitchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_on, 0, 0);
    }

    /**
     * Turns the pace overlay off. It cancels any pending load so it cannot redraw, clears overlay
     * 7 when a map exists, and switches the toggle icon to off.
     */
    private void resetPaceDisplay() {
        paceLoader.cancel();
        paceOverlayOn = false;
        if (mapAdapter != null) {
            mapAdapter.clearOverlay(7);
        }
        views.paceSwitchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pace_switch_off, 0, 0);
    }

    /**
     * The dialog is created once and then reused. Exceptions from show are caught and printed, so
     * showing it while the window is unavailable does not crash.
     */
    private void showProgress(final String msg) {
        if (progressDialog == null) {
            progressDialog = new BiciProgressDialog(getContext());
        }

        try {
            progressDialog.show(msg);
        } catch (Exception epd) {
            epd.printStackTrace();
        }
    }

    /**
     * The badge shows only for the user's own workouts and only until the hide-map button is first
     * tapped. The preference defaults to true and onClick sets it to false.
     */
    private void updateHiddenRedDot() {
        boolean show = AppPreferences.getInstance().getBoolean("hidden_workout_red_hot", true);
        views.badgeView.setVisibility(show && workout instanceof Workout ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early while the header views are not bound. AiAsteroidAnalysisHelper decides
     * visibility from the workout. The label reads view when the AI result is ready and start
     * otherwise.
     */
    private void updateAiEntry() {
        if (views == null || views.aiAnalysisLayout == null || views.aiAnalysisStartText == null) {
            return;
        }
        boolean workoutReady = isWorkout(workout);
        boolean showEntry = AiAsteroidAnalysisHelper.canShowEntry(workoutReady, workout);
        views.aiAnalysisLayout.setVisibility(showEntry ? View.VISIBLE : View.GONE);
        if (showEntry) {
            views.aiAnalysisStartText.setText(workout.isAiReady()
                    ? R.string.st_ai_asteroid_analysis_view
                    : R.string.st_ai_asteroid_analysis_start);
        }
    }

    /**
     * Only the user's own workouts get the ReAR entry.
     */
    private void updateRearVisibility() {
        boolean visible = isWorkout(workout);
        views.rearLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the wording and target of the exception link and stores the target in exceptionUrl
     * for onClick. The default is the generic help page.
     */
    private void setupExceptionLink() {
        String exceptionStr1 = getString(R.string.workout_exception_part_1);
        String exceptionStr2 = getString(R.string.workout_exception_part_2);
        exceptionUrl = Constants.WORKOUT_EXCEPTION_HELP;
        if (workout instanceof Workout) {
            Workout w = (Workout) workout;
            String distanceStr = CommonUtils.getFormatDistance(w.getDistance());
            // The alternative wording needs zero credits and a formatted distance of at least 1.0.
            // The workout must also be not hidden, or of TYPE_OTHER, or of category 1. For
            // example, credits 0, distance "3.20" and hidden 0 switch to the alternative. The
            // formatted distance must parse as a double.
            if (w.getCreditsInt() == 0 && Double.valueOf(distanceStr) >= 1.0 && (w.getHidden() == 0 || w.getSport() == Workout.TYPE_OTHER || w.getCategory() == 1)) {
                exceptionStr1 = getString(R.string.workout_exception_part_hot_1);
                exceptionStr2 = getString(R.string.workout_exception_part_hot_2);
                exceptionUrl = "https://survey.example/workout-hot";
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(exceptionStr1 + exceptionStr2);
        // Only the second part is clickable. With parts of lengths 10 and 4, the span covers
        // indexes 10 to 14, and the click reaches onClick through ColorClickableSpan with this
        // fragment as listener.
        ssb.setSpan(new ColorClickableSpan(getResources().getColor(R.color.global_blue_color), this),
                exceptionStr1.length(),
                exceptionStr1.length() + exceptionStr2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.exceptionLink.setText(ssb);
        views.exceptionLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A body counts as successful only when it parses as JSON and its code field equals 0.
     * Unparseable bodies return false instead of throwing.
     */
    private boolean isSuccessResponse(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            return JsonValueUtils.getIntegerValue("code", json) == 0;
        } catch (JSONException ignored) {
            return false;
        }
    }

    /**
     * Draws the track and then reloads pace points. It is called from both loadPoint and
     * OnMapReady and returns early until both shareReady and mapReady are true, so exactly the
     * later of the two performs the draw.
     */
    private void loadWorkoutToMap() {
        if (workout != null) {
            mapId = workout.getMapId();
        } else {
            Log.e("loadWorkoutToMap", "workout == null");
        }

        // Training workouts null mapFragment in loadWorkout, so they stop here, as does a map
        // fragment whose view is not created yet.
        if (mapFragment == null || mapFragment.getView() == null) {
            Log.e("loadWorkoutToMap", "mapFragment == null");
            return;
        }
        if (!shareReady || !mapReady)
            return;
        if (isTrainingMode(workout)) {
            Log.e("loadWorkoutToMap", "isTrainingMode");
        } else {
            // Cancelling the previous job before starting a new one keeps a second call, for
            // example after a tile change, from drawing the track twice.
            if (drawJob != null) {
                drawJob.cancel(null);
            }
            // Merged (category 1) and ordinary workouts take the same drawing call and differ only
            // in the log line.
            if (workout.getCategory() == 1) {
                //合并
                Log.e("loadWorkoutToMap", "CATEGORY_MERGE");
                drawJob = WorkoutDrawUtil.Companion.drawWorkout(workout, mapAdapter, mapFragment.getViewLifecycleOwner());
            } else {
                Log.e("loadWorkoutToMap", "NOT CATEGORY_MERGE");
                drawJob = WorkoutDrawUtil.Companion.drawWorkout(workout, mapAdapter, mapFragment.getViewLifecycleOwner());
            }
        }
        loadPacePoints();
    }

    /**
     * Opens the AI analysis web page. The average speed in km/h comes from the workout's average
     * speed, distance and duration, and it is sent together with the rating in the URL.
     */
    private void launchAiAnalysis() {
        FragmentActivity activity = getActivity();
        if (activity == null || workout == null) {
            return;
        }
        double avgSpeedKmh = AiAsteroidAnalysisHelper.resolveAverageSpeedKmh(
                workout.getAvgSpeed(), workout.getDistance(), workout.getDuration());
        String url = AiAsteroidAnalysisHelper.buildAnalysisUrl(workout.getServerId(),
                avgSpeedKmh,
                workout.getWorkoutRating());
        // Set before leaving, so onResume refreshes lap info once the user returns from the
        // analysis page.
        pendingLapRefresh = true;
        GenericJSActivity.Companion.launch(activity,
                getString(R.string.st_ai_asteroid_analysis_title),
                url,
                true,
                false,
                false,
                false);
    }

    /**
     * Shows up to three liker avatars, in list order, and the like count text. A null list leaves
     * the row untouched, including the count.
     */
    private void renderLikes(List<WorkoutLike> likeList, int likeCount) {
        if (likeList == null) {
            return;
        }
        for (int i = 0; i < likeAvatars.length; i++) {
            if (i < likeList.size()) {
                likeAvatars[i].setVisibility(View.VISIBLE);
                likeAvatars[i].setAvatarMode(4);
                likeAvatars[i].setAvatarForUrl(likeList.get(i).getPicUrl());
            } else {
                likeAvatars[i].setVisibility(View.GONE);
            }
        }

        // Count text rules: 0 or less shows none. Above 100 shows "99+". 1 uses the singular
        // format. 2 to 100 use the plural format, so 100 still prints "100" while 101 prints
        // "99+".
        String likeCountStr = likeCount <= 0 ? this.getString(R.string.workout_like_count_none) : likeCount > 100 ? this.getString(R.string.workout_like_count_fm, "99+") : (likeCount < 2 ? this.getString(R.string.workout_like_count_fm, likeCount + "") : this.getString(R.string.workout_like_count_fm_complex, likeCount + ""));
        views.likeCountText.setText(likeCountStr);
    }

    /**
     * Checks run in order: signed in, own workout, uploaded (server id above 0), and entry allowed
     * by the helper. Only then does a ready result open directly, while a missing result first
     * checks for an authorization record.
     */
    private void handleAiAnalysisClick() {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        boolean workoutReady = isWorkout(workout);
        if (!workoutReady) {
            return;
        }
        if (workout.getServerId() <= 0) {
            toast(R.string.mine_history_toast_upload_first);
            return;
        }
        if (!AiAsteroidAnalysisHelper.canShowEntry(true, workout)) {
            return;
        }
        if (workout.isAiReady()) {
            launchAiAnalysis();
        } else {
            requestAiAuthorizationRecord();
        }
    }

    /**
     * Training workouts and workouts without a server id get a toast. Otherwise the ReAR page
     * opens with the toolbar disabled.
     */
    private void openReAr() {
        IWorkout currentWorkout = workout;
        if (currentWorkout == null) {
            return;
        }
        if (currentWorkout.getSport() == Workout.TYPE_TRAINING) {
            toast("ReAR仅支持户外运动轨迹");
            return;
        }
        if (currentWorkout.getServerId() <= 0) {
            toast("轨迹还未同步，无法查看ReAR");
            return;
        }
        Intent intent = new Intent(getActivity(), ReArWebActivity.class);
        // Locale.ENGLISH keeps the server id formatted with ASCII digits whatever the device
        // locale.
        intent.putExtra("web_url", String.format(Locale.ENGLISH, Constants.URL_RE_AR, currentWorkout.getServerId()));
        intent.putExtra("can_toolbar", false);
        intent.putExtra("title", getString(R.string.entry_challenge));
        startActivity(intent);
    }

    /**
     * Asks the server for a type 5 user record. When one exists, analysis opens directly. When
     * none exists, the authorization dialog opens so the user can create one.
     */
    private void requestAiAuthorizationRecord() {
        if (recordLoading) {
            return;
        }
        recordLoading = true;
        showProgress(getString(R.string.dialog_loading));
        Call call = BiciHttpClient.getUserRecord(5);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // recordLoading and the progress dialog are reset both here and in
                        // onError, so the guard cannot stay stuck after either outcome.
                        recordLoading = false;
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        recordLoading = false;
                        dismissProgress();
                        toast(R.string.network_request_failed);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        if (AiAsteroidAnalysisHelper.hasAuthorizationRecord(responseBody)) {
                            launchAiAnalysis();
                            return;
                        }
                        showAuthorizationDialog();
                    }
                });
    }

    /**
     * Creates the type 5 user record after the user agrees in the dialog. Analysis opens only when
     * the response code is 0. Any other code and network errors give the same failure toast.
     */
    private void requestCreateUserRecord() {
        if (recordLoading) {
            return;
        }
        recordLoading = true;
        showProgress(getString(R.string.dialog_loading));
        Call call = BiciHttpClient.createUserRecord(5);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        recordLoading = false;
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        recordLoading = false;
                        dismissProgress();
                        toast(R.string.mine_profile_toast_3rd_auth_failed);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        if (isSuccessResponse(responseBody)) {
                            launchAiAnalysis();
                        } else {
                            toast(R.string.mine_profile_toast_3rd_auth_failed);
                        }
                    }
                });
    }

    /**
     * Moves the full-screen button and zoom controls up when the altitude chart is visible: 220dp
     * and 140dp from the bottom instead of 112dp and 16dp. Both keep a 16dp right margin.
     */
    private void adjustMarginsForSlope(boolean showChart) {
        int bottomMargin110 = 112;
        int bottomMargin230 = 220;
        int bottomMarginMall = 16;
        int bottomMargin130 = 140;
        int targetView110 = showChart ? bottomMargin230 : bottomMargin110;
        int targetViewMall = showChart ? bottomMargin130 : bottomMarginMall;

        // 调整 fullScreenIcon 的底部边距
        RelativeLayout.LayoutParams params110 = (RelativeLayout.LayoutParams) views.fullScreenIcon.getLayoutParams();
        params110.setMargins(0, 0, DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), targetView110));
        views.fullScreenIcon.setLayoutParams(params110);

        // 调整 zoomLayout 的底部边距
        RelativeLayout.LayoutParams paramsMall = (RelativeLayout.LayoutParams) views.zoomLayout.getLayoutParams();
        paramsMall.setMargins(0, 0, DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), targetViewMall));
        views.zoomLayout.setLayoutParams(paramsMall);
    }

    /**
     * Shows the authorization bottom dialog when the fragment is still attached. Agreement is
     * checked by default, and creating the record is requested only from the positive button while
     * it stays checked.
     */
    private void showAuthorizationDialog() {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }

        // A one-element array lets the anonymous classes below change the checked state they
        // share.
        final boolean[] isChecked = {true};
        DialogXUtils.showBottomCustomConfirmDialog(
                "",
                null,
                new OnBindView<BottomDialog>(R.layout.layout_dialog_ai_asteroid_authorization) {
                    @Override
                    public void onBind(BottomDialog dialog, View v) {
                        CheckBox cbAgreement = v.findViewById(R.id.cb_ai_authorization_agreement);
                        View agreementRow = v.findViewById(R.id.ai_authorization_agreement_row);
                        if (cbAgreement != null) {
                            cbAgreement.setChecked(isChecked[0]);
                            // The checkbox itself ignores taps, so the whole agreement row is the
                            // single toggle and the checkbox and agree button cannot get out of
                            // step.
                            cbAgreement.setClickable(false);
                            cbAgreement.setFocusable(false);
                        }
                        setAgreeButtonState(dialog.getDialogImpl().btnSelectPositive, isChecked[0]);

                        View.OnClickListener toggleAgreement = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cbAgreement == null) {
                                    return;
                                }
                                isChecked[0] = !isChecked[0];
                                cbAgreement.setChecked(isChecked[0]);
                                setAgreeButtonState(dialog.getDialogImpl().btnSelectPositive, isChecked[0]);
                            }
                        };
                        if (agreementRow != null) {
                            agreementRow.setOnClickListener(toggleAgreement);
                        }
                    }
                },
                new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        // When agreement is unchecked, no request is made. The agree button is
                        // also disabled in that state by setAgreeButtonState.
                        if (!isChecked[0]) {
                            return true;
                        }
                        requestCreateUserRecord();
                        return false;
                    }
                },
                new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return false;
                    }
                },
                getString(R.string.st_ai_asteroid_authorization_agree),
                getString(R.string.st_ai_asteroid_authorization_disagree),
                activity,
                true
        );
    }

    /**
     * Disables the agree button and fades it to half opacity while agreement is unchecked. A null
     * button is ignored.
     */
    private void setAgreeButtonState(TextView agreeText, boolean isChecked) {
        if (agreeText == null) {
            return;
        }
        agreeText.setEnabled(isChecked);
        agreeText.setAlpha(isChecked ? 1.0f : 0.5f);
    }

    /**
     * Requests the 3D version of the uploaded workout. On success it stores the returned 3D URL on
     * the workout, saves it and notifies the activity. needCreditsConsume picks the success toast,
     * and isAutoGenerate suppresses that toast.
     */
    public void generate3DDorrorix(boolean needCreditsConsume, boolean isAutoGenerate) {
        Call call = BiciHttpClient.requestWorkoutTo3D(workout.getServerId());
        rx.Observer<String> observer = new Subscriber<String>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                App.getContext().showMessage(R.string.mine_level_toast_workout_3d_failed);
            }

            @Override
            public void onNext(String jsonString) {
                AppLog.v("Dorrorix3D", "generate3DDorrorix, response = " + jsonString);
                // Any non-zero code, malformed JSON or network error shows the same failure
                // message, and the workout is left unchanged.
                if (!isSuccessResponse(jsonString)) {
                    App.getContext().showMessage(R.string.mine_level_toast_workout_3d_failed);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject data = JsonValueUtils.getObjectValue("data", jsonObject);
                    JsonValueUtils.getIntegerValue("credits", data);
                    JsonValueUtils.getIntegerValue("counts", data);
                    String threedWorkout = JsonValueUtils.getStringValue("threed_workout", data);
                    AppLog.v("Dorrorix3D", "generate3DDorrorix, threedWorkout = " + threedWorkout);
                    workout.setThreedWorkout(threedWorkout);
                    workout.save();
                    detailActivity.notifyWorkoutModify();
                    if (!isAutoGenerate) {
                        processPermissionResponse(needCreditsConsume);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    App.getContext().showMessage(R.string.mine_level_toast_workout_3d_failed);
                }
            }
        };
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sign-in comes first. Users with the pro benefit generate immediately without a toast. Users
     * holding permission 2 get the free-ticket confirmation. All others get the credits
     * confirmation.
     */
    public void generate3DDorrorixWithCheck() {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        ProPerms proPerms = ProPerms.getProPerms();
        if (proPerms != null && proPerms.getBenefitCan() == 1) {
            generate3DDorrorix(false, true);
            return;
        }
        if (LevelPermissionManager.getInstance().checkPermission(2)) {
            showGenerate3DComfirmDialog();
        } else {
            showCreditsDialog();
        }
    }

    /**
     * Fills the heat block from a server response. It is hidden for workouts without credits or
     * with a start time not after the fixed cutoff, and hidden for any response code other than 0
     * or 1.
     */
    public void getHeatRecordForDate(ServerCodeJson json) {
        if (workout.getCreditsInt() <= 0 || workout.getStartTime() <= DateTimeUtil.getMilliscond("2018.09.04")) {
            views.heatLayout.setVisibility(View.GONE);
            return;
        }
        views.heatButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoWebBrowser(HistoryMultiMapFragment.this.getActivity(), "https://heat.example/home", "", true);
            }
        });
        views.heatNoticeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoWebBrowser(HistoryMultiMapFragment.this.getActivity(), "https://heat.example/home", "", true);
            }
        });
        // Code 1 shows the open texts. Code 0 with records shows the receive texts only when
        // unreceived heat is above 0 and otherwise keeps the current texts. Code 0 with no records
        // picks settling or received from DateTimeUtil.isHeatSettled on the end time.
        if (json.getCode() == 1) {
            views.heatText.setText(R.string.workout_heat_open);
            views.heatButtonText.setText(R.string.workout_heat_btn_open);
        } else if (json.getCode() == 0) {
            List<HeatRecordBean> list = json.getData(HeatRecordBean.class);
            if (list.size() > 0) {
                HeatRecordBean heatRecordBean = list.get(0);
                if (heatRecordBean.getNotReceivedHeat() > 0) {
                    views.heatText.setText(R.string.workout_heat_settled);
                    views.heatButtonText.setText(R.string.workout_heat_btn_receive);
                    return;
                }
                return;
            } else if (DateTimeUtil.isHeatSettled(workout.getEndTime())) {
                views.heatText.setText(R.string.workout_heat_settling);
                views.heatButtonText.setText(R.string.workout_heat_btn_detail);
                return;
            } else {
                views.heatText.setText(R.string.workout_heat_receive_success);
                views.heatButtonText.setText(R.string.workout_heat_btn_detail);
                return;
            }
        } else {
            views.heatLayout.setVisibility(View.GONE);
            return;
        }
    }

    public AbsMapFragment getMapFragment() {
        return this.mapFragment;
    }

    public MapTileChooser.MapTileChangeListener getMapTileChangedListener() {
        return this.mapTileListener;
    }

    /**
     * Switches the header into share styling before returning the views to capture: the info panel
     * and, when segments are visible, a null entry followed by the segment container.
     */
    @Override
    public List<View> getShareViews() {
        shareState(true);
        List<View> shareViews = new ArrayList<View>(3);
        shareViews.add(views.infoPanel);
        if (views.segmentContainer.getVisibility() == View.VISIBLE) {
            shareViews.add(null);
            shareViews.add(views.segmentContainer);
        }
        return shareViews;
    }

    /**
     * Falls back to 0 while no workout is loaded.
     */
    public int getWorkoutMapId() {
        return (workout != null) ? workout.getMapId() : 0;
    }

    /**
     * Opens the stored 3D URL. The title falls back to the generated default title when the
     * workout has none.
     */
    public void goto3DDorrorix() {
        String threedWorkUrl = workout.getThreedWorkout();
        String title = (!TextUtils.isEmpty(workout.getTitle()))
                ? workout.getTitle()
                : WorkoutTitleBuilder.buildWorkoutDefaultTitle(getActivity(), workout);
        GenericJSActivity.Companion.launch(getActivity(), title, threedWorkUrl, "3d_gopro", false);
    }

    /**
     * Stores the hidden state, then on the UI thread dismisses the progress shown by the hide-map
     * tap, switches tiles when the map is ready, and updates the icon and label.
     */
    public void hideMapWorkoutFinish(boolean isHide) {
        mapHidden = isHide;
        this.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (mapReady) {
                    if (mapHidden) {
                        mapAdapter.changeMapTile(3);
                    } else {
                        mapAdapter.changeMapTile(mapId);
                    }
                }
                views.mapHideIcon.setImageResource(isHide ? R.drawable.ic_map_hide : R.drawable.ic_map_show);
                views.mapHideText.setText(isHide ? R.string.history_map_hided : R.string.history_map_hide);
                // Only the user's own workouts show the tile-change button, and only while the map
                // is not hidden.
                if (workout instanceof Workout) {
                    views.mapChangeButton.setVisibility(isHide ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public boolean isHideMap() {
        return mapHidden;
    }

    @Override
    public boolean isShareReady() {
        return shareReady;
    }

    /**
     * Runs once track points are available. It records them as share-ready and removes the loading
     * spinner from the map area one time by nulling the reference, then attempts the draw.
     */
    @Override
    public void loadPoint(IWorkout workout) {
        if (workout != null && isAdded() && !isDetached()) {
            this.workout = workout;
            this.shareReady = true;
            if (views.mapLoadingProgress != null) {
                views.mapContent.removeView(views.mapLoadingProgress);
                views.mapLoadingProgress = null;
            }
            loadWorkoutToMap();
        }
    }

    /**
     * Stores the slope data and refreshes the slope block. Markers are drawn only when a map
     * controller already exists.
     */
    public void loadSlope(final WorkoutSlopeBean slopeBean) {
        this.slopeBean = slopeBean;
        drawSlopeOverview();
    }

    /**
     * Only the point data is kept. switchFullScreenState reads it when it builds the altitude
     * chart.
     */
    public void loadSlopePoint(final long workoutId, final WorkoutSlopeBean slopeBean, WorkoutSlopePointBean slopePointBean) {
        this.slopePointBean = slopePointBean;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void loadWorkout(final IWorkout workout) {
        if (workout != null && isAdded() && !isDetached()) {
            this.workout = workout;
            // Registers the intercept views again and places the map fragment in map_container.
            // commitAllowingStateLoss lets this run even after the activity saved its state.
            if (mapFragment != null) {
                mapFragment.addInterceptTouchView(detailActivity.getPager());
                mapFragment.addInterceptTouchView(listView);
                this.getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitAllowingStateLoss();
            }

            if (views.mapLoadingProgress != null) {
                views.mapLoadingProgress.setVisibility(View.VISIBLE);
            }

            // Training workouts skip map hiding and the exception link, since their map is
            // replaced further down.
            if (workout.getSport() != Workout.TYPE_TRAINING) {
                hideMapWorkoutFinish(workout.getMapHidden() == 1);
                setupExceptionLink();
            }

            AvatarMedals.showAvatarMedal(null, views.medalContainer, null, false, getActivity(),
                    null, null, null);

            String picUrl = null;
            // Own workouts show the signed-in user's profile and the hide-map button. Other
            // workouts show the WorkoutOther's user and hide that button. Nothing is changed when
            // the respective user is null.
            if (workout instanceof Workout) {
                User signinUser = App.getContext().getSigninUser();
                if (signinUser != null) {
                    picUrl = signinUser.getPhotoUrl();
                    views.userName.setText(signinUser.getName());
                    views.userAvatar.setUserLevelText(signinUser.getLevel());
                    views.userAvatar.goToUserInfo(workout.getUserId());
                    if(TextUtils.isEmpty(signinUser.getProName())) {
                        views.userAvatar.isShowAvatarFrame(false);
                        views.userAvatar.setProTitle(null);
                    }else {
                        views.userAvatar.isShowAvatarFrame(true);
                        views.userAvatar.setProTitle(signinUser.getProName());
                    }
                    AvatarMedals.showAvatarMedal(signinUser.getMedalSmall(), views.medalContainer,
                            signinUser.getPlateNum(),
                            !TextUtils.isEmpty(signinUser.getProName()),
                            getActivity(), signinUser.getUserAvatarMedals(),
                            signinUser.getLicenseNumberSkin(), signinUser.getLicenseNumberColor());
                    views.mapHideLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ServerUser user = ((WorkoutOther) workout).getUser();
                if (user != null) {
                    picUrl = user.getPhotoUrl();
                    views.userAvatar.setUserLevelText(user.getLevel());
                    if(TextUtils.isEmpty(user.getProName())) {
                        views.userAvatar.setProTitle(null);
                        views.userAvatar.isShowAvatarFrame(false);
                    }else {
                        views.userAvatar.setProTitle(user.getProName());
                        views.userAvatar.isShowAvatarFrame(true);
                    }
                    views.userName.setText(user.getName());
                    AvatarMedals.showAvatarMedal(user.getMedalSmall(), views.medalContainer,
                            user.getPlateNum(),
                            !TextUtils.isEmpty(user.getProName()),
                            getActivity(), user.getUserAvatarMedals(),
                            user.getLicenseNumberSkin(), user.getLicenseNumberColor());
                    views.mapHideLayout.setVisibility(View.GONE);
                }
            }

            // Only a non-empty picture URL replaces the avatar, so a missing user leaves the
            // current avatar in place.
            if (!TextUtils.isEmpty(picUrl)) {
                views.userAvatar.setAvatarMode(3);
                views.userAvatar.setAvatarForUrl(picUrl);
            }

            Drawable deviceIconDrawable = ShareImageHelper.generateWorkoutFeatures(App.getContext(), workout);
            views.deviceIcon.setImageDrawable(deviceIconDrawable);

            if (TextUtils.isEmpty(workout.getTitle())) {
                views.titleText.setText(WorkoutTitleBuilder.buildWorkoutDefaultTitle(getActivity(), workout));
                views.titleText.setTextColor(getActivity().getResources().getColor(R.color.history_item_unit_text_color));
            } else {
                views.titleText.setText(workout.getTitle());
                views.titleText.setTextColor(getActivity().getResources().getColor(R.color.history_item_date_text_color));
            }

            String distance = CommonUtils.getFormatDistance(workout.getDistance());
            // The duration is multiplied by 1000 before formatting, so it is treated as seconds
            // and formatted from milliseconds.
            String duration = DateTimeUtil.format(workout.getDuration() * 1000L, 2);
            int fontSize = DensityUtils.dp2px(App.getContext(), 10);
            views.biciTag.setVisibility(workout.getMaxCadence() > 0 && workout.getCadenceSource() == Workout.CADENCE_SOURCE_BICI ? View.VISIBLE : View.GONE);
            views.distanceText.setText(TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_km_with_space, distance), fontSize, distance.length(), 3));
            views.durationText.setText(duration);

            // Uploaded merged workouts (category 1) show the merge icon instead of the hot value.
            // Other uploaded workouts show the hot value in red. Workouts not yet uploaded show
            // the not-uploaded text in grey.
            if(workout.getServerId() > 0 && workout.getCategory() == 1) {
                views.mergeProIcon.setVisibility(View.VISIBLE);
                views.hotLayout.setVisibility(View.GONE);
            }else if(workout.getServerId() > 0) {
                views.mergeProIcon.setVisibility(View.GONE);
                views.hotLayout.setVisibility(View.VISIBLE);
                if(workout.getCreditsInt() == 0) {
                    CharSequence hotSequence = TextFormatUtils.formatSize(getString(R.string.hot_placeholder, "0"), DensityUtils.dp2px(App.getContext(), 16), 1, 2);
                    views.hotText.setText(hotSequence);
                }else {
                    // Animates only when credits changed since the last animation and no animation
                    // is running. Duration is atan(credits × 0.1) × 4000 / π ms, rising toward
                    // 2000: credits 10 give 1000 ms, and credits 100 give about 1873 ms, after a
                    // 500 ms delay.
                    if(workout.getCreditsInt() != previousCredits) {
                        if(!views.hotAnimator.isStarted()) {
                            views.hotAnimator.cancel();
                            views.hotAnimator.setStartDelay(500);
                            double angle = Math.atan(workout.getCreditsInt() * 0.1);
                            views.hotAnimator.setDuration((long) (angle * 4000 / Math.PI));
                            views.hotAnimator.start();
                        }
                    }
                }
                views.hotText.setTextColor(getResources().getColor(R.color.club_common_red));
            }else {
                views.mergeProIcon.setVisibility(View.GONE);
                views.hotLayout.setVisibility(View.VISIBLE);
                String hot = getString(R.string.hot_not_upload);
                views.hotText.setText(TextFormatUtils.formatSize(hot, DensityUtils.dp2px(App.getContext(), 16), 0, 3));
                views.hotText.setTextColor(getResources().getColor(R.color.grey_999999));
            }

            // Distance divided by duration times 3.6 converts metres per second to km/h: 36000
            // over 3600 gives 36.0. A zero duration gives "0.0" instead of dividing.
            String avgSpeed = decimalFormat.format(workout.getDuration() > 0 ? workout.getDistance() / workout.getDuration() * 3.6 : 0); // km/h
            String elevationGain = String.valueOf((int) workout.getElevationGain());
            // Calories are divided by 1000 and rounded to a whole number, then printed with one
            // decimal: 523400 becomes "523.0".
            String calories = decimalFormat.format(Math.round(workout.getCalorie() * 1.0f / 1000));
            String strAverageTitle;
            String strDistributionTitle;
            CharSequence strAverageValue;
            CharSequence strDistributionValue;
            // Walking and hiking show calories and climb. Running shows calories and pace.
            // Training and every other sport show average speed and climb.
            switch (workout.getSport()) {
                case Workout.TYPE_WALKING:
                case Workout.TYPE_HIKING:
                    strAverageTitle = getString(R.string.calorie);
                    strDistributionTitle = getString(R.string.elevation_gain);
                    strAverageValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_calorie, calories), fontSize, calories.length(), 5);
                    strDistributionValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_m_with_space, elevationGain), fontSize, elevationGain.length(), 2);
                    break;
                case Workout.TYPE_RUNNING:
                    strAverageTitle = getString(R.string.calorie);
                    strDistributionTitle = getString(R.string.pace);
                    strAverageValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_calorie, calories), fontSize, calories.length(), 5);
                    strDistributionValue = CommonUtils.formatPace(workout.getDistance() / workout.getDuration());
                    break;
                case Workout.TYPE_TRAINING:
                    strAverageTitle = getString(R.string.avg_speed);
                    strDistributionTitle = getString(R.string.elevation_gain);
                    strAverageValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_km_h, avgSpeed), fontSize, avgSpeed.length(), 5);
                    strDistributionValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_m_with_space, elevationGain), fontSize, elevationGain.length(), 2);
                    // Training replaces the map with an EmptyMapFragment and nulls mapFragment.
                    // Later map actions guarded by null checks then do nothing, and snapshot
                    // returns the empty bitmap.
                    if (mapFragment != null) {
                        views.mapChangeLayout.setVisibility(View.GONE);
                        views.fullScreenIcon.setVisibility(View.GONE);
                        emptyMapFragment = EmptyMapFragment.newInstance();
                        this.getChildFragmentManager().beginTransaction().replace(R.id.map_container, emptyMapFragment).commitAllowingStateLoss();
                        mapFragment = null;
                    }
                    break;
                default:
                    strAverageTitle = getString(R.string.avg_speed);
                    strDistributionTitle = getString(R.string.elevation_gain);
                    strAverageValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_km_h, avgSpeed), fontSize, avgSpeed.length(), 5);
                    strDistributionValue = TextFormatUtils.formatSize(this.getString(R.string.str_fm_unit_m_with_space, elevationGain), fontSize, elevationGain.length(), 2);
                    break;
            }
            int sportIconRes = SportTypeResources.getHistoryTypeIcon(workout.getSport());
            views.sportTypeIcon.setImageResource(sportIconRes);
            views.avgSpeedTitle.setText(strAverageTitle);
            views.elevationGainTitle.setText(strDistributionTitle);
            views.avgSpeedText.setText(strAverageValue);
            views.elevationGainText.setText(strDistributionValue);

            setLike(workout.isLike());

            // Comments are requested only on the first bind. Later refreshes go through
            // refreshComment or the adapter's load-more callback.
            if (!commentsLoaded) {
                detailActivity.requestComment(commentPage, pageSize);
                commentsLoaded = true;
            }
            updateRearVisibility();
            updateAiEntry();
        }
    }

    /**
     * Forwards results to the comment helper so it can handle the activities it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        commentHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detailActivity = (WorkoutDetailActivity) activity;
    }

    /**
     * Returns true when the back press was used to leave full screen, and false to let the
     * activity handle it.
     */
    public boolean onBackPress() {
        if (fullScreenShown) {
            fullScreenShown = false;
            switchFullScreenState(fullScreenShown);
            return true;
        }
        return false;
    }

    /**
     * Routes every registered click by view id. Map actions return early when no map fragment
     * exists, for example for training workouts.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.mapChangeBtn) {
            if (mapFragment == null) {
                return;
            }
            long workoutId = 0;
            boolean whiteMap = false;
            if (workout != null) {
                workoutId = workout.getServerId();
                mapId = workout.getMapId();
                if (workout instanceof Workout) {
                    whiteMap = true;
                }
            }
            // A new chooser is built for each tap with the current map id and listener. Tile
            // overlays are only offered for the user's own workouts, and slope markers are redrawn
            // after the chooser's action.
            mapTileSwitcher = new MapTileChooser(views.mapChangeButton,
                    this.views.mapContent, mapFragment, mapId, mapTileListener, workoutId, true, whiteMap);
            mapTileSwitcher.show(() -> drawSlopeMarkers());
        } else if (viewId == R.id.fullScreenIcon) {
            if (!mapReady) {
                return;
            }
            fullScreenShown = !fullScreenShown;
            switchFullScreenState(fullScreenShown);
        } else if (viewId == R.id.workout_like_count) {
            if (workout == null)
                return;
            Intent intent = new Intent(getActivity(), WorkoutLikeDetailActivity.class);
            intent.putExtra("workoutId", workout.getServerId());
            startActivity(intent);
        } else if (viewId == R.id.dorrorix3DBtn) {
            // Opens the existing 3D track, or runs the permission checks to generate one.
            if (workout.isThreedWorkout()) {
                goto3DDorrorix();
            } else {
                generate3DDorrorixWithCheck();
            }
        } else if (viewId == R.id.zoomIn) {
            if (mapFragment == null) {
                return;
            }
            mapAdapter.zoomIn();
        } else if (viewId == R.id.zoomOut) {
            if (mapFragment == null) {
                return;
            }
            mapAdapter.zoomOut();
        } else if (viewId == R.id.paceSwitchBtn) {
            // Toggling on draws from cached points, or starts a load when none are cached.
            // Toggling off cancels loading and clears overlay 7.
            paceOverlayOn = !paceOverlayOn;
            if (paceOverlayOn) {
                drawPaceMarkers();
            } else {
                resetPaceDisplay();
            }
        } else if (viewId == R.id.workout_detail_exception_link) {
            FragmentActivity activity = getActivity();
            if (activity != null && exceptionUrl != null) {
                IntentUtils.gotoWebBrowser(activity, exceptionUrl, null);
            }
        } else if (viewId == R.id.comment_like) {
            // Only unliked workouts send a request, and only while none is in flight. The bubble
            // animation plays at once, and the icon changes when onLikeResult reports success.
            if (alreadyLiked) {
                toast(R.string.toast_already_liked);
            } else if (!likeInFlight) {
                ViewerUtils.showLikeBubbleAnimation(v);
                likeInFlight = true;
                detailActivity.requestLike(true);
            }
        } else if (viewId == R.id.rl_map_hide) {
            if (mapFragment == null) {
                return;
            }
            // The analytics event and the red-dot flag are handled before the sign-in check, so
            // the badge disappears even when sign-in is required first.
            MobclickAgent.onEventValue(App.getContext(), "v30_track_hiddenmap", null, 1);
            AppPreferences.getInstance().setValue("hidden_workout_red_hot", false);
            updateHiddenRedDot();

            if (!App.getContext().isUserSignin()) {
                App.getContext().userSignin();
                return;
            }
            // Only own workouts can be hidden. The progress shown here is dismissed in
            // hideMapWorkoutFinish once the activity reports back.
            if (workout instanceof Workout) {
                showProgress(getString(R.string.loading));
                detailActivity.hideMapWorkout(!this.mapHidden);
            }
        } else if (viewId == R.id.tv_slope_chart) {
            // The label names the next action: while slopeChartShown is true, markers on overlay
            // 10 are cleared and the label offers to show them again.
            slopeChartShown = !slopeChartShown;
            if (slopeChartShown) {
                views.slopeChartText.setText("显示分段");
                Resources resources = getResources();
                Drawable slopeDrawable = resources.getDrawable(R.drawable.ic_gone_slope);
                slopeDrawable.setBounds(0, 0, slopeDrawable.getMinimumWidth(), slopeDrawable.getMinimumHeight()); //设置边界
                views.slopeChartText.setCompoundDrawables(null, slopeDrawable, null, null);

                mapAdapter.clearOverlay(10);
            } else {
                views.slopeChartText.setText("隐藏分段");
                Resources resources = getResources();
                Drawable slopeDrawable = resources.getDrawable(R.drawable.ic_show_slope);
                slopeDrawable.setBounds(0, 0, slopeDrawable.getMinimumWidth(), slopeDrawable.getMinimumHeight());
                views.slopeChartText.setCompoundDrawables(null, slopeDrawable, null, null);

                drawSlopeMarkers();
            }
        } else if (viewId == R.id.tv_slope_analysis) {
            showSlopeChart();
        } else if (viewId == R.id.workout_ai_analysis || viewId == R.id.workout_ai_analysis_start) {
            handleAiAnalysisClick();
        } else if (viewId == R.id.rear) {
            openReAr();
        }
    }

    @Override
    public void onCommentAtRemove() {
        replyComment = null;
    }

    /**
     * A successful comment only resets the page to 0. Reloading the list is left to the caller,
     * for example through refreshComment.
     */
    public void onCommentFinished(boolean isSuccessful) {
        if (!isAdded() || isDetached()) return;
        if (isSuccessful) {
            toast(R.string.toast_comment_success);
            commentPage = 0;
        } else {
            toast(R.string.toast_comment_failed);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_multi_map, container, false);
        }
        listView = rootView.findViewById(R.id.workout_comment_list);
        commentContainer = rootView.findViewById(R.id.comment_container);
        if (views != null) {
            listView.removeHeaderView(views.headerView);
        }
        views = new WorkoutDetailViews(listView);
        // The header is added as not selectable. Item positions include it, so click handlers
        // subtract getHeaderViewsCount().
        listView.addHeaderView(views.headerView, null ,false);
        likeAvatars = new UserAvatarView[3];
        likeAvatars[0] = views.headerView.findViewById(R.id.workout_like_avatar1);
        likeAvatars[1] = views.headerView.findViewById(R.id.workout_like_avatar2);
        likeAvatars[2] = views.headerView.findViewById(R.id.workout_like_avatar3);

        // Sets the default two-part exception text. setupExceptionLink may later replace it with
        // the alternative wording once a workout is bound.
        String exceptionStr1 = getString(R.string.workout_exception_part_1);
        String exceptionStr2 = getString(R.string.workout_exception_part_2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(exceptionStr1 + exceptionStr2);
        ssb.setSpan(new ColorClickableSpan(getResources().getColor(R.color.global_blue_color), this),
                exceptionStr1.length(),
                exceptionStr1.length() + exceptionStr2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.exceptionLink.setText(ssb);
        views.exceptionLink.setMovementMethod(LinkMovementMethod.getInstance());

        views.mapChangeButton.setOnClickListener(this);
        views.slopeChartText.setOnClickListener(this);
        views.slopeAnalysisText.setOnClickListener(this);
        views.paceSwitchButton.setOnClickListener(this);
        views.zoomInButton.setOnClickListener(this);
        views.zoomOutButton.setOnClickListener(this);
        views.fullScreenIcon.setOnClickListener(this);
        views.segmentContainer.setOnClickListener(this);
        views.likeCountText.setOnClickListener(this);
        views.mapHideLayout.setOnClickListener(this);
        views.aiAnalysisLayout.setOnClickListener(this);
        views.aiAnalysisStartText.setOnClickListener(this);
        views.rearLayout.setOnClickListener(this);
        views.dorrorix3DButton.setOnClickListener(this);

        // Shows a badge on the slope analysis entry only the first time. When it hides, it marks
        // the view as seen so it will not show again.
        if (BadgeView.shouldShowByFirstTime(views.slopeAnalysisText)) {
            BadgeView badge = new BadgeView(getContext());
            badge.setAutoHide(true)
                    .setHideOnNull(false)
                    .setOnHideListener(new BadgeView.OnHideListener() {
                        @Override
                        public void onHide() {
                            BadgeView.setNotFirst(views.slopeAnalysisText);
                        }
                    })
                    .toTargetView(views.slopeAnalysisText);
        }

        // 长按信息面板刷新轨迹（仅一次）
        views.infoPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag is cleared even when it was already false, so only the first long press
                // ever refreshes the workout.
                if (refreshEnabled) {
                    detailActivity.refreshWorkOut();
                }
                refreshEnabled = false;
                return true;
            }
        });

        return rootView;
    }

    /**
     * Cancels pace loading before the view goes away, so no loader callback touches destroyed
     * views. The state is reset so a recreated view starts clean.
     */
    @Override
    public void onDestroyView() {
        paceLoader.cancel();
        pacePoints = null;
        paceOverlayOn = false;
        super.onDestroyView();
    }

    /**
     * A running hot animation is ended, not cancelled. end() jumps to the final value and fires
     * onAnimationEnd, which records previousCredits.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(views != null) {
            if(views.hotAnimator.isRunning()) {
                views.hotAnimator.end();
            }
        }
    }

    /**
     * Applies a like toggle locally after the server replies. On failure it restores the icon from
     * the workout. On success it flips the workout's like state and count and persists both with
     * save().
     */
    public void onLikeResult(boolean isSuccessful) {
        if (!isAdded() || isDetached()) return;
        likeInFlight = false;
        if (!isSuccessful) {
            setLike(workout.isLike());
            return;
        }
        int likeCount = workout.getLikeCount();
        // Unliking lowers the count, with a floor of 0, and removes the first entry whose user id
        // matches the signed-in user. Liking raises it and puts the user first: count 3 becomes 4
        // with the user's avatar in front.
        if (workout.isLike()) {
            likeCount--;
            if (likeCount < 0) likeCount = 0;
            setLike(false);
            workout.setIsLike(false);
            long userId = App.getContext().getUserId_2();
            if (userId > 0 ) {
                int index = 0;
                for (; index < likeList.size(); index++) {
                    WorkoutLike like = likeList.get(index);
                    if (userId == like.getUserId()) break;
                }
                if (index < likeList.size()) {
                    likeList.remove(index);
                }
            }
            renderLikes(likeList, likeCount);
        } else {
            likeCount++;
            setLike(true);
            workout.setIsLike(true);
            User user = App.getContext().getSigninUser();
            if (user != null) {
                WorkoutLike like = new WorkoutLike();
                like.setPicUrl(user.getPhotoUrl());
                like.setUserId(user.getUid());
                like.setUserName(user.getName());
                likeList.add(0, like);
                renderLikes(likeList, likeCount);
            }
        }
        workout.setLikeCount(likeCount);
        workout.save();
    }

    @SuppressLint("StringFormatInvalid")
    public void onLoadComment(List<WorkoutComment> comments, int count) {
        if (!isAdded() || isDetached()) return;
        commentAdapter.update(comments, (commentPage == 0));
        if (comments.size() < pageSize) {
            commentAdapter.setLoadMoreEnabled(false);
        } else {
            commentPage++;
            commentAdapter.setLoadMoreEnabled(true);
        }
        // A negative count shows "0", 100 or more shows "99+", and anything else is shown as is.
        String commentCountStr = count < 0 ? this.getString(R.string.dorrorix_info_label_comment_num, "0") : (count >= 100 ? this.getString(R.string.dorrorix_info_label_comment_num, "99+") : this.getString(R.string.dorrorix_info_label_comment_num, count + ""));
        views.commentCountText.setText(commentCountStr);
        if (comments.isEmpty()) {
            views.commentNoneView.setVisibility(View.VISIBLE);
        } else {
            views.commentNoneView.setVisibility(View.GONE);
        }
    }

    /**
     * The received list is reversed in place and then kept, so onLikeResult edits the same list
     * the avatars show.
     */
    public void onLoadLike(List<WorkoutLike> likeList, int count) {
        Collections.reverse(likeList);
        this.likeList = likeList;
        renderLikes(likeList, count);
    }

    /**
     * Consumes the flag set by launchAiAnalysis. Lap info is refreshed only for uploaded workouts,
     * and only once per launch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingLapRefresh && workout != null && workout.getServerId() > 0) {
            pendingLapRefresh = false;
            detailActivity.refreshWorkoutLapInfo();
        }
    }

    /**
     * Empty text is refused with a toast. Only the text is sent, with -1 as the reply target when
     * not replying to a comment.
     */
    @Override
    public void onSend(CharSequence content, List<String> pictures) {
        if (TextUtils.isEmpty(content)) {
            toast(R.string.topic_create_toast_content_empty);
        } else {
            detailActivity.sendComment(content.toString(), "", replyComment == null ? -1 : replyComment.getUserId());
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IGeoPoint curPoi = AppPreferences.getInstance().getCurIGeoPointWithMP();
        GeoCoorConverter.earth2Common(curPoi);
        IWorkout workout = detailActivity.getWorkout();
        final int INIT_ZOOM = 15;
        AppPreferences.getInstance().getInt("map_choose_type_", 1);
        if (workout != null) {
            mapId = workout.getMapId();
        }
        mapReadyListener = new MapReadyListener() {
            // Ignored once mapFragment was nulled for training. Otherwise it adopts the
            // controller, rebinds events, applies the hidden or workout tile, and then draws the
            // track and the slope overview.
            @Override
            public <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapAdapter) {
                if(mapFragment == null)
                    return;
                HistoryMultiMapFragment.this.mapAdapter = mapAdapter;
                bindMapEvents();
                HistoryMultiMapFragment.this.mapAdapter.setZoomButtonVisible(false);
                mapReady = true;
                if (mapHidden) {
                    HistoryMultiMapFragment.this.mapAdapter.changeMapTile(3);
                } else {
                    HistoryMultiMapFragment.this.mapAdapter.changeMapTile(mapId);
                }

                // Zoom buttons that were disabled are enabled again only when the current zoom
                // leaves room: below 17 for zoom in, above 6 for zoom out.
                if (!views.zoomInButton.isEnabled()) {
                    if (mapAdapter.getCurZoomLevel() < 17) {
                        views.zoomInButton.setEnabled(true);
                    }
                }
                if (!views.zoomOutButton.isEnabled()) {
                    if (mapAdapter.getCurZoomLevel() > 6) {
                        views.zoomOutButton.setEnabled(true);
                    }
                }

                loadWorkoutToMap();
                drawSlopeOverview();
            }
        };
        if (curPoi.getLatitude() == 0 || curPoi.getLongitude() == 0) {
            curPoi = new GeoPoint(1, 39.922902, 116.400833);
        }
        // Initial zoom is 15. The map id comes from the workout when one is already available.
        mapFragment = MapFactory.newAMap(curPoi.getLatitude(), curPoi.getLongitude(), false, false, INIT_ZOOM, mapType, this.mapId);
        mapFragment.setOnMapReadyListener(mapReadyListener);
        mapFragment.addInterceptTouchView(listView);
        mapFragment.addInterceptTouchView(detailActivity.getPager());

        // Bridges the tile chooser. A change that brings a new fragment or a different type adopts
        // that fragment, registers the intercept views on it and puts it into map_container.
        this.mapTileListener = new MapTileChooser.MapTileChangeListener() {
            @Override
            public void afterChanged(AbsMapFragment mapFragment, int newType) {
                if (mapFragment == null) return;
                // Until the new fragment reports ready, mapAdapter still points to the old
                // controller. getReadyMapAdapter detects this by comparing it with the fragment's
                // own adapter.
                if (!mapFragment.equals(HistoryMultiMapFragment.this.mapFragment) || mapId != newType) {
                    mapId = newType;
                    HistoryMultiMapFragment.this.mapFragment = mapFragment;
                    HistoryMultiMapFragment.this.mapFragment.addInterceptTouchView(detailActivity.getPager());
                    HistoryMultiMapFragment.this.mapFragment.addInterceptTouchView(listView);
                    getChildFragmentManager().beginTransaction().replace(R.id.map_container, HistoryMultiMapFragment.this.mapFragment).commit();
                }
            }

            @Override
            public boolean beforeChange() {
                // Tile changes are refused until the first map has reported ready.
                return mapReady;
            }

            @Override
            public void workoutMapIdChangge(long workoutId, int mapId) {
                // The chosen tile is stored on the workout only for uploaded workouts, meaning a
                // server id above 0.
                if (workoutId > 0 && HistoryMultiMapFragment.this.workout != null)
                    HistoryMultiMapFragment.this.workout.setMapId(mapId);
            }
        };

        commentHelper = new CommentViewHelper(this, view, this, false);
        // The like icon lives in the collapsed comment bar and shares onClick through the
        // comment_like id.
        likeIcon = (ImageView) commentHelper.addCollapsedView(R.layout.layout_comment_collapsed_like);
        likeIcon.setOnClickListener(this);

        // 评论列表适配器
        commentAdapter = new WorkoutCommentAdapter(getContext());
        // Reaching the end of the list requests commentPage, which onLoadComment advanced after
        // the previous full page.
        commentAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                detailActivity.requestComment(commentPage, pageSize);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count maps list positions to adapter items. Tapping a
                // comment starts a reply to it.
                WorkoutComment comment = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                replyToComment(comment);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkoutComment comment = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                ReportHelper.showReportDialog(getActivity(), 3,
                        comment.getWorkoutId());
                return true;
            }
        });
        listView.setAdapter(commentAdapter);

        // The chart helper is created once here. switchFullScreenState fills it with altitude and
        // slope data each time full screen is entered.
        altitudeChartHelper = new SlopeAltitudeChartHelper(views.altitudeChart, false, 4);
        updateHiddenRedDot();
        // A ride that reached the activity before this page was created attaches the map now.
        if (workout != null) {
            loadWorkout(workout);
        }
    }

    /**
     * Builds the 3D success toast. The credits path appends the credits the rule consumes. The
     * free-ticket path first updates permission 2 and then appends the remaining count, when those
     * rules are available.
     */
    public void processPermissionResponse(boolean isProcessCredit) {
        String toastMessage = getString(R.string.mine_level_toast_workout_3d_successful);
        if (isProcessCredit) {
            LevelRule levelRule = LevelPermissionManager.getInstance().getRule();
            RuleConsume ruleConsume = (levelRule == null) ? null : levelRule.getRuleConsume();
            if (ruleConsume != null) {
                toastMessage += getString(R.string.mine_level_toast_consume_credits, ruleConsume.getWorkout3D());
            }
        } else {
            LevelPermissionManager.getInstance().updatePermisstion(2);
            LevelHP levelHP = LevelPermissionManager.getInstance().getLevelHP();
            if (levelHP != null) {
                toastMessage += getString(R.string.mine_level_toast_consume_count, levelHP.getWorkout3D());
            }
        }
        App.getContext().showMessage(toastMessage);
    }

    public void refreshAiAsteroidAnalysis(IWorkout workout) {
        this.workout = workout;
        updateAiEntry();
    }

    /**
     * Restarts paging from page 0 and requests it. It does nothing while detached.
     */
    public void refreshComment() {
        if (!isAdded() || isDetached())
            return;
        commentPage = 0;
        detailActivity.requestComment(commentPage, pageSize);
    }

    /**
     * Rebuilds the feature icon from the given workout. It is ignored until the header exists or
     * when the workout is null.
     */
    public void refreshDeviceIcon(IWorkout workout) {
        if (views != null && views.deviceIcon != null && workout != null) {
            Drawable deviceIconDrawable = ShareImageHelper.generateWorkoutFeatures(App.getContext(), workout);
            views.deviceIcon.setImageDrawable(deviceIconDrawable);
        }
    }

    public void refreshLocalComment() {

    }

    public void refreshWorkoutTitle(String newTitle) {
        views.titleText.setText(newTitle);
    }

    public void resetPage() {
        commentPage = 0;
    }

    /**
     * Updates the icon and the alreadyLiked guard together, so the click handler and the icon
     * always agree.
     */
    public void setLike(boolean isLike) {
        likeIcon.setImageResource(isLike ? R.drawable.btn_rect_like : R.drawable.ic_like_grey);
        alreadyLiked = isLike;
    }

    @Override
    public void setShowRedDot(boolean showRedDot) {
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void shareState(boolean isShare) {
        if (isShare) {
            views.segmentCountText.setText(getString(R.string.workout_segment_count_title));
            views.segmentCountText.setTextSize(22);
            views.segmentCountText.setTextColor(getResources().getColor(R.color.grey_333333));
            views.segmentCountText.getPaint().setFakeBoldText(true);
            views.segmentLineView.setVisibility(View.VISIBLE);
            views.countNoneView.setVisibility(View.GONE);
            views.countLineView.setVisibility(View.GONE);
            views.hotHelpIcon.setVisibility(View.GONE);

            for (int i=0; i<views.segmentContainer.getChildCount(); i++) {
                View itemView = views.segmentContainer.getChildAt(i);
                View arrowView =  itemView.findViewById(R.id.item_other_workout_segment_arrow);
                if (arrowView != null) {
                    arrowView.setVisibility(View.GONE);
                }
                // The index check keeps the loop from reading past segmentViews when the container
                // has more children than that list.
                if (segmentViews != null && segmentViews.size() > 0 && i <= (segmentViews.size() - 1)) {
                    segmentViews.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            views.segmentCountText.setText(getString(R.string.workout_segment_count, segmentCount));
            views.segmentCountText.setTextSize(12);
            views.segmentCountText.getPaint().setFakeBoldText(false);
            views.segmentCountText.setTextColor(getResources().getColor(R.color.grey_999999));
            views.segmentLineView.setVisibility(View.GONE);
            views.countNoneView.setVisibility(View.VISIBLE);
            views.countLineView.setVisibility(View.VISIBLE);
            views.hotHelpIcon.setVisibility(View.VISIBLE);

            for (int i=0; i<views.segmentContainer.getChildCount(); i++) {
                View itemView = views.segmentContainer.getChildAt(i);
                View arrowView =  itemView.findViewById(R.id.item_other_workout_segment_arrow);
                if (arrowView != null) {
                    arrowView.setVisibility(View.VISIBLE);
                }
                if (segmentViews != null && segmentViews.size() > 0 && i <= (segmentViews.size() - 1)) {
                    segmentViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean shouldShowRedDot() {
        return false;
    }

    /**
     * Messages are dropped before the comment helper exists.
     */
    public void showCommentError(@NonNull String toast) {
        if (commentHelper != null) {
            commentHelper.showError(toast);
        }
    }

    /**
     * Confirming generates with credit consumption, so the success toast reports the credits
     * spent. The neutral button opens the pro page instead.
     */
    public void showCreditsDialog() {
        new BiciAlertDialogBuilder(getActivity())
                .setMessage("确定使用500积分生成3D路书吗？(开通PRO会员可无限次生成3D轨迹！)")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        generate3DDorrorix(true, false);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .setNeutralButton(R.string.dialog_btn_pro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.gotoWebBrowser(getContext(), Constants.THRID_GO_PRO, "", true);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showGenerate3DComfirmDialog() {
        LevelHP levelHP = LevelPermissionManager.getInstance().getLevelHP();
        // Without HP data the ticket confirmation cannot show a remaining count, so generation
        // starts at once using the free-ticket path.
        if (levelHP == null) {
            generate3DDorrorix(false, false);
            return;
        }
        new BiciAlertDialogBuilder(getActivity())
                .setMessage("确定使用1张免费券生成3D路书吗？\r\n\r\n剩余免费次数："+ levelHP.getWorkout3D() + "(开通PRO会员可无限次生成3D轨迹！)")
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        generate3DDorrorix(false, false);
                    }
                })
                .setNeutralButton(R.string.dialog_btn_pro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.gotoWebBrowser(getContext(), Constants.THRID_GO_PRO, "",
                                true, "3d_gopro");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    /**
     * Delivers exactly one callback: a snapshot of the live map, the empty map's bitmap for
     * training workouts, or null when neither exists.
     */
    public void snapshot(MapSnapshotListener l) {
        if(mapFragment != null && mapAdapter != null) {
            mapAdapter.snapshot(l);
        }else {
            if(emptyMapFragment != null) {
                l.onSnapShotReady(emptyMapFragment.getEmptyBitmap());
            }else {
                l.onSnapShotReady(null);
            }
        }
    }

    /**
     * Enters or leaves full screen. It hides comments, swaps the button icon, shows zoom controls
     * in full screen, prepares the slope chart, and animates the map height while keeping the map
     * centre.
     */
    public void switchFullScreenState(boolean fullScreenShown) {
        views.mapChangeButton.setVisibility(workout instanceof Workout && !mapHidden ? View.VISIBLE : View.GONE);
        commentContainer.setVisibility(fullScreenShown ? View.GONE : View.VISIBLE);
        views.fullScreenIcon.setCompoundDrawablesWithIntrinsicBounds(0, fullScreenShown ? R.drawable.fullscreen_back_icon : R.drawable.fullscreen_icon, 0, 0);
        views.zoomLayout.setVisibility(fullScreenShown ? View.VISIBLE : View.GONE);

        // hasSlope becomes true whenever slope data exists, even with an empty overview. It only
        // chooses the larger bottom map padding below.
        boolean hasSlope = false;
        if (slopeBean != null) {
            if (slopeBean.getSlope_overview() != null && slopeBean.getSlope_overview().size() > 0) {
                views.slopeChartText.setVisibility(workout instanceof Workout && fullScreenShown ? View.VISIBLE : View.GONE);
                views.slopeThumbnail.setVisibility(fullScreenShown ? View.GONE : View.VISIBLE);
                if (slopePointBean == null) {
                    // Falls back to the activity's copy when loadSlopePoint never delivered point
                    // data.
                    slopePointBean = ((WorkoutDetailActivity) getActivity()).getSlopePointBean();
                }
                if (slopePointBean != null) {
                    altitudeChartHelper.initChart(slopePointBean);
                    altitudeChartHelper.initSlope(slopeBean.getSlopes());

                    views.routeChartDetailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), SlopeChartActivity.class);
                            intent.putParcelableArrayListExtra("slopes", (ArrayList) slopeBean.getSlopes());
                            intent.putExtra("workout_id", workout.getServerId());
                            startActivity(intent);
                        }
                    });

                    // Only signed-in users with the pro benefit get the altitude panel slid in or
                    // out. Signed-out users are sent to sign in instead.
                    if (!App.getContext().isUserSignin()) {
                        App.getContext().userSignin();
                    } else {
                        ProPerms proPerms = ProPerms.getProPerms();
                        if (proPerms != null && proPerms.getBenefitCan() == 1) {
                            if(fullScreenShown) {
                                AnimationUtil.slideUpShow(views.altitudeLayout, false, null);
                            }else {
                                AnimationUtil.slideDownHide(views.altitudeLayout, null);
                            }
                        }
                    }
                }

            }
            hasSlope = true;
        } else {
            hasSlope = false;
        }

        // The list is locked and its 40dp bottom padding removed in full screen, so the map can
        // take the whole list height.
        listView.setScrollable(!fullScreenShown);
        Context context = getContext();
        listView.setPadding(0, 0, 0, fullScreenShown ? 0 : DensityUtils.dp2px(context, 40));

        if (fullScreenShown) {
            listView.setSelection(0);
            // The chart's current visibility decides whether the map buttons sit above it.
            adjustMarginsForSlope(views.altitudeLayout.getVisibility() == View.VISIBLE);

            int listViewHeight = listView.getHeight();
            ValueAnimator heightAnimator2 = new ValueAnimator();
            heightAnimator2.setDuration(300);
            heightAnimator2.setInterpolator(new LinearInterpolator());
            // Over 300 ms the map grows from its current height to the list height, while the top
            // container and the map slide up by the top container's height, which is saved for the
            // exit animation.
            collapseOffset = views.topContainer.getHeight();
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofInt("height", views.mapContent.getHeight(), listViewHeight);
            final PropertyValuesHolder holder2 = PropertyValuesHolder.ofInt("margin", 0, collapseOffset);
            heightAnimator2.setValues(holder1, holder2);
            heightAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = views.mapContent.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue("height");
                    views.mapContent.setLayoutParams(params);

                    int translationHeight = (Integer) animation.getAnimatedValue("margin");
                    views.topContainer.setTranslationY(-translationHeight);
                    views.mapContent.setTranslationY(-translationHeight);
                }
            });
            heightAnimator2.addListener(new AnimatorListenerAdapter() {
                // The centre is captured at animation start and restored at the end, since
                // resizing would shift the view. The restore happens only when the same controller
                // is still the ready one.
                MapController2 startMap;
                LatLng startCenter;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listView.setSelection(0);
                    if (startCenter != null && startMap == getReadyMapAdapter()) {
                        startMap.moveTo(new GeoPoint(1, startCenter.latitude, startCenter.longitude));
                    }
                    startCenter = null;
                    startMap = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startMap = getReadyMapAdapter();
                    if (startMap != null) {
                        try {
                            IGeoPoint point = startMap.getCenterPosition();
                            if (point != null) {
                                startCenter = new LatLng(point.getLatitude(), point.getLongitude());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            heightAnimator2.start();
            MapController2 readyMapAdapter = getReadyMapAdapter();
            if (readyMapAdapter != null) {
                // Bottom padding of 400 leaves room for the slope chart when slope data exists.
                readyMapAdapter.setPadding(30, 0, 0, hasSlope ? 400 : 30);
            }
        } else {
            // Leaving full screen restores the 30 padding and the 16dp button margins, then
            // animates the map back to 260dp and its translation from collapseOffset to 0.
            MapController2 readyMapAdapter = getReadyMapAdapter();
            if (readyMapAdapter != null) {
                readyMapAdapter.setPadding(30, 0, 0, 30);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views.fullScreenIcon.getLayoutParams();
            params.setMargins(0, 0, DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 16));
            views.fullScreenIcon.setLayoutParams(params);
            PropertyValuesHolder holder1, holder2;
            int collapseHeight = DensityUtils.dp2px(context, 260);
            ValueAnimator heightAnimator = new ValueAnimator();
            heightAnimator.setDuration(300);
            heightAnimator.setInterpolator(new LinearInterpolator());
            holder1 = PropertyValuesHolder.ofInt("height", views.mapContent.getHeight(), collapseHeight);
            holder2 = PropertyValuesHolder.ofInt("margin", collapseOffset, 0);
            heightAnimator.setValues(holder1, holder2);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = views.mapContent.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue("height");
                    views.mapContent.setLayoutParams(params);

                    int translationHeight = (Integer) animation.getAnimatedValue("margin");
                    views.topContainer.setTranslationY(-translationHeight);
                    views.mapContent.setTranslationY(-translationHeight);
                }
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                MapController2 startMap;
                LatLng startCenter;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (startCenter != null && startMap == getReadyMapAdapter()) {
                        startMap.moveTo(new GeoPoint(1, startCenter.latitude, startCenter.longitude));
                    }
                    startCenter = null;
                    startMap = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startMap = getReadyMapAdapter();
                    // Unlike the entry animation, reading the centre here has no exception guard.
                    if (startMap != null) {
                        IGeoPoint point = startMap.getCenterPosition();
                        if (point != null) {
                            startCenter = new LatLng(point.getLatitude(),
                                    point.getLongitude());
                        }
                    }
                }
            });
            heightAnimator.start();
        }
    }

    /**
     * Returns the controller only when the map is ready and the controller still belongs to the
     * current map fragment. After a tile switch, before the new map is ready, it returns null.
     */
    @Nullable
    private MapController2 getReadyMapAdapter() {
        if (!mapReady || mapAdapter == null || mapFragment == null || mapFragment.getMapAdapter() != mapAdapter) {
            return null;
        }
        return mapAdapter;
    }

    /**
     * Sign-in comes first. Pro users open the slope chart, or get a dialog explaining there are no
     * graded slopes. Non-pro users with their own workouts are sent to the pro page, and others
     * get a tip dialog.
     */
    private void showSlopeChart() {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }

        if (WorkoutDetailActivity.isPro(workout)) {
            if (hasSlopeOverview()) {
                Intent intent = new Intent(getActivity(), SlopeChartActivity.class);
                intent.putParcelableArrayListExtra("slopes", (ArrayList) slopeBean.getSlopes());
                intent.putExtra("workout_id", workout.getServerId());
                startActivity(intent);
                return;
            }

            final LayoutDialogNoSlopeBinding noSlopeBinding = LayoutDialogNoSlopeBinding.inflate(getLayoutInflater());
            noSlopeBinding.tvGoSlopeDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.gotoWebBrowser(requireContext(), Constants.ROUTE_SLOPE_LEVEL_HELP, null);
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setView(noSlopeBinding.getRoot());
            builder.setNegativeButton(R.string.st_feature_detail, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    IntentUtils.gotoWebBrowser(requireContext(), Constants.PRO_DETAIL_CLIMB, "", true, "slope_gopro");
                }
            }).setPositiveButton(R.string.st_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
            return;
        }

        if (isWorkout(workout)) {
            IntentUtils.gotoWebBrowser(getContext(), Constants.SLOPE_GO_PRO, "", true,
                    "slope_gopro");
            return;
        }

        DialogUtils.createTipDialog(getContext(), R.string.st_user_not_pro, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Redraws all slope markers on overlay 10. Clearing first keeps repeated calls, such as after
     * tile changes, from stacking duplicates.
     */
    private void drawSlopeMarkers() {
        if (mapAdapter != null) {

            mapAdapter.clearOverlay(10);
            if (slopeBean == null) {
                return;
            }
            // Users can turn slope markers off through this preference, which defaults to on. The
            // overlay stays cleared when it is off.
            final SharedPreferences layerPrefs = requireContext().getSharedPreferences("workout_map_layers", Context.MODE_PRIVATE);
            if (!layerPrefs.getBoolean("map_slope_markers", true)) {
                return;
            }
            List<WorkoutSlopeBean.SlopeCoordinatesBean> arrayList = slopeBean.getSlope_coordinates();
            if (arrayList == null || arrayList.isEmpty()) {
                return;
            }
            for (WorkoutSlopeBean.SlopeCoordinatesBean it : arrayList) {
                // Each slope gets an 18dp icon for its category at the converted end coordinate. A
                // failure on one marker is printed and the loop continues.
                IGeoPoint commomPoint = GeoCoorConverter.earth2Common(new GeoPoint(0,
                        it.getEnd_latitude(), it.getEnd_longitude()));
                ImageView view = new ImageView(getContext());

                view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(), 18), DensityUtils.dp2px(getContext(), 18)));
                view.setImageDrawable(SlopeIcons.getLevelIcon(it.getCategory()));
                try {
                    mapAdapter.drawMarker(10, commomPoint, view, 0.5F, 0.5F, 10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the header's view references. A new holder, with a freshly inflated header, is created
     * on every onCreateView.
     */
    class WorkoutDetailViews {
        private View topContainer;
        private View headerView;

        private RelativeLayout mapContent;
        private LinearLayout mapChangeLayout;
        private TextView mapChangeButton;
        private TextView paceSwitchButton;
        private ImageButton zoomInButton;
        private ImageButton zoomOutButton;
        private TextView fullScreenIcon;
        private LinearLayout slopeLayout;
        private ImageView slopeLevelIcon;
        private TextView slopeCountText;
        private TextView slopeAnalysisText;
        private ImageView slopeThumbnail;
        private TextView slopeChartText;
        private ImageView mapHideIcon;
        private TextView mapHideText;
        private RelativeLayout mapHideLayout;
        private CircularProgress mapLoadingProgress;

        private ViewGroup infoPanel;
        private ViewGroup altitudeLayout;
        private TextView routeChartDetailText;
        private LineChart altitudeChart;
        private LinearLayout zoomLayout;
        private ViewGroup infoPanelCenter;
        private UserAvatarView userAvatar;
        private ViewGroup medalContainer;
        private TextView userName;
        private ImageView deviceIcon;
        private TextView biciTag;
        private ImageView sportTypeIcon;
        private TextView titleText;
        private TextView distanceText;
        private TextView durationText;
        private TextView avgSpeedText;
        private TextView elevationGainText;
        private TextView avgSpeedTitle;
        private TextView elevationGainTitle;
        private LinearLayout aiAnalysisLayout;
        private TextView aiAnalysisStartText;
        private LinearLayout rearLayout;
        private TextView rearHeaderText;
        private TextView exceptionLink;
        private LinearLayout heatLayout;
        private TextView heatText;
        private TextView heatButtonText;
        private ImageView heatNoticeIcon;
        private ImageView mergeProIcon;
        private LinearLayout hotLayout;
        private TextView hotText;
        private View hotHelpIcon;
        private View badgeView;
        private TextView dorrorix3DButton;

        private LinearLayout segmentContainer;
        private TextView commentCountText;
        private TextView likeCountText;
        private View commentNoneView;
        private LinearLayout segmentCountLayout;
        private TextView segmentCountText;
        private View countNoneView;
        private View countLineView;
        private View segmentLineView;
        private ValueAnimator hotAnimator;
        private Button showAnalysisButton;

        /**
         * Inflates the header against the list without attaching it, hides the AI entry until
         * updateAiEntry decides, and gives the centre panel a minimum width of 80% of the screen.
         */
        WorkoutDetailViews(ViewGroup parent) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_workout_detail_layout, parent, false);
            bindViews(headerView);
            aiAnalysisLayout.setVisibility(View.GONE);

            DisplayMetrics dm = im.xingzhe.util.DensityUtil.getDisplay(getActivity());
            infoPanelCenter.setMinimumWidth((int) (dm.widthPixels * 0.8f));

            // The hot animator runs from 0 to 1 and is reused for every count-up. loadWorkout sets
            // its delay and duration before each start.
            hotAnimator = ValueAnimator.ofFloat(0, 1.0f);
            hotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(!isAdded() || isDetached())
                        return;
                    // The shown value is fraction × (credits − previousCredits) + previousCredits,
                    // truncated. From 0 to 200, fraction 0.5 shows 100. Updates stop once the
                    // fragment is detached.
                    String hotStr = String.valueOf((int)((float) animation.getAnimatedValue() * (workout.getCreditsInt() - previousCredits) + previousCredits));
                    CharSequence hotSequence = TextFormatUtils.formatSize(getString(R.string.hot_placeholder, hotStr), DensityUtils.dp2px(App.getContext(), 16), hotStr.length(), 2);
                    hotText.setText(hotSequence);
                }
            });
            hotAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Recording the reached value means loadWorkout animates again only after
                    // credits change.
                    previousCredits = workout.getCreditsInt();
                }

            });
            hotAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            hotHelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.gotoWebBrowser(getActivity(), Constants.HOT_VALUE_HELP, null);
                }
            });
        }

        /**
         * Looks up every header child by id. Every view used above must exist in
         * header_workout_detail_layout, or later calls throw on null.
         */
        private void bindViews(View bindSource) {
            topContainer = bindSource.findViewById(R.id.workout_top_container);
            mapContent = (RelativeLayout) bindSource.findViewById(R.id.map_content);
            mapLoadingProgress = (CircularProgress) bindSource.findViewById(R.id.map_loading_progress);
            userAvatar = (UserAvatarView) bindSource.findViewById(R.id.userAvatar);
            medalContainer = (ViewGroup) bindSource.findViewById(R.id.workout_medal_container);
            infoPanel = (ViewGroup) bindSource.findViewById(R.id.workout_info_panel);
            infoPanelCenter = (ViewGroup) bindSource.findViewById(R.id.workout_info_panel_center);
            userName = (TextView) bindSource.findViewById(R.id.workout_user_name);
            deviceIcon = (ImageView) bindSource.findViewById(R.id.workout_device_icon);
            sportTypeIcon = (ImageView) bindSource.findViewById(R.id.workout_sport_type);
            biciTag = (TextView) bindSource.findViewById(R.id.workout_bici_tag);
            titleText = (TextView) bindSource.findViewById(R.id.workout_title);
            distanceText = (TextView) bindSource.findViewById(R.id.workout_detail_distance);
            durationText = (TextView) bindSource.findViewById(R.id.workout_detail_duration);
            avgSpeedText = (TextView) bindSource.findViewById(R.id.workout_detail_avg_speed);
            elevationGainText = (TextView) bindSource.findViewById(R.id.workout_detail_elevation_gain);
            avgSpeedTitle = (TextView) bindSource.findViewById(R.id.workout_detail_avg_speed_title);
            elevationGainTitle = (TextView) bindSource.findViewById(R.id.workout_detail_elevation_gain_title);
            hotText = (TextView) bindSource.findViewById(R.id.workout_hot_text);
            hotHelpIcon = bindSource.findViewById(R.id.iv_hot_what);

            mapChangeLayout = (LinearLayout)  bindSource.findViewById(R.id.mapChangeLayout);
            mapChangeButton = (TextView) bindSource.findViewById(R.id.mapChangeBtn);
            paceSwitchButton = (TextView) bindSource.findViewById(R.id.paceSwitchBtn);
            zoomLayout = (LinearLayout) bindSource.findViewById(R.id.zoomView);
            zoomInButton = (ImageButton) bindSource.findViewById(R.id.zoomIn);
            zoomOutButton = (ImageButton) bindSource.findViewById(R.id.zoomOut);
            fullScreenIcon = (TextView) bindSource.findViewById(R.id.fullScreenIcon);
            dorrorix3DButton = (TextView) bindSource.findViewById(R.id.dorrorix3DBtn);

            exceptionLink = (TextView) bindSource.findViewById(R.id.workout_detail_exception_link);
            segmentContainer = (LinearLayout) bindSource.findViewById(R.id.workout_segment_container);
            commentCountText = (TextView) bindSource.findViewById(R.id.workout_comment_count);
            likeCountText = (TextView) bindSource.findViewById(R.id.workout_like_count);
            commentNoneView = bindSource.findViewById(R.id.workout_comment_none);
            segmentCountText = (TextView) bindSource.findViewById(R.id.tv_segment_count);
            segmentCountLayout = (LinearLayout) bindSource.findViewById(R.id.workout_segment_count);
            countNoneView = bindSource.findViewById(R.id.view_count_none);
            countLineView = bindSource.findViewById(R.id.view_count_line);
            segmentLineView = bindSource.findViewById(R.id.view_segment_line);
            heatLayout = (LinearLayout) bindSource.findViewById(R.id.ll_heat);
            heatText = (TextView) bindSource.findViewById(R.id.tv_heat);
            heatButtonText = (TextView) bindSource.findViewById(R.id.tv_heat_btn);
            mergeProIcon = bindSource.findViewById(R.id.iv_merge_pro);
            hotLayout = bindSource.findViewById(R.id.ll_hot);
            mapHideIcon = bindSource.findViewById(R.id.iv_map_hide);
            mapHideText = bindSource.findViewById(R.id.tv_map_hide);
            mapHideLayout = bindSource.findViewById(R.id.rl_map_hide);
            heatNoticeIcon = bindSource.findViewById(R.id.iv_heat_notice);
            badgeView = bindSource.findViewById(R.id.badgeView);

            slopeLayout = bindSource.findViewById(R.id.ll_slope);
            slopeLevelIcon = bindSource.findViewById(R.id.iv_slope_level);
            slopeCountText = bindSource.findViewById(R.id.tv_slope_count);
            showAnalysisButton = bindSource.findViewById(R.id.btn_show_analysis);
            slopeThumbnail = bindSource.findViewById(R.id.iv_slope_thum);
            slopeChartText = bindSource.findViewById(R.id.tv_slope_chart);
            slopeAnalysisText = bindSource.findViewById(R.id.tv_slope_analysis);
            altitudeLayout = bindSource.findViewById(R.id.altitudeLayout);
            routeChartDetailText = bindSource.findViewById(R.id.route_chart_detail);
            altitudeChart = bindSource.findViewById(R.id.altitudeChart);

            aiAnalysisLayout = (LinearLayout) bindSource.findViewById(R.id.workout_ai_analysis);
            aiAnalysisStartText = (TextView) bindSource.findViewById(R.id.workout_ai_analysis_start);
            rearLayout = (LinearLayout) bindSource.findViewById(R.id.rear);
            rearHeaderText = (TextView) bindSource.findViewById(R.id.img_rear_header);
        }


    }

}
