/*
 * Shows one segment effort as a scrolling list: a header with a map of the ride, rider and result
 * stats, and like avatars, followed by a paged list of comments. It gets its data from the host
 * SegmentDetailActivity: loadTrackSegment fills the header, loadPoint draws the track once the map
 * controller exists, and the activity calls back into onLoadComment, onLoadLike, onCommentFinished
 * and onLikeResult after its network requests. A full-screen mode animates the map header to fill
 * the list and hides the comment input. For sharing, it hands out header views plus a separately
 * taken map snapshot, and reports readiness through shareReady.
 */
package im.xingzhe.activity.segment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutCommentAdapter;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.widget.LockableListView;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.map.MapController2;
import im.xingzhe.map.MapFactory;
import im.xingzhe.map.MapReadyListener;
import im.xingzhe.map.MapSnapshotListener;
import im.xingzhe.map.MapTileChooser2;
import im.xingzhe.map.util.WorkoutDrawUtil;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.lordevio.list.MySingleSegmentRecordListActivity;
import im.xingzhe.lordevio.list.SegmentRankListActivity;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.ReportHelper;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportUtils;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.CommentViewHelper;
import im.xingzhe.view.UserAvatarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.Job;

public class SegmentMapFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment, View.OnClickListener, CommentViewHelper.CommentActionListener, MapReadyListener {

    /**
     * Hosts both the inflated SegmentHeader as a non-selectable header row and the comment rows,
     * so adapter positions are offset by the header count.
     */
    private LockableListView listView;
    private SegmentHeader header;
    /**
     * Three avatar slots, filled in order by updateLikes from the most recent likes.
     */
    private UserAvatarView[] likeAvatars;
    private ViewGroup commentContainer;

    private AbsMapFragment mapFragment;
    private MapController2 mapAdapter;
    private MapTileChooser2 mapTypePopup;

    /**
     * Set in onAttach; every comment, like and page request goes through this host activity.
     */
    private SegmentDetailActivity detailActivity;
    /**
     * Replaced whenever loadTrackSegment receives non-null data; onLikeResult changes its
     * workout's like flag and count.
     */
    private TrackSegment trackSegment;
    /**
     * Mirrors the like icon state set by setLike; onClick uses it to refuse a second like.
     */
    private boolean isLiked;
    /**
     * True from the moment a like request is sent until onLikeResult runs, so repeated taps cannot
     * send duplicate requests.
     */
    private boolean likeSending;

    ImageView likeIcon;

    private CommentViewHelper commentHelper;
    /**
     * Comment being replied to; its user id is sent with the next comment and cleared when the
     * mention is removed from the input.
     */
    private WorkoutComment replyTarget;
    private WorkoutCommentAdapter commentAdapter;

    /**
     * Like list as received from onLoadLike, after reversal; onLikeResult edits it in place to add
     * or remove the signed-in user's like.
     */
    private List<WorkoutLike> likes;

    private int defaultMapType = 1;
    private boolean isInitialized = false;
    private boolean isFullScreen = false;
    /**
     * Guards loadTrackSegment so the first comment page is requested only once, however often
     * segment data is reloaded.
     */
    private boolean commentRequested = false;
    /**
     * Title container height captured when entering full screen, so the exit animation can slide
     * the header back down by the same amount.
     */
    private int fullScreenMargin;

    /**
     * False while a draw is pending in loadPoint; drawSegment sets it to true so the host knows
     * share views can be taken.
     */
    private boolean shareReady = false;
    /**
     * Formats average speed with exactly two decimals, e.g. 23.456 becomes "23.46".
     */
    private DecimalFormat avsFormat = new DecimalFormat("0.00");

    /**
     * Comment page size; a page shorter than this ends paging in onLoadComment.
     */
    private final int pageSize = 10;

    /**
     * Coroutine job of the current track drawing, kept so a newer draw can cancel it.
     */
    private Job drawJob;

    private void bindViews(View view) {
        listView = view.findViewById(R.id.segmment_comment_list);
        commentContainer = view.findViewById(R.id.comment_container);
    }

