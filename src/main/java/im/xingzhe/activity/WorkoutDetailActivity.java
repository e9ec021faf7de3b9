/*
 * Shows one ride record across swipeable tabs (map, an optional lap tab, chart and detail) and
 * relays data between a presenter and those tab fragments. onCreate picks the presenter by the
 * record's type, the user's own Workout or another user's record, and asks it to load the record
 * by server id or local id. The presenter then calls back loadWorkout, loadPoint, loadLap,
 * loadComment and the other view methods; each callback updates the workout field and forwards the
 * data to whichever fragments already exist. The adapter keeps the fragment fields pointing at the
 * live pages, and inserts the lap tab once loadLap arrives. Edits, hiding and deletion are
 * reported to the caller through the result set in finish or onActivityResult.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.HistoryChartFragment;
import im.xingzhe.fragment.HistoryCircleFragment;
import im.xingzhe.fragment.HistoryDetailFragment;
import im.xingzhe.fragment.HistoryMultiMapFragment;
import im.xingzhe.lib.widget.ScrollTabStrip;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.map.MapSnapshotListener;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.WorkoutLike;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.presetner.WorkoutMinePresenterImpl;
import im.xingzhe.mvp.presetner.WorkoutOtherPresenterImpl;
import im.xingzhe.mvp.presetner.i.IWorkoutDetailPresenter;
import im.xingzhe.mvp.view.i.IWorkoutDetailView;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.view.ShareView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录详情页面
 */
public class WorkoutDetailActivity extends BaseActivity implements IWorkoutDetailView {
    /**
     * The titles are indexed by logical tab (map, lap, chart, detail). They are filled from
     * resources in initView, and the field is static, so every instance shares it.
     */
    private static String[] INDICATOR_TITLES;
    /**
     * 是否正在进行分享, 防止重复点击
     */
    private boolean mIsSharing = false;
    /**
     * Set after an edit result, by onWorkoutHide and by notifyWorkoutModify. finish reads it to
     * return the modified record's id to the caller.
     */
    private boolean hasModify = false;

    /**
     * These stay null until onCreateOptionsMenu runs; loadWorkout tests moreItem before touching
     * any of the three.
     */
    private MenuItem moreItem;
    private MenuItem editMenuItem;
    private MenuItem hideMenuItem;

    /**
     * Holds the current record. It is replaced by the presenter's loadWorkout and loadPoint, by a
     * matching sync broadcast, and by a reload after an edit.
     */
    private IWorkout workout;
    /**
     * Holds the caller's list position; it is -1 unless it was passed in for an own record. It is
     * echoed back in every result so the caller can find the affected row.
     */
    private int listPos;
    @InjectView(R.id.workout_scrollTabStrip)
    ScrollTabStrip scrollTabStrip;
    @InjectView(R.id.workout_pager)
    ViewPager pager;

    private IWorkoutDetailPresenter workoutDetailPresenter;

    PagerAdapter pagerAdapter;
    private User signedUser;

    private ShareDialogMgr mShareDialogMgr;

    /**
     * These fields are set in both getItem and instantiateItem, and stay null until their page is
     * created. Every callback checks them before forwarding.
     */
    private HistoryMultiMapFragment historyMapFragment;
    private im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage historyChartFragment;
    private im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage historyDetailFragment;
    private im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage historyCircleFragment;
    /**
     * Stays false until loadLap arrives. It decides the page count and whether adapter positions
     * skip the lap tab.
     */
    private boolean hasCircle = false;
    /**
     * Kept from loadSlopeInfo so that loadSlopePointInfo can pass it to the map with the point
     * data.
     */
    private WorkoutSlopeBean slopeBean;

    /**
     * Passes -1 for both the list position and the request code, so the activity starts without a
     * result.
     */
    public static void loadDetail(Context context, IWorkout workout){
        loadDetail(context, workout, -1, -1, false);
    }

    public static void loadDetail(Context context, IWorkout workout, boolean newTask){
        loadDetail(context, workout, -1, -1, newTask);
    }

