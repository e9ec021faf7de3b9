/*
 * Screen for editing the first dashboard slot. `initView` records the signed-in user ID and
 * sign-in state version, then builds a settings presenter and an edit presenter over the shared
 * sport context from `WatchFacesCache`. It then starts edit mode with a fragment and requests the
 * dashboard. `onLoadDashboard` displays a copy of the first slot. Item taps go to the edit
 * presenter, which reports choices back through `onSetSportItem`. Saving copies the edited slot
 * into index 0 of the loaded list, sends the list to the edit presenter and waits for
 * `onSaveSetting` or `onSaveSettingFailed`. Every callback that may finish the screen first checks
 * that the sign-in has not changed, and the `saving` flag blocks edits while a save runs.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportAutoDashboardItem;
import im.xingzhe.model.sport.SportContextImpl;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.presetner.WatchfaceEditPresenterImpl;
import im.xingzhe.mvp.presetner.workout.SportDashboardPresenter;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import im.xingzhe.mvp.presetner.DashboardPresenter;
import im.xingzhe.mvp.view.sport.WatchfaceEditFragment;
import im.xingzhe.mvp.view.sport.dashboards.Dashboard;
import im.xingzhe.mvp.view.sport.dashboards.DashboardFactory;
import im.xingzhe.mvp.view.sport.dashboards.ItemClickListener;
import im.xingzhe.mvp.view.sport.SportDashboardView;
import im.xingzhe.mvp.view.sport.SportWatchfaceView;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.ThemeFactory;

import java.util.ArrayList;
import java.util.List;

import sport.dashboard.DashboardSlot;

/**
 * 仪表盘编辑界面
 */
