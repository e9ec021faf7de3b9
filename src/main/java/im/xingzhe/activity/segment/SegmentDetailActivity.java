/*
 * Shows one segment of a workout on a ViewPager of map, lap-circle, chart and detail pages, and
 * links it to a comment and like presenter, a share dialog and a post-queue broadcast receiver.
 * onCreate injects the route extras, binds the views, registers the receiver and builds the pager.
 * initData then takes the ids from route strings, a parcelled segment or long extras, and asks the
 * presenter to load. Presenter callbacks store the newest TrackSegment and pass it to whichever
 * pages exist, and loadLaps inserts the lap page. Share helpers in the package read and write
 * package-private fields such as sharing, trackSegment and the page references directly.
 */
package im.xingzhe.activity.segment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.mvp.presetner.SegmentInfoPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutCommentPresenter;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.ShareView;

import app.contract.WorkoutSocialView;

import java.util.List;
import java.util.Locale;

@Route(path = "/segments/detail")
public class SegmentDetailActivity extends BaseActivity implements WorkoutSocialView {

    private static final String TAG = "SegmentDetailActivity";
    /**
     * Page titles from the segment_tags array, filled in initView. getPageTitle indexes it by the
     * page slot, not by the raw pager position.
     */
    private static String[] tags;

    /**
     * Set from the "wid" route extra. It stays a string and is parsed with Long.parseLong in
     * initData only when both route ids are non-null.
     */
    @Autowired(name = "wid")
    public String workoutId;
    @Autowired(name = "rid")
    public String dorrorixId;

    /**
     * True while a snapshot and share image are being made, so ShareItemListener ignores further
     * taps. The share subscribers clear it, and ShareSnapshotListener also clears it when no
     * segment is loaded.
     */
    boolean sharing;
    /**
     * Switches the pager from three pages to four. Only loadLaps sets it, and nothing here clears
     * it.
     */
    boolean lapsLoaded = false;
    WorkoutCommentPresenter presenter;
    /**
     * Newest segment from refreshPoint or refreshSegment. It is null until the presenter answers,
     * so the like, comment, report and share paths check it first.
     */
    TrackSegment trackSegment;
    /**
     * Lap data from loadLaps. Only the pro share image uses it.
     */
    TrackSegment lapTrackSegment;
    /**
     * The page fields are set by SegmentPagerAdapter2.getItem each time it creates a page. They
     * stay null until the pager builds that page.
     */
    SegmentMapFragment mapFragment;
    SegmentFragment circleFragment;
    SegmentFragment chartFragment;
    private SegmentFragment detailFragment;
    ShareDialogManager shareDialog;
    private ScrollTabStrip tabStrip;
    private ViewPager pager;
    private FragmentStatePagerAdapter pagerAdapter;

    private ShareView.ShareItemClickListener shareItemListener = new ShareItemListener(this);

    /**
     * Returns true only when stored pro permissions exist and their end time is later than
     * System.currentTimeMillis(). ShareSnapshotListener uses the result to choose between the pro
     * and plain share image.
     */
    boolean isProValid() {
        ProPerms proPerms = ProPerms.getProPerms();

        if (proPerms == null) {
            return false;
        }

        return proPerms.getTimeEnd() > System.currentTimeMillis();
    }

    @Override
    protected boolean shouldUseEdgeToEdge() {
        return false;
    }

