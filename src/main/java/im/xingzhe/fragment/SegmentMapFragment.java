/*
 * Shows one segment result on a detail screen: a list whose header holds a Baidu or OSM map with
 * the segment drawn on it, the rider's stats, rank, best result and like avatars, and whose rows
 * are paged comments. The host SegmentDetailActivity supplies the TrackSegment and the pager, and
 * takes comment, like and paging requests. Results come back through the public onLoadComment,
 * onLoadLike, onLikeResult and onCommentFinished methods. onCreateView and onViewCreated must run
 * first, since they build the header, map fragment, adapter and comment helper the other methods
 * use. Shared flags such as isMapReady, pointLoaded, page and likeWaiting coordinate map
 * readiness, sharing, comment paging and like requests.
 */
package im.xingzhe.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.segment.MineSegmentGradeActivity;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.activity.segment.WorkoutLikeDetailActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutCommentAdapter;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.LockableListView;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.lordevio.list.MySingleSegmentRecordListActivity;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.ReportUtil;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.map.MapConfigs;
import im.xingzhe.util.map.MapTileChooseUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.CommentViewHelper;
import im.xingzhe.view.UserAvatarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 赛段详情 地图 Fragment
 */
public class SegmentMapFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment, View.OnClickListener, CommentViewHelper.CommentActionListener {

    /**
     * Wrapper around the inflated list header, created in onCreateView; most methods below read
     * its views, so they assume the view has been created.
     */
    private HeaderView headerView;

    /**
     * Host set in onAttach: source of the segment and the pager, and target of comment and like
     * requests.
     */
    private SegmentDetailActivity segmentDetailActivity;

    /**
     * List holding the header and the comment rows; scrolling is locked while the map is full
     * screen.
     */
    private LockableListView listView;

    /**
     * Comment input area, hidden while the map is full screen.
     */
    private ViewGroup commentContainer;

    /**
     * Like button added to the collapsed comment bar; its icon mirrors the like flag through
     * setLike.
     */
    ImageView likeView;
    private CommentViewHelper commentViewHelper;

    private WorkoutCommentAdapter commentAdapter;

    /**
     * Comment being replied to, set by a row tap and cleared by onCommentAtRemove; its user id
     * goes with the next sent comment.
     */
    private WorkoutComment commentAt;

    /**
     * Three avatar slots for the first three entries of likeList; unused slots are hidden.
     */
    private UserAvatarView[] likeAvatars;
    private TrackSegment trackSegment;

    /**
     * Passed unchanged as the location mode argument to both map fragment factories.
     */
    private int locationMode = 1;
    /**
     * Current map fragment; replaced when the tile chooser swaps providers, so callbacks read this
     * field at call time rather than keeping their own reference.
     */
    private BaseMapFragment mapFragment;
    /**
     * Set by the init listener once the map view is ready and cleared on each provider swap; the
     * tile chooser refuses changes while it is false.
     */
    private boolean isMapReady = false;
    private boolean isFullScreen = false;
    /**
     * Makes loadTrackSegment ask for the first comment page only once, even if the segment is
     * loaded again.
     */
    private boolean commentLoaded = false;
    /**
     * Reported by isShareReady; false from the start of loadPoint until loadSegmentToMap finishes.
     */
    private boolean pointLoaded = false;
    /**
     * Average speed is shown with two decimals, e.g. 23.456 becomes "23.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Ready callback installed by initMapListener on the initial map fragment and on any fragment
     * swapped in later.
     */
    private BaseMapFragment.InitListener initListener;
    /**
     * Handles the map-type button; built in onViewCreated around the initial map fragment.
     */
    private MapTileChooseUtils mapTileChooser;

    public SegmentMapFragment() {
        super();
    }

    /**
     * Must run before the header is built, because HeaderView inflates against listView.
     */
    private void bindView(View view) {
        listView = view.findViewById(R.id.segmment_comment_list);
        commentContainer = view.findViewById(R.id.comment_container);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host must be a SegmentDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        segmentDetailActivity = (SegmentDetailActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, adds the header to the list, looks up the like avatar slots in the
     * header and routes header clicks to onClick.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segment_map, container, false);

        bindView(view);

        // The header is added as a non-selectable list header, so adapter positions are shifted by
        // the header count.
        headerView = new HeaderView(listView);
        listView.addHeaderView(headerView.container, null, false);

        // The avatar slots live inside the header, so they are looked up there and not in the
        // fragment layout.
        likeAvatars = new UserAvatarView[3];
        likeAvatars[0] = headerView.container.findViewById(R.id.segment_like_avatar1);
        likeAvatars[1] = headerView.container.findViewById(R.id.segment_like_avatar2);
        likeAvatars[2] = headerView.container.findViewById(R.id.segment_like_avatar3);

        // The fragment is the one click listener for these views; onClick dispatches by view id.
        headerView.seeWorkout.setOnClickListener(this);
        headerView.mapChangeBtn.setOnClickListener(this);
        headerView.zoomIn.setOnClickListener(this);
        headerView.zoomOut.setOnClickListener(this);
        headerView.fullScreenIcon.setOnClickListener(this);
        headerView.likeCount.setOnClickListener(this);
        headerView.bestGradeContainer.setOnClickListener(this);
        headerView.bestRankContainer.setOnClickListener(this);
        headerView.segmentDorrorixContainer.setOnClickListener(this);

        return view;
    }

