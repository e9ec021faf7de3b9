/*
 * Renders coupon offers in the discovery feed and sends taps to the shop's web pages. bindItem
 * builds three display strings from the Coupon payload: the original price with a size span, the
 * credits-plus-discount price, and the redeem label. It also loads the first picture URL. Both
 * click hooks first require a signed-in user; when none is signed in they start sign-in and stop,
 * so the tap must be repeated afterwards.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.databinding.ItemDiscoveryFeedCouponBinding;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;

import java.text.MessageFormat;

class CouponFeedDelegate extends AbstractFeedDelegate<CouponFeedDelegate.CouponViewHolder, DiscoveryFeedItem> {

    @Override
    int getFeedType() {
        // Type code 9, which bindItem passes to loadPicture.
        return 9;
    }

    @Override
    protected CouponViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CouponViewHolder(inflater.inflate(R.layout.item_discovery_feed_coupon, parent, false));
    }

    @Override
    protected void bindItem(CouponViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Coupon coupon = (DiscoveryFeedItem.Coupon) object.getItem();
        holder.binding.setCoupon(coupon);

        String[] strings = splitPicUrls(coupon.getPicUrl());
        String picUrl = strings != null ? "https:" + strings[0] : null;
        loadPicture(getFeedType(), picUrl, holder.binding.image);

        final Context context = holder.itemView.getContext();

        // The #.## pattern keeps at most two decimals and drops trailing zeros: 30.0 formats as
        // 30, 12.5 as 12.5 and 9.999 as 10.
        String priceOrigin = context.getString(R.string.discovery_feed_coupon_price_origin, MessageFormat.format("{0,number,#.##}", coupon.getPriceOrigin()));
        int length = priceOrigin.length();
        CharacterStyle textSpan = new AbsoluteSizeSpan(14, true);
        SpannableStringBuilder priceOriginWithSpan = new SpannableStringBuilder(priceOrigin);
        // Characters from index 3 to the end are drawn at 14 (the true flag makes that dip), while
        // the first three keep the layout's size; the formatted string must be at least three
        // characters long or setSpan throws.
        priceOriginWithSpan.setSpan(textSpan, 3, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.binding.setPriceOrigin(priceOriginWithSpan);

        String priceNow = context.getString(
                R.string.discovery_feed_coupon_price_discount,
                String.valueOf(coupon.getCredits()),
                MessageFormat.format("{0,number,#.##}", coupon.getPriceNow()));
        holder.binding.setPriceNow(priceNow);

        String redeemText = context.getString(R.string.discovery_feed_coupon_redeem_now);
        holder.binding.setRedeemNow(redeemText);
    }

    @Override
    void onItemClicked(CouponViewHolder holder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Coupon coupon = (DiscoveryFeedItem.Coupon) object.getItem();
        Context context = holder.itemView.getContext();

        // Without a signed-in user the tap only triggers sign-in and returns, and no page opens.
        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        // The coupon id is appended as the acouponid query parameter of the shop's coupondetails
        // page.
        IntentUtils.gotoWebBrowser(context,
                Constants.MINE_SHOP_LINK+"coupondetails?acouponid="+coupon.getId(),
                "");
    }

    @Override
    void onTagClicked(CouponViewHolder holder, DiscoveryFeedItem object) {
        Context context = holder.itemView.getContext();

        if(!App.getContext().isUserSignin()){
            App.getContext().userSignin();
            return;
        }

        IntentUtils.gotoWebBrowser(context,
                Constants.MINE_SHOP_LINK,
                "");
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedCouponBinding binding;

        public CouponViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Character style that draws its text struck through by setting the paint's strike-through
     * flag.
     */
    static class StrikeThroughSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setStrikeThruText(true);
        }
    }
}
