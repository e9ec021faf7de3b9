/*
 * Binds a fixed array of sport items to dashboard tiles, using the auto dashboard layout for
 * SportAutoDashboardItem entries and the digital layout for all others. Each tile's weight, height
 * and text size come from a per-position style table. The adapter's animation factor is applied,
 * and the theme is applied when binding asks for it. update feeds a new display point to every
 * item without notifying the RecyclerView, while reset and updateBle also request rebinds. destroy
 * detaches every item.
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
import im.xingzhe.model.sport.SportAutoDashboardItem;
import im.xingzhe.view.sport.AbsSportItemView;
import im.xingzhe.view.sport.AutoSportItemView;
import im.xingzhe.view.sport.DigitalSportItemView;
import im.xingzhe.view.theme.ITheme;

import im.xingzhe.util.DensityUtils;

public class AutoDashboardAdapter extends RecyclerView.Adapter<AutoDashboardAdapter.AutoDashboardViewHolder> {
    
    /**
     * View types chosen in getItemViewType: TYPE_AUTO for SportAutoDashboardItem, TYPE_DIGITAL for
     * everything else.
     */
    private static final int TYPE_AUTO = 1;
    private static final int TYPE_DIGITAL = 2;

    /**
     * May be null; the count, id and loop methods treat null as an empty list.
     */
    private final ISportItem[] items;

    /**
     * Read only while binding, so setAnimFactor takes effect on tiles that are bound after the
     * call.
     */
    private float animFactor = 0;
    private ITheme theme;

    public AutoDashboardAdapter(ISportItem[] items, ITheme theme) {
        this.items = items;
        this.theme = theme;
    }

    @Override
    public AutoDashboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        AbsSportItemView view = null;
        if (type == TYPE_AUTO) {
            view = (AbsSportItemView) LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_sport_auto_dashboard, viewGroup, false);
        } else if (type == TYPE_DIGITAL) {
            view = (AbsSportItemView) LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_sport_data_digital, viewGroup, false);
        }
        
        // Reached only for a view type outside the two constants.
        if (view == null) {
            throw new IllegalArgumentException("unknown item view type:" + type);
        }

        // Each view is prepared once when it is created, not on every rebind.
        view.prepareView();
        
        return new AutoDashboardViewHolder(view);
    }

    /**
     * Detaches every item from its source; call it when the adapter is discarded.
     */
    public void destroy() {
        if (items != null) {
            for (ISportItem item : items) {
                item.detach();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's hashCode. The position fallback applies only when items is
        // null.
        return items == null ? position : items[position].hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (items[position] instanceof SportAutoDashboardItem) {
            return TYPE_AUTO;
        }

        return TYPE_DIGITAL;
    }

    /**
     * Each item is updated with a null point, and then every row is rebound.
     */
    public void reset() {
        if (items != null && items.length != 0) {
            for (ISportItem item : items) {
                item.update(null, true);
            }
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void setAnimFactor(float animFactor) {
        this.animFactor = animFactor;
    }

    /**
     * Unlike reset, this only updates the items and requests no rebind.
     */
    public void update(DisplayPoint displayPoint) {
        if (items != null && items.length != 0) {
            for (ISportItem item : items) {
                item.update(displayPoint, true);
            }
        }
    }

    public void updateBle() {
        if (items != null && items.length != 0) {
            for (ISportItem item : items) {
                item.updateBleState(true);
            }
            // Only the first row is rebound after the BLE state changes. With eight items, one row
            // is redrawn and the other seven are not.
            notifyItemRangeChanged(0, 1);
        }
    }

    @Override
    public void onBindViewHolder(AutoDashboardViewHolder viewHolder, int pos) {
        AbsSportItemView view = (AbsSportItemView) viewHolder.itemView;
        // The style table is indexed directly by position, so it needs at least getItemCount()
        // entries or this throws ArrayIndexOutOfBoundsException.
        DashboardItemStyle style = DashboardItemStyle.AutoDashboardItemStyles[pos];

        view.setLayoutWeight(style.weight);
        view.setItemHeight(style.height);
        view.setAnimateFactor(animFactor);

        if (view instanceof DigitalSportItemView) {
            // The first three positions get a minimum text size of 36 dp converted to pixels.
            if (pos < 3) {
                ((DigitalSportItemView) view).setMinTextSize(DensityUtils.dp2px(App.getContext(), 36.0F));
            }
            ((DigitalSportItemView) view).setTextSize(style.textSize);
        } else if (view instanceof AutoSportItemView) {
            if (pos < 3) {
                ((AutoSportItemView) view).setMinTextSize(DensityUtils.dp2px(App.getContext(), 36.0F));
            }
            ((AutoSportItemView) view).setTextSize(style.textSize);
        }

        // bind to data
        boolean applyTheme = view.bind(items[pos]);

        // 应用主题
        if (applyTheme) {
            view.apply(theme);
        }
    }

    
    /**
     * Holds no references of its own; the tile view is read back from itemView.
     */
    static class AutoDashboardViewHolder extends RecyclerView.ViewHolder {
        private AutoDashboardViewHolder(View itemView) {
            super(itemView);
        }
    }
    
}