    /**
     * Builds the map fragment from the stored map type, wires the tile chooser, map listeners,
     * comment helper and comment list, then loads whatever segment the host already holds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A stored map type of 1, also the default, selects Baidu; any other value selects OSM.
        // The last known location is converted to the coordinate system each map uses, and the
        // start zoom differs: 17 for Baidu, 15 for OSM.
        int mapType = SharedManager.getInstance().getInt("map_choose_type_", 1);
        int tile = SharedManager.getInstance().getInt("map_choose_tile", 0);
        if (mapType == 1) {
            LatLng center = BiCiCoorConverter.earth2Baidu(MapConfigs.getNotNullLastLocation());
            mapFragment = BaiduMapFragment.newInstance(center.latitude, center.longitude, false, 17, locationMode, tile);
        } else {
            LatLng center = BiCiCoorConverter.earth2Common(MapConfigs.getNotNullLastLocation());
            mapFragment = OsmMapFragment.newInstance(center.latitude, center.longitude, false, 15, locationMode, tile);
        }
        // beforeChange lets the chooser switch only once the current map reports ready;
        // afterChanged installs a new fragment only when it differs from the current one.
        mapTileChooser = new MapTileChooseUtils(headerView.mapChangeBtn, headerView.mapContent, mapFragment, tile, new MapTileChooseUtils.MapTileChangedListener() {

            @Override
            public boolean beforeChange() {
                return isMapReady;
            }

            @Override
            public void afterChanged(BaseMapFragment newFragment, int newState) {
                if (newFragment != null && !newFragment.equals(mapFragment)) {
                    // A swapped-in fragment gets the same intercept views and listeners as the
                    // first, and counts as not ready until its own onViewReady fires.
                    mapFragment = newFragment;
                    mapFragment.addInterceptTouchView(segmentDetailActivity.getPager());
                    mapFragment.addInterceptTouchView(listView);
                    initMapListener();
                    isMapReady = false;
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.map_container, mapFragment)
                            .commit();
                }
            }

            @Override
            public void workoutMapIdChangge(long workoutId, int newMapType) {

            }
        });
        // Registers the pager and the list with the map as intercept touch views, the same as
        // afterChanged does for a swapped-in fragment.
        mapFragment.addInterceptTouchView(segmentDetailActivity.getPager());
        mapFragment.addInterceptTouchView(listView);
        // When the map view is ready: marks it ready, enables each zoom button whose limit has not
        // been reached, then draws the segment on a new thread.
        initListener = new BaseMapFragment.InitListener() {
            @Override
            public void onViewReady(BaseMapFragment mapFragment) {
                isMapReady = true;

                if (!headerView.zoomIn.isEnabled() && SegmentMapFragment.this.mapFragment.getZoomLevel() < SegmentMapFragment.this.mapFragment.getMaxOrMinZoom(true)) {
                    headerView.zoomIn.setEnabled(true);
                }
                if (!headerView.zoomOut.isEnabled() && SegmentMapFragment.this.mapFragment.getZoomLevel() > SegmentMapFragment.this.mapFragment.getMaxOrMinZoom(false)) {
                    headerView.zoomOut.setEnabled(true);
                }

                // The thread reads the trackSegment field when it runs; if that is still null,
                // loadSegmentToMap draws nothing and only sets pointLoaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadSegmentToMap(trackSegment);
                    }
                }).start();
            }
        };
        initMapListener();
        getChildFragmentManager().beginTransaction()
                .add(R.id.map_container, mapFragment)
                .commit();


        // CommentViewHelper reports sends and reply removal back to this fragment; the like button
        // is added to its collapsed bar.
        commentViewHelper = new CommentViewHelper(this, view, this, false);
        likeView = (ImageView) commentViewHelper.addCollapsedView(R.layout.layout_comment_collapsed_like);
        likeView.setOnClickListener(this);
        commentAdapter = new WorkoutCommentAdapter(getContext());
        // Reaching the end of the list requests the current page; onLoadComment advances page only
        // after a full page arrives.
        commentAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                segmentDetailActivity.requestComment(page, SIZE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count as list positions, so with one header a tap on position 1 maps
                // to comment 0.
                WorkoutComment item = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                commentAtTo(item);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkoutComment item = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                // Long press opens a report dialog for the comment's workout id; returning true
                // consumes the press so the short-click handler does not also fire.
                ReportUtil.showReportDialog(getActivity(), 3, item.getWorkoutId());
                return true;
            }
        });
        listView.setAdapter(commentAdapter);

        // If the host has no segment yet, both loaders return at once and nothing is shown until
        // they are called again with one.
        trackSegment = segmentDetailActivity.getTrackSegment();
        loadTrackSegment(trackSegment);
        loadPoint(trackSegment);
    }

    /**
     * Fills the header from the segment: sport, title, rider, medals, speed, time, beat
     * percentage, best result, feature icons, comment and like counts and like state. A null
     * segment or an unattached fragment leaves everything unchanged.
     */
    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        if (trackSegment == null) {
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }

