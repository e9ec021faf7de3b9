/*
 * A RecyclerView adapter that shows each SportItemGroup as a section. A section has a title, a
 * divider above every section but the first, and a three-column FixedGridLayout of its
 * SportMenuItem views. getItemView builds or reuses the item views. An item view is marked
 * selected when its type equals selectedType, so selection is matched by item type across all
 * sections. setSelected stores the selection and refreshes either the two affected sections or the
 * whole list. Clicks on item views go straight to the OnSportItemClickListener.
 */
package im.xingzhe.mvp.view.sport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.view.FixedGridLayout;

import java.util.List;

public class SportItemListAdapter extends RecyclerView.Adapter<SportItemListAdapter.SectionViewHolder> {

    /**
     * Receives the SportMenuItem whose view was tapped.
     */
    public interface OnSportItemClickListener {
        void onSportItem(SportMenuItem item);
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTitle;
        View divider;
        FixedGridLayout gridLayout;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionTitle = (TextView) itemView.findViewById(R.id.section_title);
            divider = itemView.findViewById(R.id.divider);
            gridLayout = (FixedGridLayout) itemView.findViewById(R.id.grid_layout);
        }
    }

    private OnSportItemClickListener listener;

    private List<SportItemGroup> categories;

    /**
     * The item type to highlight; -1 matches only an item whose type is -1.
     */
    private int selectedType = -1;
    /**
     * The section position of the last selection, used only to decide which sections to refresh.
     */
    private int selectedPosition = -1;

    public SportItemListAdapter(List<SportItemGroup> categories, OnSportItemClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Returns convertView, inflating one when it is null. The icon, text and click listener are
     * rebuilt only when the view's tag is not this same item object. The tag is set afterwards in
     * both cases, so a later bind with the same item skips the rebuild.
     */
    private View getItemView(final SportMenuItem item, ViewGroup viewGroup, View convertView) {
        Context context = viewGroup.getContext();
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watchface_sport_item, viewGroup, false);
            tv = (TextView) convertView.findViewById(R.id.tv_sport_item);
        } else {
            tv = (TextView) convertView.findViewById(R.id.tv_sport_item);
        }
        if (convertView.getTag() != item) {
            // The selected state shows the untouched drawable, and every other state shows a copy
            // with a fixed tint. mutate keeps that tint from reaching other users of the same
            // resource.
            Drawable orgDrawable = ContextCompat.getDrawable(context, item.icon);
            Drawable wrapDrawable =
                    DrawableCompat.wrap(ContextCompat.getDrawable(context, item.icon).mutate());
            DrawableCompat.setTint(wrapDrawable, Color.parseColor("#aeaeae"));
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The selected state must be added before the wildcard, because StateListDrawable uses
            // the first matching entry and WILD_CARD matches every state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, orgDrawable);
            stateListDrawable.addState(StateSet.WILD_CARD, wrapDrawable);
            tv.setText(item.title);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
            // The listener captures this item, so it is replaced whenever the view is rebuilt for
            // a different item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSportItem(item);
                    }
                }
            });
        }
        convertView.setTag(item);

        return convertView;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Each position gets its own view type, so a holder and the grid children inside it are reused
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setSelected(int categoryPosition, int itemType) {
        int lastCategoryPosition = this.selectedPosition;
        this.selectedPosition = categoryPosition;
        this.selectedType = itemType;
        // After a prior selection, only the old and new sections are rebound; for example, 1 then
        // 3 rebinds sections 1 and 3. With no prior selection, the whole list is rebound.
        if (lastCategoryPosition != -1) {
            notifyItemChanged(lastCategoryPosition);
            notifyItemChanged(selectedPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final SectionViewHolder holder, int position) {
        SportItemGroup categoryItem = categories.get(position);
        holder.sectionTitle.setText(categoryItem.titleRes);
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.gridLayout.setColumnCount(3);
        // The row count is the item count divided by 3, rounded up: 7 items give 2, plus 1 for the
        // remainder, making 3 rows.
        int rowCount = categoryItem.items.length / 3;
        if (categoryItem.items.length % 3 > 0) {
            ++rowCount;
        }
        holder.gridLayout.setRowCount(rowCount);
        for (int i = 0, size = categoryItem.items.length; i < size; i++) {
            final SportMenuItem item = categoryItem.items[i];
            // The grid child at the same index is reused if one exists; a null makes getItemView
            // inflate a new view.
            View existsView = holder.gridLayout.getChildAt(i);
            View itemView = getItemView(item, holder.gridLayout, existsView);
            itemView.setSelected(this.selectedType == item.type);
            // Only newly inflated views lack a parent and are added, which keeps the child order
            // equal to the item order.
            if (itemView.getParent() == null) {
                holder.gridLayout.addView(itemView);
            }
        }
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SectionViewHolder(inflater.inflate(R.layout.item_watchface_item_list, parent, false));
    }
}
