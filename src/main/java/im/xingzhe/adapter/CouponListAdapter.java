/*
 * Shows coupons in a list, one row per coupon, styled by the coupon's state and stock. getView
 * inflates or reuses a row, loads its icon through Universal Image Loader, picks which bottom view
 * the info block sits above, and sets the background, buttons, keycode text, new flag and stock
 * for that state. Tapping a credits or keycode view either sends the user to sign in or reports
 * the row's coupon to the listener, using the position getView stored as the view's tag.
 * stockHidden is read at bind time, so changing it shows only after the list redraws.
 */
package im.xingzhe.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.Coupon;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.ImageLoaderUtil;

import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {

    public interface CouponClickListener {
        void onCouponClick(Coupon coupon);
        /** The adapter reports taps through onCouponClick; the coupon screens implement the others as they need. */
        default void onKeycodeCopied(String keycode) {}
        default void onCouponAction(String action) {}
    }

    /**
     * As an inner class the holder reads the adapter's current coupons and listener at tap time,
     * not at bind time.
     */
    public final class ViewHolder {
        @InjectView(R.id.coupon_layout)
        RelativeLayout mCouponLayout;
        @InjectView(R.id.coupon_icon)
        ImageView mIconView;
        @InjectView(R.id.coupon_info_layout)
        LinearLayout mCouponInfoLayout;
        @InjectView(R.id.coupon_title)
        TextView mTitleView;
        @InjectView(R.id.coupon_credits_layout)
        LinearLayout mCreditsLayout;
        @InjectView(R.id.coupon_credits)
        TextView mCreditsView;
        @InjectView(R.id.coupon_keycode)
        TextView mKeycodeView;
        @InjectView(R.id.coupon_credits_over_layout)
        LinearLayout mCreditsOverLayout;
        @InjectView(R.id.coupon_expire_date_layout)
        LinearLayout mExpireDateLayout;
        @InjectView(R.id.coupon_expire_date)
        TextView mExpireDateView;
        @InjectView(R.id.coupon_stock_layout)
        LinearLayout mStockLayout;
        @InjectView(R.id.coupon_stock)
        TextView mStockView;
        @InjectView(R.id.coupon_new_flag)
        ImageView mNewFlagView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * The position comes from the tag getView puts on the tapped view; the keycode view
         * carries that tag only in states 1 to 3, the only states in which it is visible.
         */
        @OnClick({R.id.coupon_credits_layout, R.id.coupon_keycode, R.id.coupon_credits_over_layout})
        void onCreditsClick(View v) {
            // A signed-out user is sent to sign in and the tap goes no further, so the listener
            // only hears taps from signed-in users.
            if (!App.getInstance().isUserSignin()) {
                App.getInstance().userSignin();
            } else {
                if (listener != null && coupons != null) {
                    int position = (int) v.getTag();
                    Coupon coupon = coupons.get(position);
                    listener.onCouponClick(coupon);
                }
            }
        }

        /**
         * Copies the text currently shown in the keycode view, shows a confirmation and returns
         * true to consume the long press.
         */
        @OnLongClick(R.id.coupon_keycode)
        boolean onLongClick(View view) {
            ClipboardManager clipboardManager = (ClipboardManager)App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(mKeycodeView.getText());
            App.getInstance().showMessage("兑换码已复制！");
            return true;
        }
    }

    /**
     * Held by reference as given; null yields zero rows through getCount.
     */
    private ArrayList<Coupon> coupons;

    private CouponClickListener listener;

    /**
     * 7 * 24 * 3600 = 604800, compared in isNew against a difference in seconds.
     */
    private final static int ONE_WEEK_SECONDS = 7 * 24 * 3600;

    /**
     * When true, isStockShown is false for every coupon: the stock block hides, expiry stays
     * centered and no coupon switches to the sold-out view.
     */
    private boolean stockHidden = false;

    /**
     * Built once in the constructor and shared by every icon load.
     */
    private DisplayImageOptions displayOptions;

    public CouponListAdapter(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        // Caches icons in memory and on disk, honours EXIF orientation, rounds corners with a 28dp
        // radius converted to pixels, and decodes to RGB_565, which uses two bytes per pixel and
        // has no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(28.0F)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setListener(CouponClickListener listener) {
        this.listener = listener;
    }

    public void setStockHidden(boolean stockHidden) {
        this.stockHidden = stockHidden;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons == null ? null : coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with the parent for layout params but not attached, and its holder
        // is stored as the tag; a recycled row brings its holder back, still showing the earlier
        // coupon until the code below overwrites it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null only when the list itself is null, in which case the row is returned as it came.
        Coupon coupon = (Coupon) getItem(position);

        if (coupon != null) {
            if (coupon.headFileName != null) {
                // The suffixed URL is the one displayed, while the plain URL is kept as the icon
                // view's tag.
                String url = "http://images.example/coupon/" + coupon.headFileName;
                String urlThumb = url + "!coupon1";
                ImageLoader.getInstance().displayImage(urlThumb, holder.mIconView, displayOptions);
                holder.mIconView.setTag(url);
            } else {
                // With no file name, the icon is cleared and its tag dropped so a recycled row
                // does not keep an earlier coupon's icon.
                ImageLoaderUtil.getInstance().cancel(holder.mIconView);
                holder.mIconView.setImageDrawable(null);
                holder.mIconView.setTag(null);
            }

            holder.mTitleView.setText(coupon.title);

            // Credits are shortened by formatCount, so 25000 shows as 2.5w.
            holder.mCreditsView.setText(formatCount(coupon.credits));

            // endTime is scaled by 1000 in long arithmetic, so the product cannot overflow an int.
            holder.mExpireDateView.setText(DurationFormatUtil.format(coupon.endTime * 1000L, 11));
            holder.mCouponInfoLayout.setTag(coupon.useRule);

            // state: 0 available, 1 purchased, 2 expired, 3 used
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mCouponInfoLayout.getLayoutParams();
            // Picks the anchor for the info block: the sold-out view for an available coupon whose
            // shown stock is zero, the credits view for other available coupons, and the keycode
            // view for every other state.
            int layoutId = 0;
            switch (coupon.state) {
                case 0:
                    layoutId = isStockShown(coupon) && (coupon.curStock == 0) ?
                            holder.mCreditsOverLayout.getId() : holder.mCreditsLayout.getId();
                    break;
                default:
                    layoutId = holder.mKeycodeView.getId();
                    break;
            }
            // addRule replaces any earlier ABOVE rule on these reused params, so a recycled row
            // does not keep the previous anchor.
            layoutParams.addRule(RelativeLayout.ABOVE, layoutId);
            holder.mCouponInfoLayout.setLayoutParams(layoutParams);

            // Each case restyles the background, the visible bottom view, keycode text, new flag,
            // stock and expiry centering, so a recycled row loses its earlier state's look.
            switch (coupon.state) {
                case 0:
                    holder.mCouponLayout.setBackgroundResource(R.drawable.coupon_common_bg);

                    // Example: totalStock 100, curStock 0 and stock not hidden hides the credits
                    // view and shows the sold-out view; with curStock 5 it is the other way round.
                    holder.mCreditsLayout.setVisibility(isStockShown(coupon) && (coupon.curStock == 0) ?
                            View.GONE : View.VISIBLE);
                    // This tag is the position onCreditsClick reads back, so it is set again on
                    // every bind.
                    holder.mCreditsLayout.setTag(Integer.valueOf(position));
                    holder.mCreditsOverLayout.setVisibility(isStockShown(coupon) && (coupon.curStock == 0) ?
                            View.VISIBLE : View.GONE);
                    holder.mCreditsOverLayout.setTag(Integer.valueOf(position));

                    // Cleared and hidden because the recycled row may have shown a keycode or
                    // status label.
                    holder.mKeycodeView.setText("");
                    holder.mKeycodeView.setVisibility(View.GONE);

                    holder.mNewFlagView.setVisibility(isNew(coupon) ? View.VISIBLE : View.GONE);

                    holder.mStockLayout.setVisibility(isStockShown(coupon) ? View.VISIBLE : View.GONE);
                    // Stock of zero or below prints as 0.
                    holder.mStockView.setText(coupon.curStock > 0 ? String.valueOf(coupon.curStock) : "0");

                    layoutParams = (RelativeLayout.LayoutParams) holder.mExpireDateLayout.getLayoutParams();
                    // A non-zero subject turns horizontal centering on and zero clears it, so
                    // expiry is centered only when the stock block is hidden.
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, isStockShown(coupon) ? 0 : 1);
                    holder.mExpireDateLayout.setLayoutParams(layoutParams);
                    break;
                case 1:
                    holder.mCouponLayout.setBackgroundResource(R.drawable.coupon_purchased_bg);

                    holder.mCreditsLayout.setVisibility(View.GONE);
                    holder.mCreditsOverLayout.setVisibility(View.GONE);

                    holder.mKeycodeView.setBackgroundResource(R.drawable.coupon_keycode_bg);
                    // purchaseInfo is read without a null check, so a purchased coupon must carry
                    // it.
                    holder.mKeycodeView.setText(coupon.purchaseInfo.keycode);
                    holder.mKeycodeView.setVisibility(View.VISIBLE);
                    holder.mKeycodeView.setTag(Integer.valueOf(position));

                    holder.mNewFlagView.setVisibility(View.GONE);

                    holder.mStockLayout.setVisibility(isStockShown(coupon) ? View.VISIBLE : View.GONE);
                    holder.mStockView.setText(coupon.curStock > 0 ? String.valueOf(coupon.curStock) : "0");

                    layoutParams = (RelativeLayout.LayoutParams) holder.mExpireDateLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, isStockShown(coupon) ? 0 : 1);
                    holder.mExpireDateLayout.setLayoutParams(layoutParams);
                    break;
                case 3:
                    holder.mCouponLayout.setBackgroundResource(R.drawable.coupon_used_bg);

                    holder.mCreditsLayout.setVisibility(View.GONE);
                    holder.mCreditsOverLayout.setVisibility(View.GONE);

                    holder.mKeycodeView.setBackgroundResource(R.drawable.coupon_keycode_used_bg);
                    holder.mKeycodeView.setText("已使用");
                    holder.mKeycodeView.setVisibility(View.VISIBLE);
                    holder.mKeycodeView.setTag(Integer.valueOf(position));

                    holder.mNewFlagView.setVisibility(View.GONE);

                    holder.mStockLayout.setVisibility(isStockShown(coupon) ? View.VISIBLE : View.GONE);
                    holder.mStockView.setText(coupon.curStock > 0 ? String.valueOf(coupon.curStock) : "0");

                    layoutParams = (RelativeLayout.LayoutParams) holder.mExpireDateLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, isStockShown(coupon) ? 0 : 1);
                    holder.mExpireDateLayout.setLayoutParams(layoutParams);
                    break;
                case 2:
                    holder.mCouponLayout.setBackgroundResource(R.drawable.coupon_expired_bg);

                    holder.mCreditsLayout.setVisibility(View.GONE);
                    holder.mCreditsOverLayout.setVisibility(View.GONE);

                    holder.mKeycodeView.setBackgroundResource(R.drawable.coupon_keycode_used_bg);
                    holder.mKeycodeView.setText("已过期");
                    holder.mKeycodeView.setVisibility(View.VISIBLE);
                    holder.mKeycodeView.setTag(Integer.valueOf(position));

                    holder.mNewFlagView.setVisibility(View.GONE);

                    // Expired coupons never show stock, whatever isStockShown says, and their
                    // expiry is always centered.
                    holder.mStockLayout.setVisibility(View.GONE);
                    holder.mStockView.setText("0");

                    layoutParams = (RelativeLayout.LayoutParams) holder.mExpireDateLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    holder.mExpireDateLayout.setLayoutParams(layoutParams);
                    break;
                default:
                    break;

            }
        }

        return convertView;
    }

    private boolean isNew(Coupon coupon) {
        if (coupon == null) {
            return false;
        }
        // Current time in seconds, so createTime is compared as seconds.
        long nowMills = System.currentTimeMillis() / 1000;
        // Example: created three days ago gives 259200, below 604800, so the coupon is new; eight
        // days ago gives 691200 and it is not.
        return nowMills - coupon.createTime < ONE_WEEK_SECONDS;
    }

    private boolean isStockShown(Coupon coupon) {
        // With totalStock of zero or less, or with stock hidden, the stock block stays hidden and
        // the sold-out view is never chosen.
        return coupon != null && coupon.totalStock > 0 && !stockHidden;
    }

    public String formatCount(int count) {
        // Below 10000 the count prints as is; otherwise it is divided by 10000 and printed with
        // one decimal and a w, so 12345 gives 1.2w and 10000 gives 1.0w. The decimal separator
        // follows the default locale.
        return count < 10000 ? String.valueOf(count) : String.format("%.1fw", count / 10000f);
    }

}