        this.trackSegment = trackSegment;

        // mapProgress is null once loadPoint has removed it, so the spinner shows only before the
        // first point load.
        if (headerView.mapProgress != null) {
            headerView.mapProgress.setVisibility(View.VISIBLE);
        }

        WorkoutOther workoutOther = trackSegment.getWorkout();
        // 运动类型
        int iconId = SportTypeResUtil.getHistoryTypeIcon(workoutOther.getSport());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, getActivity().getTheme());
        headerView.sportTypeView.setImageDrawable(drawable);

        headerView.titleView.setText(workoutOther.getTitle());
        headerView.userName.setText(trackSegment.getUserName());
        headerView.userAvatar.setAvatarMode(3);
        headerView.userAvatar.setAvatarForUrl(trackSegment.getUserAvatar());
        headerView.userAvatar.setUserLevelText(trackSegment.getLevel());
        headerView.userAvatar.goToUserInfo(trackSegment.getUserId());
        boolean isShowProTitle;
        // A non-empty pro name turns on the avatar frame and title, and the same flag is handed to
        // the medal helper.
        if (trackSegment.getProName() != null && !trackSegment.getProName().isEmpty()) {
            headerView.userAvatar.isShowAvatarFrame(true);
            headerView.userAvatar.setProTitle(trackSegment.getProName());
            isShowProTitle = true;
        } else {
            headerView.userAvatar.isShowAvatarFrame(false);
            headerView.userAvatar.setProTitle(null);
            isShowProTitle = false;
        }
        MedalUtil.showAvatarMedal(trackSegment.getMedalSmall(), headerView.medalContainer,
                trackSegment.getPlateNum(), isShowProTitle,getActivity(), trackSegment.getUserAvatarMedals(),
                trackSegment.getLicenseNumberSkin(), trackSegment.getLicenseNumberColor());
        headerView.speedView.setText(decimalFormat.format(trackSegment.getAvs()));
        String time = DateUtil.format(trackSegment.getDuration(), 2);
        headerView.timeView.setText(time);

        // 近似度
        DecimalFormat similarityFormat = new DecimalFormat("00%");
        // Shown value is 1 minus rank/challengeCount, clamped: rank 30 of 200 gives 0.15, shown as
        // "85%"; rank 1 of 1000 gives 0.001, raised to 0.01, shown as "99%"; rank 0 gives "100%".
        // A rank above the count, or a positive rank with a count of 0 (float division gives
        // Infinity), clamps to 1 and shows "00%".
        float percent = trackSegment.getRank() * 1.0f / trackSegment.getChallengeCount();
        if (percent > 1) {
            percent = 1;
        } else if (percent <= 0) {
            percent = 0;
        } else if (percent < 0.01f) {
            percent = 0.01f;
        }
        percent = 1 - percent;
        String similarity = similarityFormat.format(percent);
        headerView.beatNumView.setText(similarity);

        headerView.dorrorixTitleView.setText(trackSegment.getDorrorixTitle());
        TrackSegment.BestWorkout bestWorkout = trackSegment.getBestWorkout();
        // Without a best workout the rank and grade views keep their previous text.
        if (bestWorkout != null) {
            String bestRank = getString(R.string.segment_rank_placeholder
                    , String.valueOf(bestWorkout.getRank()));
            headerView.bestRankView.setText(bestRank);
            // 最好成绩
            String durationStr = DateUtil.format(bestWorkout.getDuration(), 2);
            headerView.bestGradeView.setText(durationStr);
        }

        int cadenceSources = trackSegment.getCadence_source();
        int heartSource = trackSegment.getHeart_source();
        int locSource = trackSegment.getLocSource();
        boolean isThreeD = workoutOther.isThreedWorkout();
        // Feature icons are combined into one drawable; a null result hides the view.
        Drawable featuresDrawable = SpliceBitmapUtil.generateWorkoutFeatures(getActivity(), cadenceSources, heartSource, locSource, true, workoutOther.getSlopeGradeMax(), isThreeD);
        headerView.segmentIcons.setVisibility(featuresDrawable != null ? View.VISIBLE : View.GONE);
        headerView.segmentIcons.setImageDrawable(featuresDrawable);

        // 评论数
        int commentCount = workoutOther.getCommentCount();
        String commentCountStr;
        // Counts of 100 or more show as "99+" and counts of 0 or below as "0"; e.g. 7 shows as
        // "7".
        if (commentCount <= 0) {
            commentCountStr = getString(R.string.dorrorix_info_label_comment_num, "0");
        } else if (commentCount >= 100) {
            commentCountStr = getString(R.string.dorrorix_info_label_comment_num, "99+");
        } else {
            commentCountStr = getString(R.string.dorrorix_info_label_comment_num, String.valueOf(commentCount));
        }
        headerView.commentCount.setText(commentCountStr);

        // 点赞数
        int likeCount = workoutOther.getLikeCount();
        String likeCountStr;
        if (likeCount <= 0) {
            likeCountStr = getString(R.string.workout_like_count_fm, "0");
        } else if (likeCount >= 100) {
            likeCountStr = getString(R.string.workout_like_count_fm, "99+");
        } else {
            likeCountStr = getString(R.string.workout_like_count_fm, String.valueOf(likeCount));
            // For a count of exactly 1, the first character of the formatted string is dropped.
            if (likeCount < 2) {
                likeCountStr = likeCountStr.substring(1);
            }
        }
        headerView.likeCount.setText(likeCountStr);

        // The icon follows the server flag on each load, replacing any state set by a tap in
        // onClick.
        setLike(workoutOther.isLike());
        // Only the first load requests comments; later pages come from the adapter's load-end
        // callback.
        if (!commentLoaded) {
            segmentDetailActivity.requestComment(page, SIZE);
            commentLoaded = true;
        }
    }

    /**
     * Draws the segment on the map and removes the loading spinner; null or unattached calls are
     * ignored as in loadTrackSegment.
     */
    @Override
    public void loadPoint(TrackSegment trackSegment) {
        if (trackSegment == null) {
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }

        // Cleared before drawing so isShareReady reports false meanwhile; loadSegmentToMap sets it
        // back.
        pointLoaded = false;
        // 加载赛段到地图
        loadSegmentToMap(trackSegment);

        if (headerView.mapProgress != null) {
            // The spinner is removed and the reference dropped, so this happens at most once and
            // loadTrackSegment stops showing it.
            headerView.mapContent.removeView(headerView.mapProgress);
            headerView.mapProgress = null;
        }
    }

    /**
     * Restarts paging so the next onLoadComment replaces the list instead of appending to it.
     */
    public void refreshComment() {
        if (isAdded() && !isDetached()) {
            page = 0;
            segmentDetailActivity.requestComment(0, SIZE);
        }
    }

    /**
     * Only rewinds the page counter; no request is made.
     */
    public void resetPage() {
        page = 0;
    }

    /**
     * Remembers the reply target and has the comment helper show that user's name.
     */
    private void commentAtTo(WorkoutComment comment) {
        this.commentAt = comment;
        commentViewHelper.commentAt(comment.getUserName());
    }

    /**
     * Takes one page of comments: page 0 replaces the adapter contents, later pages append. A full
     * page of SIZE items advances page and keeps load-more on; a shorter page ends paging. For 10
     * then 4 comments, page goes from 0 to 1, then load-more is turned off with page still 1.
     */
    public void onLoadComment(List<WorkoutComment> commentList, int count) {
        if (isAdded() && !isDetached()) {
            boolean clear = page == 0;
            commentAdapter.update(commentList, clear);
            if (commentList.size() < SIZE) {
                commentAdapter.setLoadMoreEnabled(false);
            } else {
                page += 1;
                commentAdapter.setLoadMoreEnabled(true);
                commentAdapter.setLoadingMoreFinished();
            }

            // 评论条数
            String commentCountStr;
            // Caps the count like loadTrackSegment, except that 0 takes the numeric branch, which
            // also yields "0".
            if (count < 0) {
                commentCountStr = getString(R.string.dorrorix_info_label_comment_num, "0");
            } else if (count >= 100) {
                commentCountStr = getString(R.string.dorrorix_info_label_comment_num, "99+");
            } else {
                commentCountStr = getString(R.string.dorrorix_info_label_comment_num, String.valueOf(count));
            }
            headerView.commentCount.setText(commentCountStr);

            if (commentList.isEmpty()) {
                headerView.commentNone.setVisibility(View.VISIBLE);
            } else {
                headerView.commentNone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Likers as last received, in reversed order; onLikeResult edits this list in place when the
     * user likes or unlikes.
     */
    private List<WorkoutLike> likeList;
    /**
     * Reverses the given list in place before storing it, then shows up to three avatars and the
     * count.
     */
    public void onLoadLike(List<WorkoutLike> likeList, int likeCount) {
        Collections.reverse(likeList);
        this.likeList = likeList;
        notifyLikeAvatar(likeList, likeCount);
    }

    /**
     * Rejects empty text with a toast; otherwise sends it with the reply target's user id, or -1
     * when no reply target is set.
     */
    @Override
    public void onSend(CharSequence content, List<String> imageList) {
        if (TextUtils.isEmpty(content)) {
            toast(R.string.topic_create_toast_content_empty);

            return;
        }

        segmentDetailActivity.sendComment(content.toString(), "",
                commentAt == null ? -1L : commentAt.getUserId());
    }

    /**
     * Sets the icon and the like flag that onClick checks before sending another like.
     */
    public void setLike(boolean isLike) {
        likeView.setImageResource(isLike ? R.drawable.btn_rect_like : R.drawable.ic_like_grey);
        like = isLike;
    }

    /**
     * Handles the like reply. likeWaiting is cleared first so another tap is possible. On success
     * the stored workout flag, not the icon already set in onClick, picks the direction: if it was
     * liked the count drops (not below 0), the flag clears and the current user's avatar is
     * removed; otherwise the count rises and the signed-in user goes to the front. On failure the
     * icon returns to the stored flag.
     */
    public void onLikeResult(boolean success) {

        if (!isAdded() || isDetached()) {
            return;
        }

        likeWaiting = false;
        WorkoutOther workout = trackSegment.getWorkout();
        if (success) {
            MobclickAgent.onEventValue(getActivity(), "v20_segement_xing", null, 1);
            int likeCount = workout.getLikeCount();
            if (workout.isLike()) {
                if (--likeCount < 0) {
                    likeCount = 0;
                }
                setLike(false);
                workout.setIsLike(false);

                // Searches likeList for the current user id, skipping the search for ids of 0 or
                // less. The loop stops at the first match, or at size when there is none, which
                // leaves the avatars unchanged.
                long userId = App.getContext().getUserId_2();
                if (userId > 0) {
                    int deleteIndex;
                    for (deleteIndex = 0; deleteIndex < likeList.size()
                            && userId != likeList.get(deleteIndex).getUserId(); deleteIndex++) {
                    }

                    if (deleteIndex < likeList.size()) {
                        likeList.remove(deleteIndex);
                        notifyLikeAvatar(likeList, likeCount);
                    }
                }

            } else {
                likeCount++;
                setLike(true);
                workout.setIsLike(true);

                // Without a signed-in user the count still rises but no avatar is added.
                User signinUser = App.getContext().getSigninUser();
                if (signinUser != null) {
                    WorkoutLike workoutLike = new WorkoutLike();
                    workoutLike.setPicUrl(signinUser.getPhotoUrl());
                    workoutLike.setUserId(signinUser.getUid());
                    workoutLike.setUserName(signinUser.getName());
                    // Inserted at index 0 so the new liker fills the first avatar slot.
                    likeList.add(0, workoutLike);
                    notifyLikeAvatar(likeList, likeCount);
                }
            }

            // Stored back on the workout so the next like result starts from the new count.
            workout.setLikeCount(likeCount);
        } else {
            setLike(workout.isLike());
            toast(R.string.workout_toast_like_failed);
        }
    }

    /**
     * like mirrors the icon and is set as soon as the button is tapped; likeWaiting blocks further
     * taps until onLikeResult runs.
     */
    private boolean like = false;
    private boolean likeWaiting = false;
    /**
     * Drops the reply target, so the next comment is sent with -1.
     */
    @Override
    public void onCommentAtRemove() {
        this.commentAt = null;
    }

    /**
     * On success reloads comments from page 0 so the new comment appears; on failure only shows a
     * toast.
     */
    public void onCommentFinished(boolean success) {
        if (!isAdded() || isDetached()) {
            return;
        }
        if (success) {
            toast(R.string.toast_comment_success);
            page = 0;
            segmentDetailActivity.requestComment(0, SIZE);
        } else {
            toast(R.string.toast_comment_failed);
        }
    }

    /**
     * Comment page size: a page shorter than this ends paging. page is the index of the next page
     * to request.
     */
    private final int SIZE = 10;
    private int page = 0;

    /**
     * Leaves full screen and returns true when the map is expanded; otherwise returns false so
     * back is handled normally.
     */
    public boolean onBackPressed() {
        if (isFullScreen) {
            isFullScreen = !isFullScreen;
            switchFullScreen(isFullScreen);
            return true;
        }

        return false;
    }

    /**
     * Clears overlays, then draws the whole workout and the segment over it; with a null segment
     * or map nothing is drawn. pointLoaded becomes true in both cases, so sharing can proceed
     * after the call even when nothing was drawn.
     */
    void loadSegmentToMap(TrackSegment segment) {
        if (segment != null && mapFragment != null) {
            mapFragment.clearOverlay(8);
            mapFragment.drawWorkout(segment.getWorkout(), true, true);
            mapFragment.drawSegment(segment, true);
        }

        pointLoaded = true;
    }

    /**
     * 更新点赞头像
     */
    private void notifyLikeAvatar(List<WorkoutLike> likeList, int likeCount) {
        if (likeList == null) {
            return;
        }
        for (int i = 0; i < 3 ; i++ ) {
            if (i < likeList.size()) {
                likeAvatars[i].setVisibility(View.VISIBLE);
                String url = likeList.get(i).getPicUrl();
                likeAvatars[i].setAvatarMode(4);
                likeAvatars[i].setAvatarForUrl(url);
            } else {
                likeAvatars[i].setVisibility(View.GONE);
            }
        }

        // 显示点赞数
        String likeCountStr;
        if (likeCount <= 0) {
            likeCountStr = getString(R.string.workout_like_count_fm, "0");
        } else if (likeCount >= 100) {
            likeCountStr = getString(R.string.workout_like_count_fm, "99+");
        } else {
            likeCountStr = getString(R.string.workout_like_count_fm, String.valueOf(likeCount));
            if (likeCount < 2) {
                likeCountStr = likeCountStr.substring(1);
            }
        }
        headerView.likeCount.setText(likeCountStr);
    }

    /**
     * Dispatches header and like-button clicks by view id; segment-based actions do nothing while
     * trackSegment is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.segment_detail_see_workout:
                if (trackSegment == null) {
                    break;
                }
                WorkoutDetailActivity.loadDetail(getActivity(), trackSegment.getWorkout());
                break;
            case R.id.mapChangeBtn:
                mapTileChooser.show();
                break;
            case R.id.fullScreenIcon:
                isFullScreen = !isFullScreen;

                switchFullScreen(isFullScreen);

                break;
            case R.id.comment_like:
                // After liking, a tap only shows a toast, and no unlike is sent from here. While a
                // request is pending, taps are ignored. The icon changes before the request, and
                // sendLike receives like, which is now true.
                if (like) {
                    toast(R.string.toast_already_liked);
                } else {
                    if (likeWaiting) {
                        return;
                    }
                    ViewerUtils.showLikeBubbleAnimation(v);
                    setLike(true);
                    segmentDetailActivity.sendLike(like);
                    likeWaiting = true;
                }
                break;
            case R.id.zoomIn:
                if (mapFragment == null) {
                    return;
                }
                // Button enabled state is updated later by the onZoom callback.
                mapFragment.zoomIn();
                break;
            case R.id.zoomOut:
                if (mapFragment == null) {
                    return;
                }
                mapFragment.zoomOut();

                break;
            case R.id.segment_like_count: // 查看点赞用户 Activity
                if (trackSegment == null) {
                    break;
                }
                // Opens the full liker list for this workout id.
                Intent intent = new Intent(getActivity(), WorkoutLikeDetailActivity.class);
                intent.putExtra("workoutId", trackSegment.getWorkoutId());
                startActivity(intent);
                break;
            case R.id.segment_best_grade_container: // 我的最佳成绩
                if (trackSegment == null) {
                    return;
                }
                Intent segmentIntent = new Intent(getActivity(), MineSegmentGradeActivity.class);
                // 不随 Intent 传递 pointList，启动后再还原
                List<ITrackPoint> pointList = trackSegment.getPointList();
                trackSegment.setPointList(null);
                segmentIntent.putExtra("segment", trackSegment);
                startActivity(segmentIntent);
                // Restored only after startActivity, which writes out the extras, so the sent
                // segment carries no points while this one keeps them.
                trackSegment.setPointList(pointList);
                break;
            case R.id.segment_best_rank_container: // 我的排名
                if (trackSegment == null) {
                    return;
                }
                User user = new User();
                user.setUid((int) trackSegment.getUserId());
                user.setPhotoUrl(trackSegment.getUserAvatar());
                user.setName(trackSegment.getUserName());
                // Opens the record list for the segment's dorrorix id and title.
                MySingleSegmentRecordListActivity.Companion.goMySingleSegmentRecordListActivity(getContext(), trackSegment.getDorrorixId(), trackSegment.getDorrorixTitle());
                break;
            case R.id.segment_detail_dorrorix_container: // 关联路书
                if (trackSegment == null) {
                    return;
                }
                // Opens the linked detail page by dorrorix id.
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(getContext(),
                        trackSegment.getDorrorixId());
                break;
        }
    }

    /**
     * Puts the header into share state, then returns the info view, a null second slot and the
     * rank container, in that order.
     */
    @Override
    public List<View> getShareViews() {
        shareState(true);
        List<View> list = new ArrayList<>(3);
        list.add(headerView.segmentInfoView);
        list.add(null);
        list.add(headerView.rankDorrorixContainer);
        return list;
    }

    /**
     * True once loadSegmentToMap has run since the start of the last loadPoint.
     */
    @Override
    public boolean isShareReady() {
        return pointLoaded;
    }

    /**
     * Toggles the header between its share look (arrows and the grade and rank lines hidden, share
     * line shown) and its normal look; after getShareViews, only shareState(false) brings the
     * normal look back.
     */
    @Override
    public void shareState(boolean isShare) {
        if (isShare) {
            headerView.rankMore.setVisibility(View.GONE);
            headerView.gradeMore.setVisibility(View.GONE);
            headerView.dorrorixMore.setVisibility(View.GONE);
            headerView.mViewLineGrade.setVisibility(View.GONE);
            headerView.mViewLineRank.setVisibility(View.GONE);
            headerView.mViewLineShare.setVisibility(View.VISIBLE);
        } else {
            headerView.rankMore.setVisibility(View.VISIBLE);
            headerView.gradeMore.setVisibility(View.VISIBLE);
            headerView.dorrorixMore.setVisibility(View.VISIBLE);
            headerView.mViewLineGrade.setVisibility(View.VISIBLE);
            headerView.mViewLineRank.setVisibility(View.VISIBLE);
            headerView.mViewLineShare.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the ready listener and a map listener on the current map fragment; only zoom events
     * are acted on. Runs for the first fragment and again after each provider swap.
     */
    private void initMapListener() {
        if (mapFragment == null) {
            return;
        }
        mapFragment.setInitListener(initListener);
        mapFragment.setMapViewListener(new BaseMapFragment.MapViewListener<Object, Object, Object, Object>() {
            @Override
            public void onMapClick(Object point, Object o) {

            }

            @Override
            public void onMapLongClick(Object point, Object o) {

            }

            @Override
            public void onMarkerClick(Object marker) {

            }

            @Override
            public void onPolylineClick(Object polyline) {

            }

            @Override
            public void onDragMap(Object o, boolean isDrag) {

            }

            // Flips a zoom button only when its state must change: zoom in is disabled at or above
            // the max zoom and enabled below it; zoom out is disabled at or below the min and
            // enabled above it.
            @Override
            public void onZoom(float mZoom) {
                if (headerView.zoomIn.isEnabled()) {
                    if (mZoom >= mapFragment.getMaxOrMinZoom(true)) {
                        headerView.zoomIn.setEnabled(false);
                    }
                } else {
                    if (mZoom < mapFragment.getMaxOrMinZoom(true)) {
                        headerView.zoomIn.setEnabled(true);
                    }
                }

                if (headerView.zoomOut.isEnabled()) {
                    if (mZoom <= mapFragment.getMaxOrMinZoom(false)) {
                        headerView.zoomOut.setEnabled(false);
                    }
                } else {
                    if (mZoom > mapFragment.getMaxOrMinZoom(false)) {
                        headerView.zoomOut.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Height of the title area taken on entering full screen; reused as the start offset on
     * leaving, so leaving relies on an earlier entry.
     */
    int topSize;
    /**
     * Enters or leaves full-screen map mode over 300 ms: the map height animates to the list
     * height, or back to 160 dp, while the title area and map slide up by topSize, or back to 0.
     * Map controls show only in full screen, the comment bar only outside it, and list scrolling
     * is locked while expanded.
     */
    private void switchFullScreen(boolean isFullScreen) {
        headerView.fullScreenIcon.setImageResource(isFullScreen ? R.drawable.fullscreen_back_icon : R.drawable.fullscreen_icon);
        headerView.mapChangeBtn.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        headerView.zoomView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        commentContainer.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        listView.setScrollable(!isFullScreen);

        FragmentActivity activity = getActivity();
        // Outside full screen a 40 dp bottom padding is kept; in full screen it is 0.
        listView.setPadding(0, 0, 0, isFullScreen ? 0 : Density.dp2px(activity, 40));
        if (isFullScreen) {
            // Scrolls to the top first so the header, and the map in it, is in view while it
            // expands.
            listView.setSelection(0);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.fullScreenIcon.getLayoutParams();
            // In full screen the button sits 112 dp above the bottom and 16 dp from the right;
            // normally it is 16 dp from both.
            layoutParams.setMargins(0, 0, Density.dp2px(activity, 16), Density.dp2px(activity, 112));
            headerView.fullScreenIcon.setLayoutParams(layoutParams);

            int listHeight = listView.getHeight();
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            topSize = headerView.topContainer.getHeight();
            // Two values run together: height from the current map height to the list height, and
            // margin from 0 to topSize. With topSize 120 px, halfway through the title and map are
            // shifted up 60 px.
            animator.setValues(PropertyValuesHolder.ofInt("height", headerView.mapContent.getHeight(), listHeight),
                    PropertyValuesHolder.ofInt("margin", 0, topSize));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = headerView.mapContent.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue("height");
                    headerView.mapContent.setLayoutParams(layoutParams);
                    int animatedValue = (Integer) animation.getAnimatedValue("margin");
                    headerView.topContainer.setTranslationY(-animatedValue);
                    headerView.mapContent.setTranslationY(-animatedValue);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // The center is captured at animation start and restored at the end, so resizing
                // the map does not move the point in view.
                IGeoPoint center;
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    center = mapFragment.getCenter();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listView.setSelection(0);
                    mapFragment.moveTo(center.getLatitude(), center.getLongitude());
                    center = null;
                }
            });
            animator.start();
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.fullScreenIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, Density.dp2px(activity, 16), Density.dp2px(activity, 16));
            headerView.fullScreenIcon.setLayoutParams(layoutParams);

            // Normal map height is fixed at 160 dp.
            int mapHeight = Density.dp2px(activity, 160);
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.setValues(PropertyValuesHolder.ofInt("height", headerView.mapContent.getHeight(), mapHeight),
                    PropertyValuesHolder.ofInt("margin", topSize, 0));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = headerView.mapContent.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue("height");
                    headerView.mapContent.setLayoutParams(layoutParams);
                    int animatedValue = (Integer) animation.getAnimatedValue("margin");
                    headerView.topContainer.setTranslationY(-animatedValue);
                    headerView.mapContent.setTranslationY(-animatedValue);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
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
            animator.start();
        }
    }

    /**
     * Holds references to the list header's views; inflated against the list without attaching,
     * then added to it by onCreateView.
     */
    class HeaderView {
        private View container;
        private ViewGroup topContainer; // 顶部赛段标题
        private CircularProgress mapProgress;
        private RelativeLayout mapContent;
        private TextView seeWorkout;
        private ImageView sportTypeView; // 运动图标
        private TextView titleView; // 赛段标题
        private TextView userName;
        private UserAvatarView userAvatar;
        private LinearLayout medalContainer;
        private LinearLayout segmentInfoView; // segmentInfoView, 用于分享
        private TextView speedView;
        private TextView timeView;
        private TextView beatNumView; // 近似度
        private ViewGroup rankDorrorixContainer; // rankDorrorixContainer, 用于截图
        private ViewGroup bestGradeContainer;
        private ViewGroup bestRankContainer;
        private ViewGroup segmentDorrorixContainer;
        private TextView bestRankView;
        private TextView bestGradeView;
        private TextView dorrorixTitleView;
        private ImageView rankMore;
        private ImageView gradeMore;
        private ImageView dorrorixMore;
        private ImageButton mapChangeBtn;
        private ImageButton fullScreenIcon;
        private LinearLayout zoomView;
        private ImageButton zoomIn;
        private ImageButton zoomOut;

        private View commentNone;
        private View mViewLineGrade;
        private View mViewLineRank;
        private View mViewLineShare;
        private TextView commentCount;
        private ImageView segmentIcons;
        /** 点赞数 */
        private TextView likeCount;

        HeaderView(ViewGroup container) {
            // attachToRoot is false so the list attaches the view itself through addHeaderView.
            this.container = LayoutInflater.from(container.getContext()).inflate(R.layout.header_segment_map, container, false);

            bindView(this.container);
        }

        private void bindView(View container) {
            topContainer = container.findViewById(R.id.segment_detail_title_container);
            mapProgress = container.findViewById(R.id.map_loading_progress);
            mapContent = container.findViewById(R.id.map_content);
            seeWorkout = container.findViewById(R.id.segment_detail_see_workout);
            sportTypeView = container.findViewById(R.id.segment_detail_sport);
            titleView = container.findViewById(R.id.segment_detail_title);
            userName = container.findViewById(R.id.segment_detail_user_name);
            userAvatar = container.findViewById(R.id.segment_detail_user_avatar);
            medalContainer = container.findViewById(R.id.medal_container_layout);
            speedView = container.findViewById(R.id.segment_detail_avg_speed);
            timeView = container.findViewById(R.id.segment_detail_time);
            beatNumView = container.findViewById(R.id.segment_detail_similarity);
            rankDorrorixContainer = container.findViewById(R.id.segment_rank_dorrorix_container);
            bestGradeContainer = container.findViewById(R.id.segment_best_grade_container);
            bestRankContainer = container.findViewById(R.id.segment_best_rank_container);
            segmentDorrorixContainer = container.findViewById(R.id.segment_detail_dorrorix_container);
            bestRankView = container.findViewById(R.id.segment_best_rank);
            bestGradeView = container.findViewById(R.id.segment_best_grade);
            dorrorixTitleView = container.findViewById(R.id.segment_dorrorix_name);
            rankMore = container.findViewById(R.id.segment_detail_best_grade_more);
            gradeMore = container.findViewById(R.id.segment_detail_best_rank_more);
            dorrorixMore = container.findViewById(R.id.segment_detail_dorrorix_more);
            segmentIcons = container.findViewById(R.id.iv_segment_icons);
            segmentInfoView = container.findViewById(R.id.segment_detail_info);
            commentCount = container.findViewById(R.id.segment_comment_count);
            likeCount = container.findViewById(R.id.segment_like_count);
            mapChangeBtn = container.findViewById(R.id.mapChangeBtn);
            fullScreenIcon = container.findViewById(R.id.fullScreenIcon);
            zoomView = container.findViewById(R.id.zoomView);
            zoomIn = container.findViewById(R.id.zoomIn);
            zoomOut = container.findViewById(R.id.zoomOut);
            commentNone = container.findViewById(R.id.segment_comment_none);
            mViewLineGrade = container.findViewById(R.id.view_line_grade);
            mViewLineRank = container.findViewById(R.id.view_line_rank);
            mViewLineShare = container.findViewById(R.id.view_line_share);
        }
    }

    /**
     * 对地图截屏
     */
    public void snapshot(BaseMapFragment.SnapshotCallback callback) {
        if (mapFragment != null) mapFragment.snapshot(callback);
    }
}
