/*
 * Builds the cells of the discovery grid, binding each DiscoveryGridItem from the list passed in
 * to a recycled cell whose child views are cached in a GridViewHolder stored as the view's tag.
 * Each getView call works in three steps: the subtitle line, then the left and right badges chosen
 * by the item's badge type, then the icon and name. For display type 1500 the subtitle step reads,
 * and may clear, a flag in the BikePlaceSettings singleton, so binding a cell can change shared
 * settings. Binding can also reset an item's message count to zero when its badge is hidden.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.view.SimpleBadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面 GridView适配器
 */

public class DiscoveryGridAdapter extends BaseAdapter{

    private List<DiscoveryGridItem> items;
    private Context context;
    private List<DiscoveryGridItem> cycleItems = new ArrayList<>();
    private static final int ONE_DAY_MILLIS = 86400000;//一天的毫秒数（1000*60*60*24）
    /**
     * Refreshed from the system clock at the start of every getView, then compared against the
     * stored discount time in that same call.
     */
    long lastCheckTime;
    /**
     * Keeps the caller's list by reference, so changes made to that list show on the next bind
     * once the grid redraws.
     */
    public DiscoveryGridAdapter(Context context, List<DiscoveryGridItem> gvItem){
        this.context = context;
        this.items = gvItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        View view ;
        lastCheckTime = System.currentTimeMillis();

        // A new cell is inflated and its holder created only when there is no view to recycle;
        // otherwise the holder comes back from the tag set here.
        if(convertView == null){
            view = View.inflate(context, R.layout.discovery_gridview_adapter, null);
            gridViewHolder = new GridViewHolder(view);
            view.setTag(gridViewHolder);
        }else{
            view = convertView;
            gridViewHolder = (GridViewHolder)view.getTag();
        }

        DiscoveryGridItem item = items.get(position);
        // The subtitle is hidden first because a recycled cell may still show the previous item's
        // subtitle; only the branches below turn it back on.
        GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.GONE);
        if(!TextUtils.isEmpty(item.getDetail())){
            GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.VISIBLE);
            GridViewHolder.getSecondTextView(gridViewHolder).setText(item.getDetail());
        }else if(item.getDisplayType()==1500){
            if(BikePlaceSettings.getInstance().isNewBikePlaceListDiscount()){
                if((lastCheckTime-BikePlaceSettings.getInstance().getBikePlaceListDiscountTime())<=ONE_DAY_MILLIS){
                    GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.VISIBLE);
                    GridViewHolder.getSecondTextView(gridViewHolder).setText(context.getString(R.string.bike_place_new_discount));
                }else{
                    GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.GONE);
                    BikePlaceSettings.getInstance().setNewBikePlaceListDiscount(false);
                }
            }else {
                GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.GONE);
            }
        }else{
            GridViewHolder.getSecondTextView(gridViewHolder).setVisibility(View.GONE);
        }
        // The badge type picks which corner badges appear: 0 hides both, 1 shows the right only, 2
        // the left only, 3 both; any other value leaves both badges as the recycled cell had them.
        int badgeShowType = item.getBadgeType();
        int messageCount = item.getMessageCount();
        boolean isShow = item.getIsShow();
        if(badgeShowType == 0){
            GridViewHolder.getLeftBadgeView(gridViewHolder).setVisibility(View.GONE);
            GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
        }else if(badgeShowType == 1){//右上角显示红点
            GridViewHolder.getLeftBadgeView(gridViewHolder).setVisibility(View.GONE);
            // Display types 1000, 1300 and 1700 put a count in the right badge, capped as text: a
            // count of 7 shows "7", 150 shows "99+". Every other type gets a plain dot.
            if (item.getDisplayType() == 1000
                    || item.getDisplayType() == 1300
                    || item.getDisplayType() == 1700) {
                if (isShow) {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.VISIBLE);
                    GridViewHolder.getRightBadgeView(gridViewHolder).roundedRectStyleWithText(6, messageCount > 99 ? "99+" : "" + messageCount);
                } else {
                    // When the badge is not shown, the item's own count is zeroed, so the model
                    // changes and not just the view.
                    item.setMessageCount(0);
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
                }

            } else {
                if (isShow) {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.VISIBLE);
                    GridViewHolder.getRightBadgeView(gridViewHolder).defaultStyle();
                } else {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
                }

            }

        }else if(badgeShowType == 2){ //左上角显示NEW 或者自定义信息
            GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
            GridViewHolder.getLeftBadgeView(gridViewHolder).setVisibility(View.VISIBLE);
            // A custom badge name wins; an empty one falls back to "NEW".
            if(!TextUtils.isEmpty(item.getBadgeName())) {
                GridViewHolder.getLeftBadgeView(gridViewHolder).roundedRectStyleWithText(6, item.getBadgeName());
            }else {
                GridViewHolder.getLeftBadgeView(gridViewHolder).roundedRectStyleWithText(6, "NEW");
            }
        }else if(badgeShowType == 3) { // 左上角显示NEW 右上角显示红点或数字

            GridViewHolder.getLeftBadgeView(gridViewHolder).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getBadgeName())) {
                GridViewHolder.getLeftBadgeView(gridViewHolder).roundedRectStyleWithText(6, item.getBadgeName());
            } else {
                GridViewHolder.getLeftBadgeView(gridViewHolder).roundedRectStyleWithText(6, "NEW");
            }

            // Same right-badge rule as badge type 1: counts for 1000, 1300 and 1700, capped at
            // "99+", a plain dot otherwise.
            if (item.getDisplayType() == 1000
                    || item.getDisplayType() == 1300
                    || item.getDisplayType() == 1700) {

                if (isShow) {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.VISIBLE);

                    GridViewHolder.getRightBadgeView(gridViewHolder).roundedRectStyleWithText(6, messageCount > 99 ? "99+" : "" + messageCount);
                } else {
                    item.setMessageCount(0);
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
                }

            } else {
                if (isShow) {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.VISIBLE);
                    GridViewHolder.getRightBadgeView(gridViewHolder).defaultStyle();
                } else {
                    GridViewHolder.getRightBadgeView(gridViewHolder).setVisibility(View.GONE);
                }

            }
        }

        // Without an icon URL, the display type chooses a bundled drawable; an unlisted type
        // leaves whatever icon the recycled cell last showed.
        if(TextUtils.isEmpty(item.getDisplayIcon())) {
            switch (item.getDisplayType()) {
                case 1100:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_activity);
                    break;
                case 1200:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_topic);
                    break;
                case 1300:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_exchange);
                    break;
                case 1400:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_rankinglist);
                    break;
                case 1500:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_shop);
                    break;
                case 1000:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_challenge);
                    break;
                case 1600:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_news);
                    break;
                case 1700:
                    GridViewHolder.getItemIconView(gridViewHolder).setImageResource(R.drawable.ic_xingzhe_find_events);
                    break;
                default:
                    break;

            }
        }else{
            // A remote icon is loaded as a rounded image through GlideImageLoader, with the path
            // passed through appendImagePath with 10 and ic_placeholder given for both drawable
            // arguments.
            GlideImageLoader.Companion.loadRoundImage(
                    GridViewHolder.getItemIconView(gridViewHolder).getContext(),
                    GlideImageLoader.Companion.appendImagePath(item.getDisplayIcon(), 10),
                    GridViewHolder.getItemIconView(gridViewHolder),
                    R.drawable.ic_placeholder,
                    R.drawable.ic_placeholder);

        }

        // The name is set on every bind, after the badges and icon.
        GridViewHolder.getItemTextView(gridViewHolder).setText(item.getDisplayName());

        return view;
    }

    /**
     * Caches the five child views looked up once per inflated cell; the static accessors take the
     * holder as an argument and return its fields.
     */
    class GridViewHolder {
        private SimpleBadgeView leftBadgeView;
        private SimpleBadgeView rightBadgeView;
        private ImageView itemIconView;
        private TextView itemTextView;
        private TextView secondTextView;

        /**
         * Both badges get the md_red_400 color once here, so per-bind code only sets their
         * visibility and style.
         */
        GridViewHolder(View view) {
            bindViews(view);
            leftBadgeView.setBadgeColor(ContextCompat.getColor(view.getContext(), R.color.md_red_400));
            rightBadgeView.setBadgeColor(ContextCompat.getColor(view.getContext(), R.color.md_red_400));
        }

        static SimpleBadgeView getLeftBadgeView(GridViewHolder gridViewHolder) {
            return gridViewHolder.leftBadgeView;
        }

        static SimpleBadgeView getRightBadgeView(GridViewHolder gridViewHolder) {
            return gridViewHolder.rightBadgeView;
        }

        static ImageView getItemIconView(GridViewHolder gridViewHolder) {
            return gridViewHolder.itemIconView;
        }

        static TextView getItemTextView(GridViewHolder gridViewHolder) {
            return gridViewHolder.itemTextView;
        }

        static TextView getSecondTextView(GridViewHolder gridViewHolder) {
            return gridViewHolder.secondTextView;
        }

        private void bindViews(View view) {
            itemIconView = (ImageView) view.findViewById(R.id.itemIcon);
            itemTextView = (TextView) view.findViewById(R.id.itemText);
            secondTextView = (TextView) view.findViewById(R.id.secondText);
            leftBadgeView = (SimpleBadgeView) view.findViewById(R.id.badge_left);
            rightBadgeView = (SimpleBadgeView) view.findViewById(R.id.badge_right);
        }
    }
}
