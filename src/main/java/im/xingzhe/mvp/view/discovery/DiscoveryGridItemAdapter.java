/*
 * Binds discovery grid cells to items that live in a presenter reached through a weak reference,
 * so the adapter keeps no list of its own and asks the presenter for the count and each item on
 * every call. Each bound cell gets a left label badge, a right count-or-dot badge chosen by the
 * item's badge type, an icon from a URL or from its display type, and the adapter itself as click
 * listener. A click is turned back into a position through the RecyclerView recorded on attach and
 * cleared on detach, then handed to the presenter.
 */
package im.xingzhe.mvp.view.discovery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.mvp.presetner.workout.DiscoveryGridView;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.view.SimpleBadgeView;

import java.lang.ref.WeakReference;

public class DiscoveryGridItemAdapter extends RecyclerView.Adapter<DiscoveryGridItemAdapter.GridViewHolder> implements View.OnClickListener{

    /**
     * Weak, so the adapter does not keep the presenter alive; every read goes through get() and
     * may yield null.
     */
    private WeakReference<DiscoveryGridView> presenterRef;
    /**
     * Non-null only between attach and detach; onClick needs it to find the holder of a clicked
     * view.
     */
    private RecyclerView recyclerView;

    public DiscoveryGridItemAdapter(DiscoveryGridView presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    /**
     * Yields null once the presenter has been collected, otherwise whatever the presenter returns
     * for that position.
     */
    public DiscoveryGridItem getItem(int position) {
        DiscoveryGridView presenter = presenterRef != null ? presenterRef.get() : null;
        if (presenter != null) {
            return presenter.getGridItem(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Reports zero once the presenter is gone, so the grid renders empty.
        DiscoveryGridView presenter = presenterRef != null ? presenterRef.get() : null;
        if (presenter != null) {
            return presenter.getGridItemCount();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * One listener serves every cell, so the position is recovered from the clicked view's holder;
     * getAdapterPosition accounts for adapter changes not yet laid out.
     */
    @Override
    public void onClick(View v) {
        RecyclerView.ViewHolder vh = null;
        if (recyclerView != null)
            vh = recyclerView.getChildViewHolder(v);

        DiscoveryGridView presenter = presenterRef != null ? presenterRef.get() : null;

        if (vh != null && presenterRef != null) {
            DiscoveryGridItem item = getItem(vh.getAdapterPosition());
            if (item != null)
                presenter.onGridItemClick(item);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        holder.itemView.getContext();
        // Precondition: the presenter is still reachable and returns a non-null item here, since
        // gridItem is used below without a check.
        DiscoveryGridItem gridItem = getItem(position);

        SimpleBadgeView badgeLeft = holder.leftBadge;
        SimpleBadgeView badgeRight = holder.rightBadge;

        // The secondary text line is hidden for every cell.
        holder.subText.setVisibility(View.GONE);

        // Badge type 0 hides both badges, 1 shows only the right one, 2 only the left one, 3 both;
        // any other value leaves the badges as the recycled holder last had them.
        switch (gridItem.getBadgeType()) //0无new 和 个数消息  1 只有个数  2 只有new   3 同时存在 new 和 个数
        {
            case 0:
            {
                badgeLeft.setVisibility(View.GONE);
                badgeRight.setVisibility(View.GONE);
                break;
            }
            case 1:
            {
                badgeLeft.setVisibility(View.GONE);
                // Display types 1000, 1300 and 1700 get a numeric count on the right badge; every
                // other type gets a plain dot.
                boolean singleChat = (gridItem.getDisplayType() == 1000
                                    || gridItem.getDisplayType() == 1300
                                    || gridItem.getDisplayType() == 1700);

                // When the item is not flagged to show, count-style items also have their count
                // reset to zero on the item itself, so the reset persists into later binds.
                if(gridItem.getIsShow()) {
                    badgeRight.setVisibility(View.VISIBLE);
                    if (singleChat) {
                        int count = gridItem.getMessageCount();
                        // The count is capped for display: 150 shows "99+", 7 shows "7".
                        badgeRight.roundedRectStyleWithText(6, count > 99 ? "99+" : "" + count);
                    } else {
                        badgeRight.defaultStyle(); //小红点
                    }
                }
                else {
                    if (singleChat) {
                        gridItem.setMessageCount(0);
                    }
                    badgeRight.setVisibility(View.GONE);
                }
                break;
            }
            case 2:
            {
                badgeRight.setVisibility(View.GONE);
                badgeLeft.setVisibility(View.VISIBLE);
                // The label is the item's badge name, or "NEW" when that name is null or empty.
                if(!TextUtils.isEmpty(gridItem.getBadgeName()))
                    badgeLeft.roundedRectStyleWithText(6,gridItem.getBadgeName());
                else
                    badgeLeft.roundedRectStyleWithText(6, "NEW");
                break;
            }
            case 3:
            {
                // Same left-badge rule as type 2, followed by the same right-badge rule as type 1.
                badgeLeft.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(gridItem.getBadgeName()))
                    badgeLeft.roundedRectStyleWithText(6,gridItem.getBadgeName());
                else
                    badgeLeft.roundedRectStyleWithText(6, "NEW");
                boolean singleChat = (gridItem.getDisplayType() == 1000
                        || gridItem.getDisplayType() == 1300
                        || gridItem.getDisplayType() == 1700);

                if(gridItem.getIsShow()) {
                    badgeRight.setVisibility(View.VISIBLE);
                    if (singleChat) {
                        int count = gridItem.getMessageCount();
                        badgeRight.roundedRectStyleWithText(6, count > 99 ? "99+" : "" + count);
                    } else {
                        badgeRight.defaultStyle(); //小红点
                    }
                }
                else
                {
                    if (singleChat) {

                        gridItem.setMessageCount(0);
                    }
                    badgeRight.setVisibility(View.GONE);
                }

                break;
            }

        }

        //图标
        String imageUrl = gridItem.getDisplayIcon();
        // Without an icon URL a bundled drawable is picked by display type; a type outside these
        // eight leaves the icon as the recycled holder had it.
        if (TextUtils.isEmpty(imageUrl)) {
            switch (gridItem.getDisplayType()) {
                case 1000:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_challenge);
                    break;
                case 1100:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_activity);
                    break;
                case 1200:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_topic);
                    break;
                case 1300:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_exchange);
                    break;
                case 1400:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_rankinglist);
                    break;
                case 1500:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_shop);
                    break;
                case 1600:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_news);
                    break;
                case 1700:
                    holder.icon.setImageResource(R.drawable.ic_xingzhe_find_events);
                    break;
            }
        } else {
            // With a URL the path is adjusted and loaded as a circle, using the same default
            // drawable as placeholder and on error.
            imageUrl = GlideImageLoader.Companion.appendImagePath(imageUrl, 10);

            GlideImageLoader.Companion.loadCircleImage(holder.icon.getContext(), imageUrl, holder.icon,
                    R.drawable.xingzhe_default_icon_discovery, R.drawable.xingzhe_default_icon_discovery);
        }

        //标题
        holder.nameText.setText(gridItem.getDisplayName());
        // The shared adapter listener is set on every bind, so recycled views always point at it.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new GridViewHolder(layoutInflater.inflate(R.layout.item_discovery_grid_item, parent, false));
    }

    /**
     * Caches the cell's views; both badges are tinted the same red once here, so binding only
     * changes their style and visibility.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText;
        TextView subText;
        SimpleBadgeView leftBadge;
        SimpleBadgeView rightBadge;

        public GridViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);
            nameText = (TextView) itemView.findViewById(R.id.itemText);
            subText = (TextView) itemView.findViewById(R.id.secondText);
            leftBadge = (SimpleBadgeView) itemView.findViewById(R.id.badge_left);
            rightBadge = (SimpleBadgeView) itemView.findViewById(R.id.badge_right);
            leftBadge.setBadgeColor(ContextCompat.getColor(itemView.getContext(), R.color.md_red_400));
            rightBadge.setBadgeColor(ContextCompat.getColor(itemView.getContext(), R.color.md_red_400));
        }

    }
}