    /**
     * Inflates the fragment layout, builds the map header and wires all header clicks to onClick;
     * the map itself is added later in onViewCreated.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_segment_map, container, false);
        bindViews(v);

        // The header is inflated against the list but added as a header view with isSelectable
        // false, so it is never reported as a clickable item.
        header = new SegmentHeader(listView);
        listView.addHeaderView(header.rootView, null, false);
        // Exactly three slots, matching the fixed loop bound in updateLikes.
        likeAvatars = new UserAvatarView[3];
        likeAvatars[0] = header.rootView.findViewById(R.id.segment_like_avatar1);
        likeAvatars[1] = header.rootView.findViewById(R.id.segment_like_avatar2);
        likeAvatars[2] = header.rootView.findViewById(R.id.segment_like_avatar3);

        header.seeWorkoutView.setOnClickListener(this);
        header.mapChangeButton.setOnClickListener(this);
        header.zoomInButton.setOnClickListener(this);
        header.zoomOutButton.setOnClickListener(this);
        header.fullScreenButton.setOnClickListener(this);
        header.likeCountView.setOnClickListener(this);
        header.bestGradeContainer.setOnClickListener(this);
        header.bestRankContainer.setOnClickListener(this);
        header.detailDorrorixContainer.setOnClickListener(this);
        return v;
    }

    /**
     * Requires onAttach to have set detailActivity. Creates the map fragment centred on the last
     * known location, sets up the comment input with its like button, the comment adapter with
     * paging and click handlers, and then fills the header from the activity's current segment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //创建地图
        int mapType = AppPreferences.getInstance().getInt("map_choose_type_", 1);
        int mapTile = AppPreferences.getInstance().getInt("map_choose_tile", 0);

        // The map fragment is created only for a stored map type of 1.
        if (mapType == 1) {
            // The last known location is converted with earth2Common before being used as the map
            // centre.
            LatLng mapCenter = CoordinateTransform.earth2Common(MapUtils.getNotNullLastLocation());
            mapFragment = MapFactory.newAMap(mapCenter.latitude, mapCenter.longitude, false, false , 17, 2, 0);
        }
        mapTypePopup = new MapTileChooser2(mapFragment, 0, null);
        // The pager and the comment list are registered with the map fragment through
        // addInterceptTouchView, so map touch handling is coordinated with these scrolling
        // parents.
        mapFragment.addInterceptTouchView(detailActivity.getPager());
        mapFragment.addInterceptTouchView(listView);
        // The controller arrives asynchronously in OnMapReady; until then mapAdapter is null and
        // drawing, zooming and snapshots do nothing.
        mapFragment.setOnMapReadyListener(this);
        getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();

        commentHelper = new CommentViewHelper(this, view, this, false);
        // The like button lives in the collapsed state of the comment input bar and shares this
        // fragment's click handler.
        likeIcon = (ImageView) commentHelper.addCollapsedView(R.layout.layout_comment_collapsed_like);
        likeIcon.setOnClickListener(this);

        commentAdapter = new WorkoutCommentAdapter(getContext());
        // When the list scrolls to its end, the adapter asks for the page stored in commentPage,
        // which onLoadComment has already advanced past the last full page.
        commentAdapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                detailActivity.requestComment(commentPage, pageSize);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header row count because ListView positions include the map
                // header, e.g. position 1 is comment 0.
                WorkoutComment clickComment = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                replyTo(clickComment);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                WorkoutComment clickComment = commentAdapter.getItem(position - listView.getHeaderViewsCount());
                // A long press opens the report dialog for the comment's workout id instead of
                // replying, and returns true so the click handler does not also fire.
                ReportHelper.showReportDialog(SegmentMapFragment.this.getActivity(), 3, clickComment.getWorkoutId());
                return true;
            }
        });
        listView.setAdapter(commentAdapter);
        // Takes whatever segment the activity holds now; both load calls ignore null data, and
        // later data comes through the same public methods.
        trackSegment = detailActivity.getTrackSegment();
        loadTrackSegment(trackSegment);
        loadPoint(trackSegment);
    }

    /**
     * Stores the map controller for drawing, zooming, snapshots and re-centring, and turns off the
     * map's own compass and zoom buttons because the header has its own zoom controls.
     */
    @Override
    public <MARKER, POLYLINE> void OnMapReady(MapController2<MARKER, POLYLINE> mapAdapter) {
        this.mapAdapter = mapAdapter;
        mapAdapter.setCompassEnable(Boolean.FALSE);
        mapAdapter.setZoomButtonVisible(false);
    }

    /**
     * Remembers the comment so onSend can pass its author's id, and puts an @-mention of that
     * author into the input.
     */
    private void replyTo(WorkoutComment comment) {
        replyTarget = comment;
        commentHelper.commentAt(comment.getUserName());
    }

