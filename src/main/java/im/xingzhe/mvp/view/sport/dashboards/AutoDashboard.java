/*
 * Shows a dashboard slot's sport items in a RecyclerView through AutoDashboardAdapter, refreshed
 * with each DisplayPoint passed to onUpdate. onCreate must run before onPause, onResume and
 * onDestroy, because it creates the layout manager those methods use without a null check. It also
 * registers this view as a scroll callback on the behavior. The bottom-sheet state is turned into
 * the adapter's animation factor (collapsed 0, hidden 1, expanded 2), both at creation and on each
 * later state change. Editing, theming and item clicks do nothing here.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import sport.dashboard.DashboardSlot;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.mvp.view.sport.AutoDashboardAdapter;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.ITheme;

public class AutoDashboard extends RecyclerView implements Dashboard, DashboardBehavior.DashboardScrollCallback {

    //运动数据
    private AutoDashboardAdapter dashboardAdapter;
    //布局管理器
    private DashboardLayoutManager dashboardLayoutManager;
    //对应的表盘
    private DashboardSlot watchFace;
    private DashboardBehavior dashboardBehavior;

    /**
     * The adapter is built at once from the slot's items and theme, so watchFace must be non-null;
     * the layout manager waits for onCreate because it needs the behavior.
     */
    public AutoDashboard(Context context, DashboardSlot watchFace) {
        super(context);
        this.watchFace = watchFace;
        this.dashboardAdapter = new AutoDashboardAdapter(watchFace.getSportItems(), watchFace.getTheme());
    }

    @Override
    public void onCreate(DashboardBehavior<? extends View> dashboardBehavior) {
        this.dashboardBehavior = dashboardBehavior;
        this.dashboardLayoutManager = new DashboardLayoutManager(this, dashboardBehavior);

        setItemAnimator(null); //removing item flash
        setLayoutManager(dashboardLayoutManager);
        setAdapter(dashboardAdapter);

        // With a null behavior no callback is registered and the adapter keeps its starting
        // animation factor; states other than the three checked also leave it unchanged.
        if (dashboardBehavior != null) {
            dashboardBehavior.addScrollCallback(this);
            // Reading the current state sets the factor for a sheet that is already collapsed,
            // hidden or expanded, instead of waiting for a later state change.
            int state = dashboardBehavior.getState();
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                this.dashboardAdapter.setAnimFactor(0.f);
            } else if (state == BottomSheetBehavior.STATE_HIDDEN) {
                this.dashboardAdapter.setAnimFactor(1.f);
            } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                this.dashboardAdapter.setAnimFactor(2.f);
            }
        }
    }

    @Override
    public void apply(ITheme theme) {

    }

    @Override
    public void startEdit() {
        //do nothing
    }

    @Override
    public void exitEdit() {
        //do nothing
    }

    @Override
    public boolean editable() {
        return watchFace != null && watchFace.editable();
    }

    @Override
    public void update(DashboardSlot watchFace) {
        // Only the stored slot changes here; apply is empty, and the adapter keeps the items it
        // was built with.
        if (!(this.watchFace.equals(watchFace))) {
            if (!(this.watchFace.getTheme().equals(watchFace.getTheme()))) {
                apply(watchFace.getTheme());
            }
            this.watchFace = watchFace;
        }
    }

    @Override
    public void onUpdate(DisplayPoint displayPoint) {
        this.dashboardAdapter.update(displayPoint);
    }

    @Override
    public void reset() {
        // Uses the same adapter update path as onUpdate, but with a null point.
        this.dashboardAdapter.update(null);
    }

    @Override
    public void updateItem(int pos, int type) {

    }

    @Override
    public void setItemClickListener(ItemClickListener clickListener) {

    }

    @Override
    public void setDeviceClickListener(ISportDeviceClickListener clickListener) {
        //do nothing
    }

    @Override
    public void onPause() {
        this.dashboardLayoutManager.enableAnimation(false);
    }

    @Override
    public void onResume() {
        this.dashboardLayoutManager.enableAnimation(true);
    }

    @Override
    public int getType() {
        // A missing slot or theme yields the fixed type 1 instead of throwing.
        if (watchFace != null && watchFace.getTheme() != null) {
            return watchFace.getTheme().getType();
        } else {
            return 1;
        }
    }

    @Override
    public DashboardSlot getWatchFace() {
        return watchFace;
    }

    @Override
    public void saveSetting() {
        // do nothing
    }

    @Override
    public void notifyBleState() {
        this.dashboardAdapter.updateBle();
    }

    @Override
    public void notifySportState() {
        // Only adapter position 1 is refreshed on a sport-state change; the other items change
        // through onUpdate.
        dashboardAdapter.notifyItemChanged(1);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // do nothing
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Uses the same mapping as onCreate, e.g. STATE_EXPANDED gives 2; dragging and settling
        // keep the previous factor.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            this.dashboardAdapter.setAnimFactor(0.f);
        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            this.dashboardAdapter.setAnimFactor(1.f);
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            this.dashboardAdapter.setAnimFactor(2.f);
        }
    }

    @Override
    public void setIndex(int index){

    }

    @Override
    public void onDestroy() {
        // Unlike ClassicDashboard, the fields are not cleared afterwards, so this must run only
        // once after onCreate.
        if (dashboardBehavior != null) {
            dashboardBehavior.removeScrollCallback(this);
        }
        dashboardLayoutManager.destroy();
        dashboardAdapter.destroy();
    }
}
