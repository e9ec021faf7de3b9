/*
 * Fills a grid of discovery entries: getView inflates a cell or reuses one, then sets its
 * subtitle, its two badges and its icon from one DiscoveryGridItem. The subtitle shows the item's
 * detail text. For display type 1500 it can instead show a time-limited discount notice based on
 * PlaceCouponSharedPreference, and this adapter clears that flag once the notice is over a day
 * old. Badges follow the item's badge type. For message-counting types, a hidden badge resets the
 * item's count to zero, so binding writes back into the items it was given. Icons load from a URL
 * through GlideUtils when one is present, otherwise from a built-in drawable chosen by display
 * type.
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
import im.xingzhe.manager.PlaceCouponSharedPreference;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.view.SimpleBadgeView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * One day in milliseconds, 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an int; it is
     * compared with the time elapsed since the stored discount timestamp.
     */
    private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * The constructor replaces this empty default with the caller's list, so the adapter shares
     * that list and its items; a null list makes getCount throw a NullPointerException.
     */
    private List<DiscoveryGridItem> gvItem = new ArrayList<>();

    /**
     * Refreshed at the start of every getView call and read only by the discount check, so each
     * cell is compared against the moment it was bound.
     */
    long currentTime;

    public DiscoveryAdapter(Context context, List<DiscoveryGridItem> gvItem) {
        mContext = context;
        this.gvItem = gvItem;
    }

    @Override
    public int getCount() {
        return gvItem.size();
    }

    @Override
    public Object getItem(int position) {
        return gvItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        currentTime = System.currentTimeMillis();

        ViewHolder holder;
        View view;
        // A recycled cell already carries its ViewHolder in its tag, so findViewById runs only
        // once per inflated cell.
        if (convertView == null) {
            view = View.inflate(mContext,
                R.layout.discovery_gridview_adapter, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final DiscoveryGridItem item = gvItem.get(position);
        // title
        holder.secondText.setVisibility(View.GONE);
        // Detail text takes priority over the discount notice; with no detail, the subtitle
        // appears only for the 1500 entry while the new-discount flag is set.
        if (!TextUtils.isEmpty(item.getDetail())) {
            holder.secondText.setVisibility(View.VISIBLE);
            holder.secondText.setText(item.getDetail());
        }
        // 附近车店判抖小红点
        else if (item.getDisplayType() == 1500 &&
                PlaceCouponSharedPreference.getInstance().isNewBikePlaceListDiscount()) {
            // Shows the notice while the time since the stored discount timestamp is at most one
            // day. For example, a timestamp 20 hours old shows it, while one 25 hours old hides it
            // and clears the flag, so later binds skip this branch.
            if (currentTime - PlaceCouponSharedPreference.getInstance()
                .getBikePlaceListDiscountTime() <= ONE_DAY_MILLIS) {
                holder.secondText.setVisibility(View.VISIBLE);
                holder.secondText.setText(mContext.getString(R.string.bike_place_new_discount));
            } else {
                holder.secondText.setVisibility(View.GONE);
                PlaceCouponSharedPreference.getInstance().setNewBikePlaceListDiscount(false);
            }

        } else {
            holder.secondText.setVisibility(View.GONE);
        }

        // roundedRect
        switch (item.getBadgeType()) {
            //圆角矩形数字
            case 1:
                // Badge type 1 uses only the right badge; the left one is hidden because a
                // recycled cell may have shown it.
                holder.badgeLeft.setVisibility(View.GONE);

                //需要显示数字的页面
                boolean hasMessageNum = item.getDisplayType() == 1000 ||
                        item.getDisplayType() == 1300 ||
                        item.getDisplayType() == 1700;

                // For display types 1000, 1300 and 1700, the right badge shows the message count,
                // capped as text above 99 (120 shows "99+", 42 shows "42"). Other display types
                // get the plain default badge.
                if (item.getIsShow()) {
                    holder.badgeRight.setVisibility(View.VISIBLE);
                    if (hasMessageNum) {
                        String num;
                        if (item.getMessageCount() > 99) {
                            num = "99+";
                        } else {
                            num = "" + item.getMessageCount();
                        }

                        holder.badgeRight.roundedRectStyleWithText(6, num);
                    } else {
                        holder.badgeRight.defaultStyle();
                    }
                } else {
                    // When the badge is off, a counting type has its count set to zero on the item
                    // itself, so a later bind with the badge on shows 0 unless the count is set
                    // again.
                    if (hasMessageNum){
                        item.setMessageCount(0);
                    }
                    holder.badgeRight.setVisibility(View.GONE);
                }

                break;
            // 圆角矩形文字
            case 2:
                // Badge type 2 shows only the left badge, labelled with the badge name, or "NEW"
                // when the name is empty.
                holder.badgeRight.setVisibility(View.GONE);
                holder.badgeLeft.setVisibility(View.VISIBLE);
                // roundedRect
                if (!TextUtils.isEmpty(item.getBadgeName())) {
                    holder.badgeLeft.roundedRectStyleWithText(6, item.getBadgeName());
                } else {
                    holder.badgeLeft.roundedRectStyleWithText(6, "NEW");
                }
                break;
            case 3://二级页面显示多个红点
                // Badge type 3 combines both: the left name badge as in type 2, and the right
                // count badge with the same rules as type 1, including the reset to zero when
                // hidden.
                holder.badgeLeft.setVisibility(View.VISIBLE);
                // roundedRect
                if (!TextUtils.isEmpty(item.getBadgeName())) {
                    holder.badgeLeft.roundedRectStyleWithText(6, item.getBadgeName());
                } else {
                    holder.badgeLeft.roundedRectStyleWithText(6, "NEW");
                }

                //需要显示数字的页面
                boolean hasMessage = item.getDisplayType() == 1000 ||
                        item.getDisplayType() == 1300 ||
                        item.getDisplayType() == 1700;

                if (item.getIsShow()) {
                    holder.badgeRight.setVisibility(View.VISIBLE);
                    if (hasMessage) {
                        String num;
                        if (item.getMessageCount() > 99) {
                            num = "99+";
                        } else {
                            num = "" + item.getMessageCount();
                        }

                        holder.badgeRight.roundedRectStyleWithText(6, num);
                    } else {
                        holder.badgeRight.defaultStyle();
                    }

                } else {
                    //如果消息状态是off，应该在列表中隐藏
                    if (hasMessage){
                        item.setMessageCount(0);
                    }
                    holder.badgeRight.setVisibility(View.GONE);
                }
                break;
            // Type 0 hides both badges; any other badge type leaves both badges as the recycled
            // cell had them.
            case 0:
                holder.badgeRight.setVisibility(View.GONE);
                holder.badgeLeft.setVisibility(View.GONE);
                break;
        }

        // With no icon URL, a built-in drawable is picked by display type; a type not listed keeps
        // whatever image the recycled cell showed.
        if (TextUtils.isEmpty(item.getDisplayIcon())) {
            // title and icon
            switch (item.getDisplayType()) {
                case 1000:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_challenge);
                    break;

                case 1100:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_activity);
                    break;

                case 1200:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_topic);
                    break;

                case 1300:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_exchange);
                    break;

                case 1400:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_rankinglist);
                    break;

                case 1500:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_shop);
                    break;
                case 1700:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_events);
                    break;
                case 1600:
                    holder.itemIcon.setImageResource(R.drawable.ic_xingzhe_find_news);
                    break;
            }
        } else {
            // Builds the sized image URL through appendImagePath and loads it as a rounded image,
            // passing the same placeholder drawable for both drawable arguments.
            String url = GlideUtils.Companion.appendImagePath(item.getDisplayIcon(), 10);
            GlideUtils.Companion.loadRoundImage(holder.itemIcon.getContext(),
                    url, holder.itemIcon,
                    R.drawable.ic_placeholder,
                    R.drawable.ic_placeholder
            );
        }
        holder.itemText.setText(item.getDisplayName());
        
        return view;
    }

    /**
     * Caches the cell's child views and tints both badges the same red once at creation, so
     * binding only has to set visibility and content.
     */
    class ViewHolder {
        private ImageView itemIcon;
        private TextView itemText;
        private TextView secondText;
        private SimpleBadgeView badgeLeft, badgeRight;

        ViewHolder(View view) {
            bindView(view);
            badgeLeft.setBadgeColor(ContextCompat.getColor(view.getContext(),
                    R.color.md_red_400));
            badgeRight.setBadgeColor(ContextCompat.getColor(view.getContext(),
                    R.color.md_red_400));
        }

        private void bindView(View view) {
            itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
            itemText = (TextView) view.findViewById(R.id.itemText);
            secondText = (TextView) view.findViewById(R.id.secondText);
            badgeLeft = (SimpleBadgeView) view.findViewById(R.id.badge_left);
            badgeRight = (SimpleBadgeView) view.findViewById(R.id.badge_right);
        }
    }
}
