/*
 * Binds an array of sport items to dashboard tiles. SportMainDigitalItem entries use the main
 * layout, which carries a device-click listener, and all other items use the digital layout. Tile
 * styles come from a table chosen by the font mode, indexed by the item count minus five and the
 * position. Items can be swapped one at a time or as a whole array. A theme or font change rebinds
 * every row, and update only pushes display points to the items.
 */
package im.xingzhe.mvp.view.sport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.view.sport.AbsSportItemView;
import im.xingzhe.view.sport.DigitalSportItemView;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.sport.MainSportItemView;
import im.xingzhe.view.theme.ITheme;

import im.xingzhe.util.DensityUtils;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    private static final int TYPE_MAIN = 1;
    private static final int TYPE_DIGITAL = 2;

    /**
     * Fixed at construction and passed, together with each item's own edit mode, to every bound
     * tile.
     */
    private final boolean editable;
    private boolean bigFont;

    private ITheme theme; // 当前主题
    private ISportItem[] sportItems;
    private ISportDeviceClickListener deviceClickListener;

    public DashboardAdapter(ISportItem[] sportItems, ITheme theme, boolean editable) {
        this.sportItems = sportItems;
        this.theme = theme;
        this.editable = editable;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        AbsSportItemView view = null;
        // The click listener is read only when a main view is created, so
        // setSportDeviceClickListener must run before views are created to reach them.
        if (type == TYPE_MAIN) {
            view = (AbsSportItemView) LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_sport_data_main_digital, viewGroup, false);

            ((MainSportItemView) view).setDeviceClickListener(deviceClickListener);
        } else if (type == TYPE_DIGITAL) {
            view = (AbsSportItemView) LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_sport_data_digital, viewGroup, false);
        }

        if (view == null) {
            throw new IllegalArgumentException("unknown item view type:" + type);
        }

        view.prepareView();

        return new DashboardViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from each item's hashCode. The position fallback applies only when the
        // array is null.
        return sportItems == null ? position : sportItems[position].hashCode();
    }

    public void destroy() {
        if (sportItems != null) {
            for (ISportItem item : sportItems) {
                item.detach();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (sportItems[position] instanceof SportMainDigitalItem) {
            return TYPE_MAIN;
        }

        return TYPE_DIGITAL;
    }

    /**
     * 应用主题
     */
    public void applyTheme(ITheme theme) {
        // Checks the reference, so passing the current theme object skips the full rebind.
        if (this.theme == theme) {
            return;
        }

        this.theme = theme;

        notifyDataSetChanged();
    }

    public ISportItem getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return sportItems[position];
    }

    @Override
    public int getItemCount() {
        return sportItems == null ? 0 : sportItems.length;
    }

    public ISportItem[] getSportItems() {
        return sportItems;
    }

    public boolean isBigFont() {
        return bigFont;
    }

    public void reset() {
        if (sportItems != null && sportItems.length != 0) {
            for (ISportItem item : sportItems) {
                item.update(null, true);
            }
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @SuppressWarnings("all")
    public void setBigFont(boolean bigFont) {
        // Rebinds all rows only when the flag actually changes.
        if (this.bigFont != bigFont) {
            this.bigFont = bigFont;
            notifyDataSetChanged();
        }
    }

    public void setSportDeviceClickListener(ISportDeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    /**
     * Replaces the item with a new one of the given type that shares the old item's sport context.
     * A main tile stays a SportMainDigitalItem and any other becomes a SportDigitalItem. For
     * example, position 0 holding a main item becomes new SportMainDigitalItem(ctx, type). Returns
     * false and changes nothing when the position is out of range.
     */
    public boolean setSportItem(int position, int type) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }

        ISportItem item = sportItems[position];
        if (item instanceof SportMainDigitalItem) {
            sportItems[position] = new SportMainDigitalItem(item.getSportContext(), type);
        } else {
            sportItems[position] = new SportDigitalItem(item.getSportContext(), type);
        }

        // The old item is detached only after its slot has been replaced.
        item.detach();
        notifyItemChanged(position);

        return true;
    }

    public void setSportItems(ISportItem[] sportItems) {
        // Swaps the array reference and rebinds every row.
        this.sportItems = sportItems;
        notifyDataSetChanged();
    }

    public void update(DisplayPoint displayPoint) {
        if (sportItems != null && sportItems.length != 0) {
            for (ISportItem item : sportItems) {
                item.update(displayPoint, true);
            }
        }
    }

    public void updateBle() {
        if (sportItems != null && sportItems.length != 0) {
            for (ISportItem item : sportItems) {
                item.updateBleState(true);
            }
            // Only the first row is rebound after the BLE state changes.
            notifyItemRangeChanged(0, 1);
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(DashboardViewHolder viewHolder, int pos) {
        DigitalSportItemView view = (DigitalSportItemView) viewHolder.itemView;
        // The first three positions get a minimum text size of 36 dp converted to pixels.
        if (pos < 3) { // 第一行条目
            view.setMinTextSize(DensityUtils.dp2px(App.getContext(), 36.0F));
        }
        DashboardItemStyle style;
        if (bigFont) {
            // The table row is the item count minus five, so tables start at five items. For
            // example, seven items select row 2 and then the entry at pos. Fewer than five items
            // give a negative index and throw.
            style = DashboardItemStyle.ITEMS_BIG_FONT_STYLE[getItemCount() - 5][pos];
        } else {
            style = DashboardItemStyle.ITEMS_STYLE[getItemCount() - 5][pos];
        }
        view.setLayoutWeight(style.weight);
        view.setItemHeight(style.height);
        view.setTextSize(style.textSize);

        // bind to data
        ISportItem item = sportItems[pos];
        boolean applyTheme = view.bind(item);

        // 应用主题
        if (applyTheme) {
            view.apply(theme);
        }

        // Applied after binding, using the item context's edit mode and the adapter's editable
        // flag.
        view.setEditState(item.getSportContext().isEditMode(), editable);
    }

    /**
     * Holds no references of its own; the tile view is read back from itemView.
     */
    static class DashboardViewHolder extends RecyclerView.ViewHolder {

        private DashboardViewHolder(View itemView) {
            super(itemView);
        }
    }

}