    /**
     * Handles only post-queue items of type 16; a missing item or any other type is ignored. An
     * item is acted on when no segment is loaded yet, or when its sub id equals the loaded
     * workout's server id. Success refreshes the map page's comments; failure opens the retry
     * dialog.
     */
    private BroadcastReceiver postQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("im.xingzhe.PostQueue-succeed".equals(action)) {
                PostQueue data = intent.getParcelableExtra("PostQueue-data");
                if (data == null || data.getType() != 16) {
                    return;
                }

                // 添加评论成功
                if (trackSegment == null ||
                        trackSegment.getWorkout().getServerId() == data.getSubId()) {
                    if (mapFragment != null) {
                        mapFragment.refreshComment();
                    }
                }

            } else if ("im.xingzhe.PostQueue-failed".equals(action)) {
                PostQueue data = intent.getParcelableExtra("PostQueue-data");
                if (data == null || data.getType() != 16) {
                    return;
                }
                // 添加评论失败
                // 轨迹数据为空,或者评论和返回的数据是同一轨迹时，评论
                if (trackSegment == null ||
                        trackSegment.getWorkout().getServerId() == data.getSubId()) {
                    showSendFailedDialog(data);
                }
            }
        }
    };

    /**
     * Parses the queued content as JSON into a Comment and quotes its text, shortened by
     * TextFormatUtils.getLimitString with limit 5, in a dialog that cannot be cancelled. The user
     * must choose retry or give up.
     */
    private void showSendFailedDialog(final PostQueue data) {
        Comment comment = JSON.parseObject(data.getContent(), Comment.class);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.post_queue_send_failed)
                .setMessage(getString(R.string.post_queue_send_failed_comment, TextFormatUtils.getLimitString(comment.getContent(), 5)))
                .setCancelable(false)
                .setPositiveButton(R.string.post_queue_send_failed_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items without a database id have no notification to clear, but they are
                        // still resent.
                        if (data.getId() != null) {
                            PostQueueService.clearNotify(getApplicationContext(), data.getId().intValue());
                        }
                        PostQueueService.sendData(getApplicationContext(), data, null);
                    }
                })
                .setNegativeButton(R.string.post_queue_send_failed_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only items with a stored id are removed from the queue and the database.
                        // The page refresh below runs either way.
                        if (data.getId() != null) {
                            PostQueueService.clearNotify(getApplicationContext(), data.getId().intValue());
                            PostQueueService.deleteData(getApplicationContext(), data);
                            data.delete();
                        }
                        // Needs the map page to show the comments and a loaded segment for the
                        // workout's server id.
                        if (mapFragment != null && trackSegment != null) {
                            mapFragment.resetPage();
                            presenter.refreshLocalComment(trackSegment.getWorkout().getServerId());//加载未发送成功的评论
                        }
                    }
                });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ARouter injection must come before initData, which reads workoutId and dorrorixId. bindView
        // must come before initView, which uses pager and tabStrip.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_detail);
        ARouter.getInstance().inject(this);

        bindView(getWindow().getDecorView());
        setupActionBar(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.PostQueue-succeed");
        filter.addAction("im.xingzhe.PostQueue-failed");
        // On Android 13 (API 33) and later the receiver is registered as not exported, so
        // broadcasts from other apps do not reach it. Older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(postQueueReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(postQueueReceiver, filter);
        }

        initView();
        initData();
    }

    /**
     * If the intent carries the PostQueue-failed flag and a parcelled item, the retry dialog opens
     * for that item. Without the flag, pending queue items are checked and sent instead.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("PostQueue-failed", false)) {
            PostQueue data = getIntent().getParcelableExtra("PostQueue-data");
            if (data != null) {
                showSendFailedDialog(data);
            }
        } else {
            PostQueueService.checkAndSend(this, true);
        }
    }

    private void bindView(View rootView) {
        tabStrip = (ScrollTabStrip) rootView.findViewById(R.id.segment_detail_scrollTab);
        pager = (ViewPager) rootView.findViewById(R.id.segment_detail_pager);
    }

    /**
     * The presenter and share dialog are created before any early return, so the share menu works
     * even on the error path. Ids are taken in this order: route strings, then a parcelled
     * segment, then the long extras. For example, dorrorix_id 12 with workout_id 0 shows the error
     * toast and closes the activity.
     */
    private void initData() {
        presenter = new SegmentInfoPresenter(this);

        shareDialog = new ShareDialogManager(this);
        ShareView shareView = new ShareView(this);
        shareView.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
        shareView.setShareItemClickListener(shareItemListener);
        shareDialog.setContent(shareView);

        if (workoutId != null && dorrorixId != null) {
            presenter.loadData(Long.parseLong(dorrorixId), Long.parseLong(workoutId));
            return;
        }

        TrackSegment segment = (TrackSegment) getIntent().getParcelableExtra("segment");

        if (segment == null) {
            long dorrorixId = getIntent().getLongExtra("dorrorix_id", 0);
            long workoutId = getIntent().getLongExtra("workout_id", 0);
            if (dorrorixId <= 0 || workoutId <= 0) {
                App.getContext().showMessage("参数错误");
                finish();
                return;
            }
            segment = new TrackSegment();
            segment.setDorrorixId(dorrorixId);
            segment.setWorkoutId(workoutId);
        }

        presenter.loadData(segment.getDorrorixId(), segment.getWorkoutId());
    }

    /**
     * An offscreen limit of 3 keeps three pages on each side alive, which covers all four pages,
     * so swiping never destroys and rebuilds a page.
     */
    private void initView() {
        tags = getResources().getStringArray(R.array.segment_tags);
        pagerAdapter = new SegmentPagerAdapter2(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(postQueueReceiver);
    }

    /**
     * Share opens the dialog only when it is not already showing. Report needs a loaded segment
     * and opens the browser on a report page built from the segment owner's user id and workout
     * id. Both branches end in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            if (!this.shareDialog.isShowing()) {
                this.shareDialog.show(true);
            }

        } else if (itemId == R.id.reportBtn) {
            //report by webbrowser
            if (trackSegment == null) {
                return super.onOptionsItemSelected(item);
            }
            String url = String.format(Locale.ENGLISH, "https://www.cycling.example/users/userReport/?reported_type=7&reported_user_id=%d&reported_item_id=%d", trackSegment.getUserId(), trackSegment.getWorkoutId());
            IntentUtils.gotoWebBrowser(this, url, getString(R.string.dialog_title_report));

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null track leaves the stored segment and the pages unchanged. The lap-circle page is
     * skipped here because it gets its data only through loadLaps.
     */
    @Override
    public void refreshPoint(TrackSegment track) {
        if (track == null) {
            return;
        }

        this.trackSegment = track;
        if (mapFragment != null) {
            mapFragment.loadPoint(track);
        }

        if (chartFragment != null) {
            chartFragment.loadPoint(track);
        }

        if (detailFragment != null) {
            detailFragment.loadPoint(track);
        }
    }

    /**
     * Follows the same routing as refreshPoint but calls loadTrackSegment, which hands the whole
     * segment to the map, chart and detail pages.
     */
    @Override
    public void refreshSegment(TrackSegment track) {
        if (track == null) {
            return;
        }

        this.trackSegment = track;
        if (mapFragment != null) {
            mapFragment.loadTrackSegment(track);
        }

        if (chartFragment != null) {
            chartFragment.loadTrackSegment(track);
        }

        if (detailFragment != null) {
            detailFragment.loadTrackSegment(track);
        }

    }

    /**
     * Comments and likes go only to the map page. If that page has not been created, they are
     * dropped.
     */
    @Override
    public void loadComment(List<WorkoutComment> placeholder, int totalCount) {
        if (mapFragment != null) {
            mapFragment.onLoadComment(placeholder, totalCount);
        }
    }

    @Override
    public void loadLike(List<WorkoutLike> placeholder, int totalCount) {
        if (mapFragment != null) {
            mapFragment.onLoadLike(placeholder, totalCount);
        }
    }

    /**
     * Adding the lap page at index 1 moves every later page one slot right. A user on the chart
     * page (position 1 of 3) is therefore moved to position 2, which is still the chart. The map
     * page at position 0 stays where it is. notifyDataSetChanged must run before setCurrentItem so
     * the pager knows the fourth page exists.
     */
    @Override
    public void loadLaps(TrackSegment item) {
        if (item != null) {
            this.lapTrackSegment = item;
            int currentPage = this.pager.getCurrentItem();

            this.lapsLoaded = true;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            if (currentPage > 0) {
                this.pager.setCurrentItem(currentPage + 1);
            }

            if (circleFragment != null) {
                circleFragment.loadTrackSegment(item);
            }
        }
    }

    @Override
    public void showRequestDialog() {
        showMyProgressDialog();
    }

    @Override
    public void closeRequestDialog() {
        this.dismissLoadingDialog();
    }

    @Override
    public void onLikeResult(boolean liked) {
        if (mapFragment != null) {
            mapFragment.onLikeResult(liked);
        }
    }

    @Override
    public void onCommentFinished(boolean success) {
        if (mapFragment != null) {
            mapFragment.onCommentFinished(success);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.segment_report, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        if (mapFragment != null && mapFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * sendLike, sendComment and requestComment each do nothing until a segment is loaded, and each
     * passes the segment's workout id to the presenter.
     */
    public void sendLike(boolean isLike) {
        if (trackSegment != null) {
            presenter.workoutLike(trackSegment.getWorkoutId(), isLike);
        }
    }

    public void sendComment(String commentText, String photoUrl, long replyUserId) {
        if (trackSegment != null) {
            presenter.sendComment(trackSegment.getWorkoutId(), commentText, photoUrl, replyUserId);
        }
    }

    public void requestComment(int page, int pageSize) {
        if (trackSegment != null) {
            presenter.getWorkoutComment(trackSegment.getWorkoutId(), page, pageSize);
        }
    }

    public TrackSegment getTrackSegment() {
        return this.trackSegment;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Creates pages on demand and stores each new instance in the activity's page fields, so those
     * fields point at the latest fragment the pager built.
     */
    class SegmentPagerAdapter2 extends FragmentStatePagerAdapter {

        SegmentPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return lapsLoaded ? 4 : 3;
        }

        @Override
        public Fragment getItem(int position) {

            // Without laps the lap page (index 1) is skipped
            int tag = position;
            // For example, without laps position 2 becomes tag 3, the detail page. Once laps are
            // loaded, positions map to tags directly.
            if (!lapsLoaded && position >= 1) {
                tag = position + 1;
            }

            switch (tag) {
                case 0:
                    mapFragment = new SegmentMapFragment();
                    return mapFragment;
                case 1:
                    circleFragment = new SegmentCircleFragment();
                    return (Fragment) circleFragment;
                case 2:
                    chartFragment = new SegmentChartFragment();
                    return (Fragment) chartFragment;
                case 3:
                    detailFragment = new SegmentDetailFragment();
                    return (Fragment) detailFragment;
            }

            return null;
        }

        /**
         * Only the map page reports POSITION_UNCHANGED. When loadLaps calls notifyDataSetChanged,
         * every other page is therefore removed and built again for its new slot, and the page
         * fields are set again.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object != null && object.equals(mapFragment)) {
                return PagerAdapter.POSITION_UNCHANGED;
            }

            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same slot shift as getItem, so each title matches its page. For example,
            // position 1 without laps reads tags[2]. The modulo keeps the index inside the array.
            int index = position;
            if (!lapsLoaded && position >= 1) {
                index = position + 1;
            }
            return tags[index % tags.length];
        }
    }


    /**
     * Implemented by the lap-circle, chart and detail pages, which getItem casts to Fragment. The
     * activity and share helpers call these methods without knowing the concrete page type.
     */
    public interface SegmentFragment {
        /**
         * Checked by ShareItemListener on the chart page before a snapshot starts.
         */
        boolean isShareReady();

        /**
         * The views returned here are collected into the plain share image.
         */
        List<View> getShareViews();

        /**
         * The share subscribers call this with false once a share succeeds or fails.
         */
        void shareState(boolean sharing);

        void loadTrackSegment(TrackSegment track);

        void loadPoint(TrackSegment track);
    }

}