    /**
     * Shows up to three like avatars, hiding unused slots, e.g. two likes show slots 0 and 1 and
     * hide slot 2. A null list returns early, leaving the count text unchanged as well. The count
     * text shows "0" for counts at or below zero, "99+" above 100, and the exact number otherwise.
     */
    private void updateLikes(List<WorkoutLike> likes, int likeCount) {
        if (likes == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (i < likes.size()) {
                likeAvatars[i].setVisibility(View.VISIBLE);
                String picUrl = likes.get(i).getPicUrl();
                likeAvatars[i].setAvatarMode(4);
                likeAvatars[i].setAvatarForUrl(picUrl);
            } else {
                likeAvatars[i].setVisibility(View.GONE);
            }
        }
        String likeCountText;
        if (likeCount <= 0) {
            likeCountText = getString(R.string.workout_like_count_fm, "0");
        } else  if (likeCount > 100) {
            likeCountText = getString(R.string.workout_like_count_fm, "99+");
        } else {
            likeCountText = getString(R.string.workout_like_count_fm, String.valueOf(likeCount));
        }
        header.likeCountView.setText(likeCountText);
    }

    /**
     * Switches between the normal list layout and a full-screen map. The icon and bottom padding
     * are read from the isFullScreen field, so callers must set the field before calling, as
     * onClick and onBackPressed do. Both branches animate the map container's height and slide the
     * title and map up or down over 300 ms.
     */
    private void setFullScreen(final boolean fullScreen) {
        if (isFullScreen) {
            header.fullScreenButton.setImageResource(R.drawable.fullscreen_back_icon);
        }
        else {
            header.fullScreenButton.setImageResource(R.drawable.fullscreen_icon);
        }

        // 切换地图逻辑的显示与隐藏
        header.mapChangeButton.setVisibility(fullScreen ? View.VISIBLE : View.GONE);

        // zoom按钮逻辑的显示与隐藏
        header.zoomLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);

        // 评论逻辑的显示与隐藏
        commentContainer.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        // The list is locked in full screen so scrolling does not move the enlarged map out of
        // view.
        listView.setScrollable(fullScreen ? false : true);
        Activity activity = getActivity();
        // 列表视图底部留白，给输入面板
        int paddingBottom = isFullScreen ? 0 : DensityUtils.dp2px(activity, 40);
        listView.setPadding(0, 0, 0, paddingBottom);

