/*
 * Shows a dashboard slot's sport items in a RecyclerView through DashboardAdapter and lets the
 * user edit them. startEdit attaches a RecyclerViewItemClickHelper when the slot is editable. Each
 * click resolves the adapter position to an ISportItem and forwards it, with the slot and view, to
 * the ItemClickListener. updateItem changes an item's type in the adapter, and saveSetting hands
 * the adapter's items to the slot. exitEdit reloads the adapter from the slot and detaches the
 * helper. update compares an incoming slot and pushes only changed items or theme to the adapter.
 * onPause and onResume switch layout animation off and on.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sport.dashboard.DashboardSlot;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.sport.DashboardAdapter;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.ITheme;

import java.util.Arrays;

class ClassicDashboard extends RecyclerView
        implements Dashboard, DashboardBehavior.DashboardScrollCallback,
        RecyclerViewItemClickHelper.OnItemClickListener {

    private DashboardAdapter dashboardAdapter;
    private DashboardLayoutManager layoutManager;
    private DashboardBehavior dashboardBehavior;

    private DashboardSlot watchFace;

    private RecyclerViewItemClickHelper itemClickHelper;
    private ItemClickListener itemClickListener;

    /**
     * The adapter receives the slot's editable flag only here; update never passes it again.
     */
    public ClassicDashboard(Context context, DashboardSlot watchFace) {
        super(context);
        this.watchFace = watchFace;
        dashboardAdapter = new DashboardAdapter(watchFace.getSportItems(),
                watchFace.getTheme(), watchFace.editable());
    }

    @Override
    public void onCreate(DashboardBehavior<? extends View> dashboardBehavior) {
        this.dashboardBehavior = dashboardBehavior;
        layoutManager = new DashboardLayoutManager(this, dashboardBehavior);
        // Animation starts enabled at creation, whereas AutoDashboard enables it only in onResume.
        layoutManager.enableAnimation(true);
        // A null behavior is allowed; then no scroll callbacks arrive, and both are empty here
        // anyway.
        if (dashboardBehavior != null) {
            dashboardBehavior.addScrollCallback(this);
        }
        setItemAnimator(null); //removing item flash
        setLayoutManager(layoutManager);
        setAdapter(dashboardAdapter);
    }

    @Override
    public void apply(ITheme theme) {
        dashboardAdapter.applyTheme(theme);
    }

    @Override
    public void startEdit() {
        // Without an editable slot no helper is attached, but the adapter still rebinds every
        // item.
        if (editable()) { // 可编辑
            itemClickHelper = new RecyclerViewItemClickHelper(this, null);
            itemClickHelper.attachToRecyclerView(this);
        }
        dashboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void exitEdit() {
        // Items are reloaded from the slot first; the helper is then destroyed and cleared, so a
        // later startEdit builds a fresh one.
        dashboardAdapter.setSportItems(watchFace.getSportItems());
        dashboardAdapter.notifyDataSetChanged();
        // Needed because startEdit skips the helper for slots that are not editable.
        if (itemClickHelper != null) {
            itemClickHelper.destroy();
            itemClickHelper = null;
        }
    }

    @Override
    public boolean editable() {
        return watchFace != null && watchFace.editable();
    }

    @Override
    public void update(DashboardSlot watchFace) {
        // Example: an incoming slot with equal items (Arrays.equals compares element by element)
        // but a new theme runs only apply and leaves the adapter's items as they are.
        if (!(this.watchFace.equals(watchFace))) {
            if (!(Arrays.equals(watchFace.getSportItems(), this.watchFace.getSportItems()))) {
                dashboardAdapter.setSportItems(watchFace.getSportItems());
            }
            if (!(this.watchFace.getTheme().equals(watchFace.getTheme()))) {
                apply(watchFace.getTheme());
            }
            // The new slot is stored last, because the comparisons above read the old one.
            this.watchFace = watchFace;
        }
    }

    @Override
    public void onUpdate(DisplayPoint displayPoint) {
        dashboardAdapter.update(displayPoint);
    }

    @Override
    public void reset() {
        dashboardAdapter.update(null);
    }

    @Override
    public void updateItem(int pos, int type) {
        // The change stays in the adapter until saveSetting writes it to the slot.
        dashboardAdapter.setSportItem(pos, type);
    }

    @Override
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void setDeviceClickListener(ISportDeviceClickListener clickListener) {
        dashboardAdapter.setSportDeviceClickListener(clickListener);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // Position and item are read from the adapter at click time, so they include any
        // updateItem changes made during editing.
        int pos = viewHolder.getAdapterPosition();
        ISportItem item = dashboardAdapter.getItem(pos);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(watchFace, pos, item, viewHolder.itemView);
        }
    }

    @Override
    public void onPause() {
        if (layoutManager != null) {
            layoutManager.enableAnimation(false);
        }
    }

    @Override
    public void onResume() {
        if (layoutManager != null) {
            layoutManager.enableAnimation(true);
        }
        // Big-font mode is read from SharedManager on every resume, so a change made while paused
        // takes effect.
        dashboardAdapter.setBigFont(SharedManager.getInstance().isBigFontMode());
    }

    @Override
    public int getType() {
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
        // Call this before exitEdit; afterwards the adapter has been reloaded from the slot, so
        // this would only write the slot's own items back.
        watchFace.setSportItems(dashboardAdapter.getSportItems());
    }

    @Override
    public void notifyBleState() {
        dashboardAdapter.updateBle();
    }

    @Override
    public void setIndex(int index) {
        // do nothing.
    }

    @Override
    public void notifySportState() {
        // Only adapter position 1 is refreshed; the other items change through onUpdate.
        dashboardAdapter.notifyItemChanged(1);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // do nothing
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // Fields are cleared, so a repeated onDestroy skips them and later onPause or onResume
        // calls skip the animation toggle.
        if (dashboardBehavior != null) {
            dashboardBehavior.removeScrollCallback(this);
            dashboardBehavior = null;
        }
        if (layoutManager != null) {
            layoutManager.destroy();
            layoutManager = null;
        }
        dashboardAdapter.destroy();
    }

}