public class DashboardSettingActivity extends BaseActivity implements SportDashboardView,
        WatchfacePresenter.WatchfaceEditViewController, WatchfacePresenter.WatchfaceEditObserver, View.OnClickListener {

    /**
     * The edit fragment is added under this tag and looked up again in `initView`. This way a
     * fragment that `FragmentManager` restored after recreation is reused instead of a second one
     * being added.
     */
    private static final String EDIT_TAG = "fragment_tag_edit_view";

    private FrameLayout container;
    private Dashboard dashboardView;
    private ItemClickListener itemClickListener;

    /**
     * `userId` and `signinStateVersion` are snapshots taken in `initView`, and `isSigninUnchanged`
     * compares against them.
     */
    private long userId;
    private long signinStateVersion;
    /**
     * Set when a save starts and cleared only in `onSaveSettingFailed`. While it is true, item
     * taps, sport item updates, back presses and further save clicks are ignored.
     */
    private boolean saving;

    private TextView saveView;
    private SportDashboardPresenter settingPresenter;
    private WatchfaceEditPresenterImpl editPresenter;

    private ISportDeviceClickListener deviceClickListener;

    private SportContextImpl sportContext;
    /**
     * Full list from `onLoadDashboard`. Only index 0 is shown and edited; the other entries are
     * sent back unchanged on save.
     */
    private List<DashboardSlot> watchFaces;


    private void initView() {
        setTitle(R.string.st_title_dashboard_setting);

        App app = App.getContext();
        userId = app.getUserId_2();
        signinStateVersion = app.getSigninStateVersion();

        // The cast requires the cache to return a `SportContextImpl`; any other type throws
        // `ClassCastException` here.
        sportContext = (SportContextImpl) WatchFacesCache.getSportContext();

        container = findViewById(R.id.container);
        saveView = findViewById(R.id.tv_save);
        saveView.setEnabled(false);
        saveView.setOnClickListener(this);

        //指定了item点击事件，点击后显示编辑界面
        DashboardSettingActivity activity = this;
        // `dashboardIndex` is ignored, and index 0 is always passed on, because only the first
        // slot is displayed.
        itemClickListener = (dashboardIndex, itemType, sportItem, view)->{
            if (!activity.saving) {
                activity.editPresenter.selectSportItem(0,itemType, sportItem, view);
            }
        };

        settingPresenter = new DashboardPresenter(this, sportContext);
        settingPresenter.init();

        editPresenter = new WatchfaceEditPresenterImpl(this, sportContext);

        //1.设置controller
        editPresenter.setWatchfaceEditViewController(this);
        editPresenter.registerWatchfaceEditObserver(this);

        FragmentManager fragmentManager = getSupportFragmentManager();

        //2.开启编辑模式，编辑视图使用Fragment实现
        Fragment editFragment = fragmentManager.findFragmentByTag(EDIT_TAG);
        // A found fragment is reused only if it implements `SportWatchfaceView`; otherwise a new
        // `WatchfaceEditFragment` is created.
        editPresenter.startEditMode(editFragment instanceof SportWatchfaceView ? (SportWatchfaceView) editFragment
                : new WatchfaceEditFragment());

        //3.加载设置
        settingPresenter.loadDashboard();

    }

    /**
     * 拷贝一个watchface，使用新的SportItem
     */
    private DashboardSlot copyWatchFace(DashboardSlot face) {
        // The slot is cloned through the edit presenter. Each sport item in the array returned by
        // `getSportItems` is then replaced by a new item bound to `sportContext` that keeps only
        // the old item's type. For example, `[MainDigital(a), Digital(b)]` becomes `new
        // SportMainDigitalItem(ctx, a)`, `new SportDigitalItem(ctx, b)`. Any item that is neither
        // main digital nor auto dashboard becomes a `SportDigitalItem`. A null clone yields null.
        DashboardSlot copied = editPresenter.clone(face);
        if (copied == null) {
            return null;
        }

        ISportItem[] sportItems = copied.getSportItems();
        for (int i = 0; i < sportItems.length; i++) {
            ISportItem sportItem = sportItems[i];
            int type = sportItem.getType();

            ISportItem newItem;
            if (sportItem instanceof SportMainDigitalItem) {
                newItem = new SportMainDigitalItem(sportContext, type);

            } else if (sportItem instanceof SportAutoDashboardItem) {
                newItem = new SportAutoDashboardItem(sportContext, type);

            } else {
                newItem = new SportDigitalItem(sportContext, type);
            }
            sportItems[i] = newItem;
        }

        return copied;
    }

    /**
     * Returns true only when both the user ID and the sign-in state version still match the
     * snapshot; a change in either closes the screen at the next check.
     */
    private boolean isSigninUnchanged() {
        App app = App.getContext();
        return (app.getUserId_2() == userId) && (app.getSigninStateVersion() == signinStateVersion);
    }


    @Override
    public void onAttachedToEditView(SportWatchfaceView view) {
        Fragment fragment = (Fragment) view;
        // Adding a fragment that is already added makes `FragmentManager` throw, so an attached
        // fragment is left alone.
        if (fragment.isAdded()) {
            return;
        }

        // `commitAllowingStateLoss` lets this run even after state has been saved, at the cost of
        // losing the change if that saved state is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.chooser_container, fragment, EDIT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDetachedFromEditView(SportWatchfaceView view) {
        getSupportFragmentManager().beginTransaction()
                .remove((Fragment) view)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edit mode is switched on in `onResume` and off in `onPause`, so the sport context is in
        // edit mode only while this screen is in the foreground.
        sportContext.setEditMode(true);
        if (dashboardView != null) {
            dashboardView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        editPresenter.destroy();
        settingPresenter.release();
        if (dashboardView != null) {
            dashboardView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected boolean onHomeBack() {
        // Returns the `saving` flag itself, so the result is true exactly while a save is in
        // progress.
        return saving;
    }

    @Override
    public void onBackPressed() {
        // The edit presenter gets the back press first. The activity goes back only when no save
        // is running and the presenter does not consume the event.
        if (!saving && !editPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_setting);
        setupActionBar(true);

        initView();
    }

    @Override
    public void onLoadDashboard(List<DashboardSlot> wfs) {
        if (!isSigninUnchanged()) {
            finish();
            return;
        }

        // A null or empty list shows nothing and leaves the save button disabled.
        if (wfs != null && !wfs.isEmpty()) {
            watchFaces = wfs;
            // The display gets a copy, so `watchFaces` keeps the loaded items until a save
            // replaces index 0.
            DashboardSlot watchFace = copyWatchFace(wfs.get(0));
            if (watchFace == null) {
                return;
            }

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dashboardView = DashboardFactory.createDashboard(this, watchFace);
            dashboardView.setItemClickListener(itemClickListener);
            dashboardView.setDeviceClickListener(deviceClickListener);

            dashboardView.startEdit();
            dashboardView.apply(ThemeFactory.create(1, false));

            // The theme and behavior state are set from fixed values, and `startEdit` and `apply`
            // run before `onCreate` receives the behavior.
            DashboardBehavior behavior = new DashboardBehavior<>();
            behavior.setState(3);
            dashboardView.onCreate(behavior);

            // The cast requires every `Dashboard` from the factory to be a `View`.
            container.addView((View) dashboardView, lp);

            // Save is enabled only once a dashboard is on screen.
            saveView.setEnabled(true);
        }
    }

    @Override
    public void onExitEditMode() {

    }

    @Override
    public void onEnterEditMode() {

    }

    @Override
    public void onLastWorkout(Workout workout) {

    }

    @Override
    public void onRefreshThemeStyle(List<DashboardSlot> wfs, boolean nightModeOn) {

    }


    @Override
    public void onRefreshDashboard(DisplayPoint point) {

    }

    @Override
    public void onSetSportItem(int watchfaceIndex, int itemType, int type) {
        // An item choice is dropped if no dashboard exists yet or a save is running.
        if (dashboardView != null && !saving) {
            dashboardView.updateItem(itemType, type);
        }
    }

    @Override
    public void onSetWatchface(int i, DashboardSlot dashboard) {

    }

    @Override
    public void onRefreshBleDevice(BleConnectionState connectionState) {
    }

    @Override
    public void onSwitchSportState(int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sportContext != null) {
            sportContext.setEditMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_save || dashboardView == null || saving) {
            return;
        }

        if (!isSigninUnchanged()) {
            finish();
            return;
        }

        //保存watchface设置
        dashboardView.saveSetting();

        // The edited slot is copied again, so the list sent for saving holds fresh items instead
        // of the ones the live view uses. If the copy fails, `saving` stays false and the screen
        // remains editable.
        DashboardSlot watchFace = copyWatchFace(dashboardView.getWatchFace());
        if (watchFace == null) {
            App.getContext().showMessage(R.string.toast_save_failure);
            return;
        }

        saving = true;
        saveView.setEnabled(false);
        // A new list leaves `watchFaces` unchanged. For example, a loaded list `[A, B, C]` is sent
        // as `[A', B, C]`, where `A'` is the edited copy.
        List<DashboardSlot> watchFaceList = new ArrayList<>(watchFaces);
        watchFaceList.set(0, watchFace);

        // The outcome arrives through `onSaveSetting` or `onSaveSettingFailed`.
        editPresenter.saveSetting(settingPresenter.getSportType(), watchFaceList);
    }

    @Override
    public void onSaveSetting() {
        if (!isSigninUnchanged()) {
            finish();
            return;
        }
        // Data types are saved only after the watchface save has succeeded, and then the screen
        // closes.
        settingPresenter.saveDataTypes();
        App.getContext().showMessage(R.string.toast_save_successful);
        finish();
    }

    @Override
    public void onSaveSettingFailed() {
        if (!isSigninUnchanged()) {
            finish();
            return;
        }
        // Clearing the flag and re-enabling the button lets the user retry the save.
        saving = false;
        saveView.setEnabled(true);
    }

    @Override
    public void onResetUI() {

    }
}