        if (fullScreen) {
            // Scrolls to the header first so the map is at the top before it grows to the list's
            // height.
            listView.setSelection(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.fullScreenButton.getLayoutParams();
            // Lifts the full-screen button higher in full-screen mode; the exit branch puts it
            // back to 16 dp.
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(activity, 16), DensityUtils.dp2px(activity, 112));
            header.fullScreenButton.setLayoutParams(layoutParams);

            // Target height is the list's whole height, so the map fills the visible list area.
            int textHeight = listView.getHeight();
            int mapHeight = header.mapContainer.getHeight();
            // 放大地图并上移
            final ValueAnimator anim = new ValueAnimator();
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            // Sliding up by the title height hides the title and gives that space to the map; the
            // value is saved for the reverse animation.
            fullScreenMargin = header.titleContainer.getHeight();
            anim.setValues(
                    PropertyValuesHolder.ofInt("height", mapHeight, textHeight),
                    PropertyValuesHolder.ofInt("margin", 0, fullScreenMargin)
            );
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = header.mapContainer.getLayoutParams();
                    // Height and offset are applied on every frame so the map resizes smoothly
                    // instead of jumping at the end.
                    layoutParams.height = (int) animation.getAnimatedValue("height");
                    header.mapContainer.setLayoutParams(layoutParams);
                    int margin = (int) animation.getAnimatedValue("margin");
                    header.titleContainer.setTranslationY(- margin);
                    header.mapContainer.setTranslationY(- margin);
                }
            });

            // The map centre is captured when the animation starts and restored when it ends, so
            // the map shows the same point after its view changed size.
            anim.addListener(new AnimatorListenerAdapter() {
                LatLng startLatLng;

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Selecting the header again after the resize keeps the list at the top once
                    // the map has reached its full height.
                    listView.setSelection(0);
                    if (mapAdapter != null && startLatLng != null) {
                        mapAdapter.moveTo(GeoPoint.fromCommon(startLatLng.latitude, startLatLng.longitude));
                    }
                    // Cleared so a stale centre is never reused.
                    startLatLng = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mapAdapter != null) {
                        startLatLng = new LatLng(mapAdapter.getCenterPosition().getLatitude(), mapAdapter.getCenterPosition().getLongitude());
                    }
                }
            });
            anim.start();
        }
        else {
            // Leaving full screen returns the button's bottom margin to 16 dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.fullScreenButton.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(activity, 16), DensityUtils.dp2px(activity, 16));
            header.fullScreenButton.setLayoutParams(layoutParams);

            int mapHeight = header.mapContainer.getHeight();
            // 缩小地图并下移
            final ValueAnimator anim = new ValueAnimator();
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.setValues(
                    PropertyValuesHolder.ofInt("height", mapHeight, DensityUtils.dp2px(activity, 160)),
                    PropertyValuesHolder.ofInt("margin", fullScreenMargin, 0)
            );

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = header.mapContainer.getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue("height");
                    header.mapContainer.setLayoutParams(layoutParams);
                    int margin = (int) animation.getAnimatedValue("margin");
                    header.titleContainer.setTranslationY(- margin);
                    header.mapContainer.setTranslationY(- margin);
                }
            });
            // Same centre-keeping step as in the enter branch, without re-selecting the list
            // header.
            anim.addListener(new AnimatorListenerAdapter() {
                LatLng startLatLng;
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mapAdapter != null && startLatLng != null) {
                        mapAdapter.moveTo(GeoPoint.fromCommon(startLatLng.latitude, startLatLng.longitude));
                    }
                    startLatLng = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mapAdapter != null) {
                        startLatLng = new LatLng(mapAdapter.getCenterPosition().getLatitude(), mapAdapter.getCenterPosition().getLongitude());
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * Makes the next reply from the activity be treated as a first page, replacing the list
     * instead of appending.
     */
    public void resetPage() {
        commentPage = 0;
    }
    /**
     * Reloads comments from page 0 only while the fragment is attached, so a late call after
     * detaching does nothing.
     */
    public void refreshComment() {
        if (isAdded() && !isDetached()) {
            commentPage = 0;
            detailActivity.requestComment(commentPage, pageSize);
        }

    }

    /**
     * Index of the next page to request; starts at 0, advanced by onLoadComment after a full page
     * and reset whenever the list must be rebuilt.
     */
    int commentPage = 0;

    /**
     * Page 0 replaces the adapter's content and later pages append. A full page, e.g. 10 items,
     * moves commentPage from 0 to 1 and keeps load-more on; a short page such as 4 items turns
     * load-more off and leaves the index unchanged. The count label shows "0" below zero, "99+"
     * from 100 up, else the number. The empty-state view follows only the size of the page just
     * loaded.
     */
    public void onLoadComment(List<WorkoutComment> newComments, int count) {
        if (isAdded() && !isDetached()) {
            commentAdapter.update(newComments, commentPage == 0);
            if (newComments.size() < pageSize) {
                commentAdapter.setLoadMoreEnabled(false);
            } else {
                commentPage++;
                commentAdapter.setLoadMoreEnabled(true);
                commentAdapter.setLoadingMoreFinished();
            }

            String text;
            if (count < 0) {
                text = getString(R.string.dorrorix_info_label_comment_num, "0");
            }
            else if (count >= 100) {
                text = getString(R.string.dorrorix_info_label_comment_num, "99+");
            }
            else {
                text = getString(R.string.dorrorix_info_label_comment_num, String.valueOf(count));
            }
            header.commentCountView.setText(text);
            if (newComments.isEmpty()) {
                header.commentNoneView.setVisibility(View.VISIBLE);
            }
            else {
                header.commentNoneView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reverses the received list in place before storing it, so its order is flipped for the
     * avatar slots and for onLikeResult, which inserts the user's own like at index 0.
     */
    public void onLoadLike(List<WorkoutLike> likes, int likeCount) {
        Collections.reverse(likes);
        this.likes = likes;
        updateLikes(likes, likeCount);
    }

    @Override
    public void onSend(CharSequence content, @Nullable List<String> images) {
        if (!TextUtils.isEmpty(content)) {
            detailActivity.sendComment(content.toString(), "", replyTarget == null ? -1 : replyTarget.getUserId());
        } else {
            toast(R.string.topic_create_toast_content_empty);
        }
    }

    @Override
    public void onCommentAtRemove() {
        replyTarget = null;
    }

    /**
     * On success, restarts paging at page 0 so the new comment appears in a freshly loaded first
     * page; on failure, the list is left as it was.
     */
    public void onCommentFinished(boolean successfully) {
        if (isAdded() && !isDetached()) {
            if (successfully) {
                toast(R.string.toast_comment_success);
                commentPage = 0;
                detailActivity.requestComment(commentPage, pageSize);
            }
            else {
                toast(R.string.toast_comment_failed);
                return;
            }
        }
    }

    /**
     * Ignored if the fragment is no longer attached, but likeSending is cleared when it runs. On
     * success, the workout's stored isLike decides the direction: an already-liked workout is
     * unliked (count down, not below 0, own avatar removed by user id), otherwise it is liked
     * (count up, own avatar inserted first). On failure the icon is put back to the stored state.
     * The updated count is written back to the workout.
     */
    public void onLikeResult(boolean successfully) {
        if (isAdded() && !isDetached()) {
            likeSending = false;
            WorkoutOther workout = trackSegment.getWorkout();
            if (successfully) {
                int likeCount = workout.getLikeCount();
                if (workout.isLike()) {
                    likeCount--;
                    if (likeCount < 0) {
                        likeCount = 0;
                    }
                    setLike(false);
                    workout.setIsLike(false);
                    long selfId = App.getContext().getUserId_2();
                    // Only a positive signed-in user id is searched for; if the user's like is not
                    // in the list, avatars stay as they are.
                    if (selfId > 0) {
                        int index = 0;
                        while (index < likes.size() && selfId != likes.get(index).getUserId()) {
                            index++;
                        }
                        if (index < likes.size()) {
                            likes.remove(index);
                            updateLikes(likes, likeCount);
                        }
                    }
                }
                else {
                    likeCount++;
                    setLike(true);
                    workout.setIsLike(true);
                    User user = App.getContext().getSigninUser();
                    // Without a signed-in user, no avatar is added; the count still rises.
                    if (user != null) {
                        WorkoutLike like = new WorkoutLike();
                        like.setPicUrl(user.getPhotoUrl());
                        like.setUserId(user.getUid());
                        like.setUserName(user.getName());
                        likes.add(0, like);
                        updateLikes(likes, likeCount);
                    }
                }
                workout.setLikeCount(likeCount);
            }
            else {
                setLike(workout.isLike());
                toast(R.string.workout_toast_like_failed);
            }
        }
    }

    /**
     * Keeps the icon image and isLiked in step; the rest of the fragment reads isLiked rather than
     * the icon.
     */
    public void setLike(boolean like) {
        likeIcon.setImageResource(like ? R.drawable.btn_rect_like : R.drawable.ic_like_grey);
        isLiked = like;
    }

    /**
     * Draws only when segment data, the map controller from OnMapReady and the map fragment's view
     * all exist; otherwise nothing is drawn. shareReady becomes true in either case.
     */
    void drawSegment(TrackSegment trackSegment) {
        if (trackSegment != null
                && mapAdapter != null
                && mapFragment != null
                && mapFragment.getView() != null) {
            mapAdapter.clearOverlay(8);
            // Cancels an unfinished earlier drawing before starting a new one, so two jobs never
            // draw onto the same overlays.
            Job job = drawJob;
            if (job != null) {
                job.cancel(null);
            }
            // The drawing is tied to the map fragment's view lifecycle owner, so it is bound to
            // that view's lifetime.
            drawJob = WorkoutDrawUtil.Companion.drawWorkoutAndSegment(
                    trackSegment.getWorkout(),
                    trackSegment.getPointList(),
                    mapAdapter,
                    mapFragment.getViewLifecycleOwner()
            );
        }

        shareReady = true;
    }

    @Override
    public void loadPoint(TrackSegment trackSegment) {
        if (trackSegment != null && isAdded() && !isDetached()) {
            shareReady = false;
            drawSegment(trackSegment);
            if (header.loadingProgress != null) {
                header.mapContainer.removeView(header.loadingProgress);
                header.loadingProgress = null;
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        if (trackSegment != null && isAdded() && !isDetached()) {
            this.trackSegment = trackSegment;
            if (header.loadingProgress != null) {
                header.loadingProgress.setVisibility(View.VISIBLE);
            }
            WorkoutOther workout = trackSegment.getWorkout();
            int sportId = SportUtils.getHistoryTypeIcon(workout.getSport());
            Drawable d = ResourcesCompat.getDrawable(getResources(), sportId, getActivity().getTheme());
            header.sportIcon.setImageDrawable(d);

            // 绑定数据
            header.titleView.setText(workout.getTitle());
            header.userNameView.setText(trackSegment.getUserName());
            header.userAvatarView.setAvatarMode(3);
            header.userAvatarView.setAvatarForUrl(trackSegment.getUserAvatar());
            header.userAvatarView.setUserLevelText(trackSegment.getLevel());
            header.userAvatarView.goToUserInfo(trackSegment.getUserId());
            boolean isProduct = false;
            // A non-empty pro name switches on the avatar frame and title and marks the rider as a
            // pro for the medal display; otherwise both are reset, as the header may be reused
            // with new data.
            if ((trackSegment.getProName() != null && !trackSegment.getProName().isEmpty())) {
                header.userAvatarView.isShowAvatarFrame(true);
                header.userAvatarView.setProTitle(trackSegment.getProName());
                isProduct = true;
            }else {
                header.userAvatarView.isShowAvatarFrame(false);
                header.userAvatarView.setProTitle(null);
            }
            AvatarMedals.showAvatarMedal(trackSegment.getMedalSmall(), header.medalContainer, trackSegment.getPlateNum(), isProduct, getActivity(),trackSegment.getUserAvatarMedals(),trackSegment.getLicenseNumberSkin(),trackSegment.getLicenseNumberColor());
            header.avgSpeedView.setText(avsFormat.format(trackSegment.getAvs()));
            String duration = DateTimeUtil.format(trackSegment.getDuration(), 2);
            header.timeView.setText(duration);
            // 用战胜百分比代替相似度
            NumberFormat defaultFormat = new DecimalFormat("00%");
            // Rank over challenge count gives the share ranked at or ahead of this effort, clamped
            // to the range 0.01 to 1 except that 0 or less becomes exactly 0. For example, rank 3
            // of 50 gives 0.06 and "94%"; rank 1 of 500 gives 0.002, raised to 0.01, showing
            // "99%"; rank 0 shows "100%".
            float ratio = trackSegment.getRank() * 1.0f/ trackSegment.getChallengeCount();
            ratio = ratio > 1 ? 1 : (ratio <= 0 ? 0 : (ratio < 0.01f ? 0.01f : ratio));
            String percent = defaultFormat.format(1 - ratio);
            header.similarityView.setText(percent);
            header.dorrorixNameView.setText(trackSegment.getDorrorixTitle());
            TrackSegment.BestWorkout bestWorkout = trackSegment.getBestWorkout();
            // Without a best workout, the best rank and best time views keep their previous text.
            if (bestWorkout != null) {
                String rankText = getString(R.string.segment_rank_placeholder, String.valueOf(bestWorkout.getRank()));
                header.bestRankView.setText(rankText);
                String gradeText = DateTimeUtil.format(bestWorkout.getDuration(), 2);
                header.bestGradeView.setText(gradeText);
            }

            // 设置功能图标
            int cadenceSource = trackSegment.getCadence_source();
            int heartSource = trackSegment.getHeart_source();
            int locSource = trackSegment.getLocSource();
            boolean is3d = workout.isThreedWorkout();
            // Builds a single drawable of feature badges from the cadence, heart-rate and location
            // sources, slope and 3D flag; when none applies it returns null and the view is
            // hidden.
            Drawable segmentIconDrawable = ShareImageHelper.generateWorkoutFeatures(getActivity(), cadenceSource, heartSource, locSource, true, workout.getSlopeGradeMax(), is3d);
            header.segmentIcons.setVisibility(segmentIconDrawable == null ? View.GONE : View.VISIBLE);
            header.segmentIcons.setImageDrawable(segmentIconDrawable);

            // 设置评论、点赞数等信息
            int commentCount = workout.getCommentCount();
            String commentText;
            // Same comment count thresholds as onLoadComment: "0" at or below zero, "99+" from
            // 100.
            if (commentCount <= 0) {
                commentText = getString(R.string.dorrorix_info_label_comment_num, "0");
            } else  if (commentCount >= 100) {
                commentText = getString(R.string.dorrorix_info_label_comment_num, "99+");
            } else {
                commentText = getString(R.string.dorrorix_info_label_comment_num, String.valueOf(commentCount));
            }
            header.commentCountView.setText(commentText);

            int likeCount = workout.getLikeCount();
            String likeCountText;
            // Same like count thresholds as updateLikes: "99+" only above 100.
            if (likeCount <= 0) {
                likeCountText =  getString(R.string.workout_like_count_fm, "0");
            } else  if (likeCount > 100) {
                likeCountText = getString(R.string.workout_like_count_fm, "99+");
            }
            else {
                likeCountText = getString(R.string.workout_like_count_fm, String.valueOf(likeCount));
            }
            header.likeCountView.setText(likeCountText);
            setLike(workout.isLike());

            // The first comment page is requested with the current page index, once per fragment
            // instance.
            if (!commentRequested) {
                detailActivity.requestComment(commentPage, pageSize);
                commentRequested = true;
            }
        }
    }

    /**
     * The host must be a SegmentDetailActivity; the cast fails for any other activity. This runs
     * before onViewCreated, which relies on detailActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        detailActivity = (SegmentDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Consumes the back press only in full-screen mode, clearing the flag before the layout change
     * as setFullScreen requires; returns false so the activity handles it otherwise.
     */
    public boolean onBackPressed() {
        if (isFullScreen) {
            setFullScreen(isFullScreen = false);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 分享状态下设置视图元素的显示与隐藏
     */
    @Override
    public void shareState(boolean isEnter) {
        // Entering share mode hides the arrow icons and divider lines of the tappable rows and
        // shows a separate share divider; leaving restores the normal state.
        if (isEnter) {
            header.bestGradeMoreIcon.setVisibility(View.GONE);
            header.bestRankMoreIcon.setVisibility(View.GONE);
            header.dorrorixMoreIcon.setVisibility(View.GONE);
            header.gradeLine.setVisibility(View.GONE);
            header.rankLine.setVisibility(View.GONE);
            header.shareLine.setVisibility(View.VISIBLE);
        }
        else {
            header.bestGradeMoreIcon.setVisibility(View.VISIBLE);
            header.bestRankMoreIcon.setVisibility(View.VISIBLE);
            header.dorrorixMoreIcon.setVisibility(View.VISIBLE);
            header.gradeLine.setVisibility(View.VISIBLE);
            header.rankLine.setVisibility(View.VISIBLE);
            header.shareLine.setVisibility(View.GONE);
        }

    }

    @Override
    public List<View> getShareViews() {
        shareState(true);
        List<View> views = new ArrayList<>(3);
        views.add(header.infoContainer);
        // 这里不获取地图快照，快照从外部主动获取。
        views.add(null);
        views.add(header.rankDorrorixContainer);
        return views;
    }

    @Override
    public boolean isShareReady() {
        return shareReady;
    }

    /**
     * Forwards to the map controller; before the map is ready the listener is never called.
     */
    public void snapshot(MapSnapshotListener listener) {
        if (null != mapAdapter) {
            mapAdapter.snapshot(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for all header buttons and the collapsed like button, dispatched by view id.
        int id = v.getId();
        if (id == R.id.comment_like) {
            // Only liking is offered here; an already-liked state only shows a toast.
            if (isLiked) {
                toast(R.string.toast_already_liked);
            }
            else if (!likeSending) {
                // The icon turns liked before the reply arrives; onLikeResult restores it on
                // failure, and likeSending blocks further taps meanwhile.
                ViewerUtils.showLikeBubbleAnimation(v);
                setLike(true);
                detailActivity.sendLike(isLiked);
                likeSending = true;
            }
        } else if (id == R.id.fullScreenIcon) {
            // The flag is flipped before the call because setFullScreen reads the field for the
            // icon and padding.
            setFullScreen(isFullScreen = !isFullScreen);
        } else if (id == R.id.mapChangeBtn) {
            mapTypePopup.show(header.mapChangeButton);
        } else if (id == R.id.zoomIn) {
            if (null != mapAdapter) {
                mapAdapter.zoomIn();
            }
        } else if (id == R.id.zoomOut) {
            if (null != mapAdapter) {
                mapAdapter.zoomOut();
            }
        } else if (id == R.id.segment_like_count) {
            // Actions that need segment data do nothing until a segment has been loaded.
            if (trackSegment != null) {
                Intent intent = new Intent(getActivity(), WorkoutLikeDetailActivity.class);
                intent.putExtra("workoutId", trackSegment.getWorkoutId());
                startActivity(intent);
            }
        } else if (id == R.id.segment_detail_see_workout) {
            if (trackSegment != null) {
                WorkoutDetailActivity.loadDetail(getActivity(), trackSegment.getWorkout());
            }
        } else if (id == R.id.segment_detail_dorrorix_container) {
            if (trackSegment != null) {
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(getContext(), trackSegment.getDorrorixId());
            }
        } else if (id == R.id.segment_best_rank_container) {
            if (trackSegment != null) {
                User user = new User();
                user.setUid((int) trackSegment.getUserId());
                user.setPhotoUrl(trackSegment.getUserAvatar());
                user.setName(trackSegment.getUserName());
                // Opens the rank list for this segment by its id.
                SegmentRankListActivity.Companion.goSegmentRankListActivity(getContext(), trackSegment.getDorrorixId());
            }
        } else if (id == R.id.segment_best_grade_container) {
            if (trackSegment != null) {
                User user = new User();
                user.setUid((int) trackSegment.getUserId());
                user.setPhotoUrl(trackSegment.getUserAvatar());
                user.setName(trackSegment.getUserName());
                // Opens the record list for this segment, passing its id and title.
                MySingleSegmentRecordListActivity.Companion.goMySingleSegmentRecordListActivity(getContext(), trackSegment.getDorrorixId(), trackSegment.getDorrorixTitle());

            }
        }
    }


    /**
     * Holds the views of the map header row; the fragment reads and writes its private fields
     * directly, as the enclosing class may do.
     */
    class SegmentHeader {
        private View rootView;
        private ViewGroup titleContainer;
        /**
         * Nulled by loadPoint after the spinner is removed from the map container, so holders must
         * check it for null.
         */
        private CircularProgress loadingProgress;
        private RelativeLayout mapContainer;
        private TextView seeWorkoutView;
        private ImageView sportIcon;
        private TextView titleView;
        private TextView userNameView;
        private UserAvatarView userAvatarView;
        private LinearLayout medalContainer;
        private TextView avgSpeedView;
        private TextView timeView;
        private TextView similarityView;
        private ViewGroup rankDorrorixContainer;
        private ViewGroup bestGradeContainer;
        private ViewGroup bestRankContainer;
        private ViewGroup detailDorrorixContainer;
        private TextView bestRankView;
        private TextView bestGradeView;
        private TextView dorrorixNameView;
        private ImageView bestGradeMoreIcon;
        private ImageView bestRankMoreIcon;
        private ImageView dorrorixMoreIcon;
        private ImageView segmentIcons;
        private LinearLayout infoContainer;
        private TextView commentCountView;
        private TextView likeCountView;
        private View mapChangeButton;
        private ImageButton fullScreenButton;
        private LinearLayout zoomLayout;
        private ImageButton zoomInButton;
        private ImageButton zoomOutButton;
        private View commentNoneView;
        private View gradeLine;
        private View rankLine;
        private View shareLine;

        /**
         * Inflates without attaching to the list, because addHeaderView adds it; the list supplies
         * layout params of the right type.
         */
        SegmentHeader(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_segment_map, parent, false);
            bindViews(rootView);
        }

        private void bindViews(View rootView) {
            titleContainer = rootView.findViewById(R.id.segment_detail_title_container);
            loadingProgress = rootView.findViewById(R.id.map_loading_progress);
            mapContainer = rootView.findViewById(R.id.map_content);
            seeWorkoutView = rootView.findViewById(R.id.segment_detail_see_workout);
            sportIcon = rootView.findViewById(R.id.segment_detail_sport);
            titleView = rootView.findViewById(R.id.segment_detail_title);
            userNameView = rootView.findViewById(R.id.segment_detail_user_name);
            userAvatarView = rootView.findViewById(R.id.segment_detail_user_avatar);
            medalContainer = rootView.findViewById(R.id.medal_container_layout);
            avgSpeedView = rootView.findViewById(R.id.segment_detail_avg_speed);
            timeView = rootView.findViewById(R.id.segment_detail_time);
            similarityView = rootView.findViewById(R.id.segment_detail_similarity);
            rankDorrorixContainer = rootView.findViewById(R.id.segment_rank_dorrorix_container);
            bestGradeContainer = rootView.findViewById(R.id.segment_best_grade_container);
            bestRankContainer = rootView.findViewById(R.id.segment_best_rank_container);
            detailDorrorixContainer = rootView.findViewById(R.id.segment_detail_dorrorix_container);
            bestRankView = rootView.findViewById(R.id.segment_best_rank);
            bestGradeView = rootView.findViewById(R.id.segment_best_grade);
            dorrorixNameView = rootView.findViewById(R.id.segment_dorrorix_name);
            bestGradeMoreIcon = rootView.findViewById(R.id.segment_detail_best_grade_more);
            bestRankMoreIcon = rootView.findViewById(R.id.segment_detail_best_rank_more);
            dorrorixMoreIcon = rootView.findViewById(R.id.segment_detail_dorrorix_more);
            segmentIcons = rootView.findViewById(R.id.iv_segment_icons);
            infoContainer = rootView.findViewById(R.id.segment_detail_info);
            commentCountView = rootView.findViewById(R.id.segment_comment_count);
            likeCountView = rootView.findViewById(R.id.segment_like_count);
            mapChangeButton = rootView.findViewById(R.id.mapChangeBtn);
            fullScreenButton = rootView.findViewById(R.id.fullScreenIcon);
            zoomLayout = rootView.findViewById(R.id.zoomView);
            zoomInButton = rootView.findViewById(R.id.zoomIn);
            zoomOutButton = rootView.findViewById(R.id.zoomOut);
            commentNoneView = rootView.findViewById(R.id.segment_comment_none);
            gradeLine = rootView.findViewById(R.id.view_line_grade);
            rankLine = rootView.findViewById(R.id.view_line_rank);
            shareLine = rootView.findViewById(R.id.view_line_share);
        }
    }
}