    /**
     * A request code above 0 starts the activity for a result, which requires the context to be an
     * Activity because of the cast. A code of 0 or -1 uses a plain start, and no result comes
     * back.
     */
    public static void loadDetail(Context context, IWorkout workout, int listPos, int requestCode, boolean newTask) {
        Intent detailIntent = new Intent(context, WorkoutDetailActivity.class);
        detailIntent.putExtra("workout", workout);
        detailIntent.putExtra("list_pos", listPos);

        if (newTask) {
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(detailIntent, requestCode);
        } else {
            context.startActivity(detailIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_detail_layout);
        ButterKnife.inject(this);

        setupActionBar(true, 0, true);

        // This local shadows the field. The field is set from it below, and later by the presenter
        // callbacks, the sync receiver and onActivityResult.
        IWorkout workout;
        // After recreation, the record comes from onSaveInstanceState rather than the intent, so a
        // record that was replaced later, for example after an edit, survives.
        if (savedInstanceState == null) {
            workout = getIntent().getParcelableExtra("workout");
        } else {
            workout = savedInstanceState.getParcelable("workout");
        }

        // The return keeps initView from running on a screen that is already finishing.
        if (workout == null) {
            toast(R.string.params_error);
            this.finish();
            return;
        }
        this.workout = workout;

        // Only the user's own records get the mine presenter, a list position and the sync
        // receiver. The field was assigned just above, so onDestroy's matching instanceof test
        // unregisters the receiver even when a branch below finishes early.
        if (workout instanceof Workout) {
            workoutDetailPresenter = new WorkoutMinePresenterImpl(this);
            listPos = getIntent().getIntExtra("list_pos", -1);
            IntentFilter filter = new IntentFilter("im.xingzhe.ACTION.sync.workout");
            registerReceiver(receiver, filter);
            // The server id is preferred and the local id is the fallback. A record with neither
            // id cannot be loaded, so the screen closes.
            if (workout.getServerId() > 0) {
                workoutDetailPresenter.loadWorkoutByServerId(workout.getServerId());
            } else if (workout.getId() > 0) {
                workoutDetailPresenter.loadWorkout(workout.getId());
            } else {
                toast(R.string.params_error);
                this.finish();
                return;
            }
        } else {
            // Another user's record can only be fetched from the server, so a server id is
            // required.
            workoutDetailPresenter = new WorkoutOtherPresenterImpl(this);
            if (workout.getServerId() > 0) {
                workoutDetailPresenter.loadWorkoutByServerId(workout.getServerId());
            } else {
                toast(R.string.params_error);
                this.finish();
                return;
            }
        }

        // The pages are built after the load has been requested. Callbacks that arrive before a
        // page exists only update the workout field.
        initView();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current field, which may be newer than the record in the intent.
        outState.putParcelable("workout", workout);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        INDICATOR_TITLES = getResources().getStringArray(R.array.workout_tags);
        pagerAdapter = new DetailAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // With at most four pages, a limit of 3 keeps every page alive. The fragment fields
        // therefore stay valid, and callbacks reach tabs that are off screen.
        pager.setOffscreenPageLimit(3);

        scrollTabStrip.setViewPager(pager);
        mShareDialogMgr = new ShareDialogMgr(this);
        ShareView shareView = new ShareView(this);
        shareView.buildType(new int[]{0, 1, 2, 3, 4, 6, 8});
        shareView.setShareItemClickListener(mShareItemClickListener);
        mShareDialogMgr.setContent(shareView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workout_detail, menu);
        moreItem = menu.findItem(R.id.workout_detail_more);
        editMenuItem = menu.findItem(R.id.workout_edit);
        hideMenuItem = menu.findItem(R.id.workout_hide);
        // A hidden value above 0 gives the "show" title with the hide icon, and 0 gives the "hide"
        // title with the show icon. Edit and hide are offered only for the user's own records.
        if (workout != null && workout instanceof Workout) {
            hideMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), ((Workout) workout).getHidden() > 0 ? R.drawable.workout_hide : R.drawable.workout_show, getTheme()));
            hideMenuItem.setTitle(((Workout) workout).getHidden() > 0 ? R.string.workout_menu_show : R.string.workout_menu_hide);
            editMenuItem.setVisible(true);
            hideMenuItem.setVisible(true);
        } else {
            editMenuItem.setVisible(false);
            hideMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.workout_export:
                workoutDetailPresenter.exportDorroRix(workout);
                break;
            case R.id.workout_share:
                // Sharing needs a signed-in user; without one, the sign-in flow starts instead.
                // signedUser is later used as the watermark user for own records.
                signedUser = App.getContext().getSigninUser();
                if (signedUser == null) {
                    App.getContext().userSignin();
                } else {
                    // The isShowing check keeps a second tap from stacking another share dialog.
                    if (!mShareDialogMgr.isShowing()) {
                        mShareDialogMgr.show(true);
                    }
                }
                break;
            case R.id.workout_edit:
                editClick();
                break;
            case R.id.workout_hide:
                workoutDetailPresenter.hideWorkout(workout);
                break;
            default:
                break;
        }

        // The call to super runs for every item, including ones not handled above, such as the
        // home button.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so its login and share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 76 is the request code used by editClick, so this branch handles only results from the
        // edit screen.
        if (resultCode == RESULT_OK && requestCode == 76 && data != null) {
            hasModify = data.getBooleanExtra("has_modify", false);
            // When the record was deleted, the deleted id and list position are returned.
            // super.finish() skips the override below, which could otherwise replace this result
            // with a modify result.
            long deleteId = data.getLongExtra("delete_workout_id", -1);
            if (deleteId > 0) {
                Intent intent = new Intent();
                intent.putExtra("delete_workout_id", deleteId);
                intent.putExtra("list_pos", listPos);
                setResult(RESULT_OK, intent);
                super.finish();
            } else if (hasModify) {
                // Reloads the edited record from the database by its local id, so the menu and
                // later shares see the changes.
                workout = Workout.getById(workout.getId());
            }
        }
    }

    /**
     * Marks the record as changed, so that finish reports it to the caller.
     */
    public void notifyWorkoutModify() {
        hasModify = true;
    }

    @Override
    public void onBackPressed() {
        // The map fragment handles back first; when its onBackPress returns true, the activity
        // stays open.
        if (historyMapFragment == null || !historyMapFragment.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same type test as the registration in onCreate, so unregisterReceiver is only
        // called for a receiver that was registered.
        if (workout instanceof Workout) {
            unregisterReceiver(receiver);
        }
    }

    private void editClick() {
        Intent intent = new Intent(this, SportEditActivity.class);
        intent.putExtra("workout_id", workout.getId());
        startActivityForResult(intent, 76);
    }

    @Override
    public void loadWorkout(IWorkout workout) {
        if (workout == null) {
            finish();
        } else {
            this.workout = workout;

            // A null moreItem means the menu has not been created yet; onCreateOptionsMenu applies
            // the same state from the field when it runs.
            if (moreItem != null) {
                if (workout instanceof Workout) {
                    hideMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), ((Workout) workout).getHidden() > 0 ? R.drawable.workout_hide : R.drawable.workout_show, getTheme()));
                    hideMenuItem.setTitle(((Workout) workout).getHidden() > 0 ? R.string.workout_menu_show : R.string.workout_menu_hide);
                    editMenuItem.setVisible(true);
                    hideMenuItem.setVisible(true);
                } else {
                    editMenuItem.setVisible(false);
                    hideMenuItem.setVisible(false);
                }
            }

            if (historyMapFragment != null) {
                historyMapFragment.loadWorkout(workout);
            }

            if (historyChartFragment != null) {
                historyChartFragment.loadWorkout(workout);
            }

            if (historyDetailFragment != null) {
                historyDetailFragment.loadWorkout(workout);
            }
        }
    }

    @Override
    public void loadPoint(IWorkout workout) {
        this.workout = workout;
        if (historyMapFragment != null) {
            historyMapFragment.loadPoint(workout);
        }
        if (historyChartFragment != null) {
            historyChartFragment.loadPoint(workout);
        }
        if (historyDetailFragment != null) {
            historyDetailFragment.loadPoint(workout);
        }
    }

    @Override
    public void loadLap(IWorkout workout) {
        // Inserting the lap tab at index 1 shifts the later tabs up by one. notifyDataSetChanged
        // rebuilds every page except the map. The current index is bumped so the user stays on the
        // same tab: chart at 1 becomes 2, and detail at 2 becomes 3.
        if (workout != null) {
            int currentTab = pager.getCurrentItem();
            hasCircle = true;
            pagerAdapter.notifyDataSetChanged();
            if (currentTab > 0) {
                pager.setCurrentItem(currentTab + 1);
            }
            if (historyCircleFragment != null) {
                historyCircleFragment.loadWorkout(workout);
            }
        }
    }

    /**
     * Comments are loaded by server id, with the page number and page size given by the caller.
     */
    public void requestComment(int page, int limit) {
        if (workout != null) {
            workoutDetailPresenter.loadWorkoutComment(workout.getServerId(), page, limit);
        }
    }

    @Override
    public void loadComment(List<WorkoutComment> commentList, int commentCount) {
        // The count is stored on the record and saved by the presenter together with the current
        // like count. This only happens while the map fragment exists.
        if (historyMapFragment != null) {
            if (workout != null) {
                workout.setCommentCount(commentCount);
                workoutDetailPresenter.updateWorkout(workout.getId(), commentCount, workout.getLikeCount());
            }
            historyMapFragment.onLoadComment(commentList, commentCount);
        }
    }

    @Override
    public void loadLike(List<WorkoutLike> likeList, int likeCount) {
        // This mirrors loadComment: the like count is stored and saved together with the current
        // comment count.
        if (historyMapFragment != null) {
            if (workout != null) {
                workout.setLikeCount(likeCount);
                workoutDetailPresenter.updateWorkout(workout.getId(), workout.getCommentCount(), likeCount);
            }
            historyMapFragment.onLoadLike(likeList, likeCount);
        }
    }

    @Override
    public void onRefreshPoint(final List<Trackpoint> trackpoints) {
        // The trackpoints may arrive off the main thread, so they are stored on the record and
        // forwarded from the UI thread. Only an own Workout keeps the points itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (workout instanceof Workout) {
                    ((Workout) workout).setTrackPoints(trackpoints);
                }
                loadPoint(workout);
            }
        });
    }

    @Override
    public void loadSlopeInfo(WorkoutSlopeBean info) {
        // The slope data is stored even when no map fragment exists yet, so a later slope-point
        // callback can still use it.
        slopeBean = info;
        if (historyMapFragment != null && info != null) {
            historyMapFragment.loadSlope(info);
        }
    }

    @Override
    public void loadSlopePointInfo(WorkoutSlopePointBean info) {
        // slopeBean is whatever loadSlopeInfo last stored, and may still be null if that callback
        // has not arrived.
        if (historyMapFragment != null && info != null && workout != null) {
            historyMapFragment.loadSlopePoint(workout.getServerId(), slopeBean, info);
        }
    }

    @Override
    public void getHeatRecordForDate(ServerCodeJson recordItem) {
        if (historyMapFragment != null) {
            historyMapFragment.getHeatRecordForDate(recordItem);
        }
    }

    @Override
    public void hideMapWorkoutFinish(final boolean hide) {
        // The presenter may call this off the main thread, so the map is updated through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (historyMapFragment != null) {
                    historyMapFragment.hideMapWorkoutFinish(hide);
                }
            }
        });
    }

    @Override
    public void onCommentFinished(boolean succeed) {
        if (historyMapFragment != null) {
            historyMapFragment.onCommentFinished(succeed);
        }
    }

    public void sendComment(String content, String photoUrl, long informedUserId) {
        if (workout != null) {
            workoutDetailPresenter.sendComment(workout.getServerId(), content, photoUrl, informedUserId);
        }
    }

    @Override
    public IWorkout getWorkout() {
        return workout;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * In full screen a page's map takes the whole window: the action bar and the tab strip hide,
     * and come back when it leaves.
     */
    public void setFullScreen(boolean fullScreen) {
        if (getSupportActionBar() != null) {
            if (fullScreen) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
        // GONE removes the strip's space as well, so the pager takes over that area.
        scrollTabStrip.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onWorkoutHide(boolean isHide) {
        // Uses the same title and icon pairing as onCreateOptionsMenu: a hidden record offers
        // "show" with the hide icon. Setting hasModify lets the caller refresh its list when this
        // screen finishes.
        if (isHide) {
            hideMenuItem.setTitle(R.string.workout_menu_show);
            hideMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.workout_hide, getTheme()));
        } else {
            hideMenuItem.setTitle(R.string.workout_menu_hide);
            hideMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.workout_show, getTheme()));
        }
        hasModify = true;
        toast(R.string.toast_operate_successful);
    }

    public void requestLike(boolean isLike) {
        if (workout != null) {
            // A record without a server id exists only locally and cannot be liked, so the user is
            // asked to upload it first.
            if (workout.getServerId() > 0) {
                workoutDetailPresenter.workoutLike(workout.getServerId(), isLike);
            } else {
                toast(R.string.mine_history_toast_upload_first);
            }
        }
    }

    @Override
    public void onLikeResult(boolean succeed) {
        if (historyMapFragment != null) {
            historyMapFragment.onLikeResult(succeed);
        }
    }

    /**
     * Maps pager positions onto logical tabs: 0 is map, 1 is lap, 2 is chart and 3 is detail.
     * Without laps, any position of 1 or more is shifted up by one, so pager positions 0, 1 and 2
     * show map, chart and detail.
     */
    class DetailAdapter extends FragmentStatePagerAdapter {

        DetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Applies that shift: without laps, pager position 1 becomes logical 2 and yields the
            // chart fragment.
            if (!hasCircle && position >= 1) {
                position++;
            }
            if (position == 0) {
                historyMapFragment = new HistoryMultiMapFragment();
                fragment = historyMapFragment;
            } else if (position == 1) {
                historyCircleFragment = new HistoryCircleFragment();
                fragment = (Fragment) historyCircleFragment;
            } else if (position == 2) {
                historyChartFragment = new HistoryChartFragment();
                fragment = (Fragment) historyChartFragment;
            } else if (position == 3) {
                historyDetailFragment = new HistoryDetailFragment();
                fragment = (Fragment) historyDetailFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can restore saved fragments without calling getItem, so
            // the fields are re-pointed at whatever instance is actually returned.
            Object item = super.instantiateItem(container, position);
            if (item instanceof HistoryMultiMapFragment) {
                historyMapFragment = (HistoryMultiMapFragment) item;
            } else if (item instanceof HistoryCircleFragment) {
                historyCircleFragment = (im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage) item;
            } else if (item instanceof HistoryChartFragment) {
                historyChartFragment = (im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage) item;
            } else if (item instanceof HistoryDetailFragment) {
                historyDetailFragment = (im.xingzhe.activity.workout.WorkoutDetailActivity.WorkoutTabPage) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            if (!hasCircle && index >= 1) {
                index++;
            }
            // Uses the same shift as getItem: without laps, index 2 becomes 3 and shows the detail
            // title. The modulo keeps the index inside the title array.
            return INDICATOR_TITLES[index % INDICATOR_TITLES.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the map keeps its place. Every other page reports POSITION_NONE, so after
            // loadLap the adapter recreates those pages at their new positions.
            return object != null && object.equals(historyMapFragment) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return hasCircle ? 4 : 3;
        }
    }

    /**
     * The contract for a history tab: take the record, take its trackpoints, and supply the views
     * that are drawn into the share image.
     */
    public interface HistoryFragmentView {
        void loadWorkout(IWorkout workout);

        void loadPoint(IWorkout workout);

        List<View> getShareViews();
    }

    @Override
    public void finish() {
        // Only changes to the user's own records are reported, as the modified id plus the list
        // position.
        if (hasModify && workout instanceof Workout) {
            Intent intent = new Intent();
            intent.putExtra("modify_workout_id", workout.getId());
            intent.putExtra("list_pos", listPos);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void showLoadingDialog(@StringRes int msg) {
        showMyProgressDialog(msg);
    }

    @Override
    public void showRequestDialog() {
        showLoadingPopWindow(null,false);
    }

    @Override
    public void closeRequestDialog() {
        // Both close calls are made because either show method may have been used.
        closePopWindow();
        closeMyProgressDialog();
    }

    /**
     * Reacts only to the end of a sync, that is, start false. It looks for the current record
     * among the updated ones by uuid; when several match, the last one wins. Only the map and
     * detail tabs are refreshed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean start = intent.getBooleanExtra("start", false);
            if ("im.xingzhe.ACTION.sync.workout".equals(action) && !start) {
                ArrayList<Workout> workouts = intent.getParcelableArrayListExtra("extra_update");
                if (workouts == null || workouts.isEmpty()) {
                    return;
                }
                Workout selected = null;
                if (workout != null) {
                    for (Workout item : workouts) {
                        if (workout.getUuid().equals(item.getUuid())) {
                            selected = item;
                        }
                    }
                }
                if (selected != null) {
                    workout = selected;
                    if (historyMapFragment != null) {
                        historyMapFragment.loadWorkout(workout);
                    }
                    if (historyDetailFragment != null) {
                        historyDetailFragment.loadWorkout(workout);
                    }
                }
            }
        }
    };

    private ShareView.ShareItemClickListener mShareItemClickListener = new ShareView
            .ShareItemClickListener() {
        @Override
        public void onItemClick(final int type) {
            // mIsSharing blocks repeat taps until the map snapshot returns. It is cleared at once
            // when there is no map fragment to snapshot.
            if (!mIsSharing) {
                mIsSharing = true;
                App.getContext().showMessage(R.string.dialog_content_processing);
                if (historyMapFragment != null) {
                    historyMapFragment.snapshot(new MapSnapshotListener() {
                        @Override
                        public void onSnapShotReady(Bitmap bmp) {
                            shareWorkoutBitmap(bmp, type);
                            mIsSharing = false;
                        }
                    });
                } else {
                    mIsSharing = false;
                }
            }
        }
    };

    /**
     * The watermark user is signedUser for own records. For other users' records, it is built from
     * the record owner's photo and name, with level 1. The map bitmap is combined with the share
     * views of the map and chart tabs, and the result is shared on the main thread.
     */
    private void shareWorkoutBitmap(Bitmap mapBitmap, final int type) {
        if (workout != null) {
            User user;
            if (workout instanceof Workout) {
                user = signedUser;
            } else {
                user = new User();
                user.setPhotoUrl(((WorkoutOther) workout).getUser().getPhotoUrl());
                user.setName(((WorkoutOther) workout).getUser().getName());
                user.setLevel(1);
            }

            ArrayList<View> viewList = new ArrayList<>();
            viewList.addAll(historyMapFragment.getShareViews());
            viewList.addAll(historyChartFragment.getShareViews());

            View[] drawViews = new View[viewList.size()];
            viewList.toArray(drawViews);

            SpliceBitmapUtil.generateWatermarkShareBitmap(
                    this, mapBitmap, 1, user, workout, drawViews)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap shareBitmap) {
                            CustomShareUtil.shareWorkout(WorkoutDetailActivity.this, shareBitmap, workout, "other_workout", type);
                        }
                    });

            // Runs right after subscribing, so it does not wait for the combined bitmap to be
            // ready.
            historyMapFragment.shareState(false);
            // Counts one analytics event for this share.
            MobclickAgent.onEventValue(getActivity(), "v20_share_self_workout_info", null, 1);
        }
    }
}
