/*
 * Feeds a ViewPager a single page holding one dashboard built from the first watch face it is
 * given. A private holder carries that watch face, the lazily built dashboard and a dirty flag,
 * and instantiateItem returns the holder as the page key. A type or state change, or a new list,
 * marks the holder dirty and calls notifyDataSetChanged. The pager then drops the page through
 * getItemPosition and destroyItem and rebuilds it through instantiateItem. Other methods forward
 * sport, sensor and display updates to the current dashboard when one exists.
 */
package im.xingzhe.mvp.view.sport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.mvp.view.sport.dashboards.Dashboard;
import im.xingzhe.mvp.view.sport.dashboards.DashboardFactory;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.ITheme;
import sport.dashboard.DashboardSlot;

import java.util.ArrayList;
import java.util.List;

class DashboardPagerAdapter extends PagerAdapter {

    private final Context context;
    private final DashboardBehavior<? extends View> dashboardBehavior;
    private final ISportDeviceClickListener deviceClickListener;
    /**
     * Is not final because setWatchFaces swaps in a new holder and leaves the old one for the
     * pager to destroy.
     */
    private DashboardHolder holder;

    DashboardPagerAdapter(Context context, DashboardBehavior<? extends View> behavior,
                          List<DashboardSlot> watchFaces, ISportDeviceClickListener listener) {
        // Only the first watch face is kept; the rest of the list is ignored.
        if (watchFaces == null || watchFaces.isEmpty()) {
            throw new IllegalArgumentException("A dashboard watch face is required");
        }
        this.context = context;
        this.dashboardBehavior = behavior;
        this.deviceClickListener = listener;
        this.holder = new DashboardHolder(watchFaces.get(0));
    }

    @NonNull
    private Dashboard obtainDashboard(int position) {
        if (position != 0) {
            throw new IndexOutOfBoundsException("The sport screen has a single dashboard");
        }
        if (DashboardHolder.getDashboard(holder) == null
                || DashboardHolder.isDirty(holder)) {
            Dashboard dashboard = DashboardFactory.createDashboard(context,
                    DashboardHolder.getWatchFace(holder));
            // A null from the factory becomes an exception, so callers always get a non-null
            // dashboard.
            if (dashboard == null) {
                throw new IllegalStateException("Unsupported dashboard type: "
                        + DashboardHolder.getWatchFace(holder).getType());
            }
            dashboard.setIndex(0);
            dashboard.setItemClickListener(null);
            dashboard.setDeviceClickListener(deviceClickListener);
            dashboard.apply(DashboardHolder.getWatchFace(holder).getTheme());
            DashboardHolder.setDashboard(holder, dashboard);
            DashboardHolder.setDirty(holder, false);
        }
        return DashboardHolder.getDashboard(holder);
    }

    void notifySportState(int position) {
        // Acts for position 0 or any negative position such as -1, and ignores positive ones. If
        // no dashboard has been built yet, the call is dropped rather than creating one.
        if (position == 0 || position < 0) {
            if (DashboardHolder.getDashboard(holder) != null) {
                DashboardHolder.getDashboard(holder).notifySportState();
            }
        }
    }

    void updateDashboard(int position, DisplayPoint displayPoint) {
        // Uses the same position rule as notifySportState.
        if (position == 0 || position < 0) {
            if (DashboardHolder.getDashboard(holder) != null) {
                DashboardHolder.getDashboard(holder).onUpdate(displayPoint);
            }
        }
    }

    void notifyBleState(int position) {
        if (position == 0 || position < 0) {
            if (DashboardHolder.getDashboard(holder) != null) {
                DashboardHolder.getDashboard(holder).notifyBleState();
            }
        }
    }

