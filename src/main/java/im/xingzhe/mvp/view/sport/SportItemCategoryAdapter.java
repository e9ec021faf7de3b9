/*
 * A RecyclerView adapter that lists one title per SportItemGroup, with at most one selected row.
 * setSelected records the new position and refreshes only the rows whose selected state changed.
 * onBindViewHolder then applies that state to each row's view.
 */
package im.xingzhe.mvp.view.sport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

import java.util.List;

public class SportItemCategoryAdapter extends RecyclerView.Adapter<SportItemCategoryAdapter.CategoryViewHolder> {

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_sport_category_title);
        }
    }

    private List<SportItemGroup> categories;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public SportItemCategoryAdapter(List<SportItemGroup> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return categories != null ? categories.size() : 0;
    }

    /**
     * 设置选中项
     */
    public void setSelected(int sel) {
        // Selecting the current row again triggers no refresh.
        if (sel == this.selectedPosition) {
            return;
        }
        int lastSelected = selectedPosition;
        this.selectedPosition = sel;
        // For example, moving from 2 to 5 rebinds rows 2 and 5, while moving from -1 rebinds only
        // the new row.
        if (lastSelected != -1) {
            notifyItemChanged(lastSelected);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // categories cannot be null here, since a null list gives a count of 0 and nothing is
        // bound.
        SportItemGroup categoryItem = categories.get(position);
        holder.title.setText(categoryItem.titleRes);
        holder.itemView.setSelected(position == this.selectedPosition);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CategoryViewHolder(inflater.inflate(R.layout.item_watchface_sport_item_category, parent, false));
    }
}