    /**
     * Clears the item click listener before leaving edit mode, matching the state a freshly built
     * dashboard starts in.
     */
    void exitEditMode() {
        if (DashboardHolder.getDashboard(holder) != null) {
            DashboardHolder.getDashboard(holder).setItemClickListener(null);
            DashboardHolder.getDashboard(holder).exitEdit();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        DashboardHolder dashboardHolder = (DashboardHolder) object;

        if (DashboardHolder.getDashboard(dashboardHolder) != null) {
            DashboardHolder.getDashboard(dashboardHolder).onDestroy();
            container.removeView((View) DashboardHolder.getDashboard(dashboardHolder));
            DashboardHolder.setDashboard(dashboardHolder, null);
        }
    }

    /**
     * Returns at most one entry: the single watch face, unless its state is 1 or it is locked, in
     * which case the list is empty.
     */
    List<DashboardSlot> getVisibleWatchFaces() {
        List<DashboardSlot> result = new ArrayList<>(1);
        if (DashboardHolder.getWatchFace(holder).getState() != 1
                && !DashboardHolder.getWatchFace(holder).isLocked()) {
            result.add(DashboardHolder.getWatchFace(holder));
        }
        return result;
    }

    @Nullable
    ITheme getThemeAt(int position) {
        DashboardSlot watchFace = getWatchFaceAt(position);
        return watchFace != null ? watchFace.getTheme() : null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A dirty holder reports POSITION_NONE, so after notifyDataSetChanged the pager destroys
        // the page and instantiates it again; a clean holder keeps its page.
        DashboardHolder updatedHolder = (DashboardHolder) object;
        if (DashboardHolder.isDirty(updatedHolder)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Nullable
    DashboardSlot getWatchFaceAt(int position) {
        if (position == 0) {
            return DashboardHolder.getWatchFace(holder);
        }
        return null;
    }

    /**
     * Unlike destroyItem, this only calls onDestroy and drops the reference, without removing the
     * view from its container. The next obtainDashboard builds a fresh dashboard.
     */
    void destroyDashboard() {
        if (DashboardHolder.getDashboard(holder) != null) {
            DashboardHolder.getDashboard(holder).onDestroy();
            DashboardHolder.setDashboard(holder, null);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Dashboard dashboard = obtainDashboard(position);
        dashboard.onCreate(dashboardBehavior);
        View view = (View) dashboard;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        DashboardHolder.setDirty(holder, false);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == DashboardHolder.getDashboard((DashboardHolder) object);
    }

    void resumeDashboard() {
        if (DashboardHolder.getDashboard(holder) != null) {
            DashboardHolder.getDashboard(holder).onResume();
        }
    }

    /**
     * Unlike resumeDashboard, this builds the dashboard if none exists before resuming it and
     * pushing the point.
     */
    void refreshDashboard(DisplayPoint displayPoint) {
        Dashboard dashboard = obtainDashboard(0);
        dashboard.onResume();
        dashboard.onUpdate(displayPoint);
    }

    void resetDashboard() {
        if (DashboardHolder.getDashboard(holder) != null) {
            DashboardHolder.getDashboard(holder).reset();
        }
    }

    void saveDashboardSettings() {
        if (DashboardHolder.getDashboard(holder) != null) {
            DashboardHolder.getDashboard(holder).saveSetting();
        }
    }

    /**
     * A type or state change marks the holder dirty and rebuilds the page; any other difference
     * goes to update on the existing dashboard. If no dashboard has been built yet, only the
     * stored watch face is replaced, and the next obtainDashboard uses it.
     */
    void updateWatchFace(int position, DashboardSlot watchFace) {
        if (position != 0 || watchFace == null) {
            return;
        }

        DashboardSlot current = DashboardHolder.getWatchFace(holder);
        boolean needReload = current.getState() != watchFace.getState()
                || current.getType() != watchFace.getType();
        DashboardHolder.setWatchFace(holder, watchFace);
        if (DashboardHolder.getDashboard(holder) != null) {
            if (needReload) {
                DashboardHolder.setDirty(holder, true);
                notifyDataSetChanged();
            } else {
                DashboardHolder.getDashboard(holder).update(watchFace);
            }
        }
    }

    void updateDashboardItem(int position, int itemPos, int type) {
        if (position == 0) {
            obtainDashboard(0).updateItem(itemPos, type);
        }
    }

    /**
     * Marking the old holder dirty makes getItemPosition return POSITION_NONE for it. The pager
     * then destroys the old dashboard and asks instantiateItem for the new holder's page. A null
     * or empty list changes nothing.
     */
    void setWatchFaces(List<DashboardSlot> watchFaces) {
        if (watchFaces == null || watchFaces.isEmpty()) {
            return;
        }

        DashboardHolder.setDirty(holder, true);
        this.holder = new DashboardHolder(watchFaces.get(0));
        notifyDataSetChanged();
    }

    private static final class DashboardHolder {

        private Dashboard dashboard;
        // Set when the dashboard has to be recreated for its watch face
        private boolean dirty;
        private DashboardSlot watchFace;

        static Dashboard getDashboard(DashboardHolder holder) {
            return holder.dashboard;
        }

        static boolean isDirty(DashboardHolder holder) {
            return holder.dirty;
        }

        static DashboardSlot getWatchFace(DashboardHolder holder) {
            return holder.watchFace;
        }

        static void setDashboard(DashboardHolder holder, Dashboard dashboard) {
            holder.dashboard = dashboard;
        }

        static void setDirty(DashboardHolder holder, boolean dirty) {
            holder.dirty = dirty;
        }

        static void setWatchFace(DashboardHolder holder, DashboardSlot watchFace) {
            holder.watchFace = watchFace;
        }

        private DashboardHolder(DashboardSlot watchFace) {
            this.watchFace = watchFace;
        }

    }
}
