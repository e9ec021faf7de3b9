/*
 * Shows one coupon entry of the discovery feed with its prices and a redeem label, and opens shop
 * pages on tap. Binding casts the payload to a Coupon, takes the picture from the first of its
 * picture URLs, and formats original and discounted prices into resource strings for the generated
 * layout binding. Both taps require sign-in; once signed in they open the shop link or the
 * coupon's detail page through a browser helper.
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

class CouponPresenter extends AbstractFeedItemPresenter<CouponPresenter.CouponViewHolder, DiscoveryFeedItem> {

    @Override
    protected void bindViewHolder(CouponViewHolder couponViewHolder, DiscoveryFeedItem discoveryFeedItem) {
        DiscoveryFeedItem.Coupon coupon = (DiscoveryFeedItem.Coupon) discoveryFeedItem.getItem();
        couponViewHolder.binding.setCoupon(coupon);

        String picUrl = null;
        String[] urls = getPicUrls(coupon.getPicUrl());
        // A null result leaves picUrl null for showImageForType; a non-null array must hold at
        // least one entry or urls[0] throws. Only the scheme and colon are prefixed to that entry.
        if (urls != null) {
            picUrl = "https:" + urls[0];
        }
        showImageForType(getType(), picUrl, couponViewHolder.binding.image);

        Context context = couponViewHolder.itemView.getContext();

        // 原价
        String priceOriginStr = context.getString(R.string.discovery_feed_coupon_price_origin,
                MessageFormat.format("{0,number,#.##}", coupon.getPriceOrigin()));
        int length = priceOriginStr.length();
        // The size is in dp because the flag is true; the span runs from index 3 to the end, so
        // the first three characters keep the view's size and the string must be at least three
        // characters long.
        CharacterStyle characterStyle = new AbsoluteSizeSpan(14, true);
        SpannableStringBuilder span = new SpannableStringBuilder(priceOriginStr);
        span.setSpan(
                characterStyle, 3,
                length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        couponViewHolder.binding.setPriceOrigin(span);

        // 优惠后
        String priceNowStr = context.getString(R.string.discovery_feed_coupon_price_discount,
                String.valueOf(coupon.getCredits()),
                MessageFormat.format("{0,number,#.##}", coupon.getPriceNow()));
        length = priceNowStr.length();
        couponViewHolder.binding.setPriceNow(priceNowStr);

        // 马上兑换
        String redeemNowStr = context.getString(R.string.discovery_feed_coupon_redeem_now);
        couponViewHolder.binding.setRedeemNow(redeemNowStr);
    }

    @Override
    protected CouponViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_discovery_feed_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {

        ItemDiscoveryFeedCouponBinding binding;

        public CouponViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    static class DeleteLineSpan extends CharacterStyle {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setStrikeThruText(true);
        }
    }

    @Override
    void onTagClick(CouponViewHolder viewHolder, DiscoveryFeedItem object) {
        Context context = viewHolder.itemView.getContext();
        if (!App.getContext().isUserSignin()) {   //登录
            App.getContext().userSignin();
        } else {
            IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK, "");
        }
    }

    @Override
    void onItemClick(CouponViewHolder viewHolder, DiscoveryFeedItem object) {
        DiscoveryFeedItem.Coupon coupon = (DiscoveryFeedItem.Coupon) object.getItem();
        Context context = viewHolder.itemView.getContext();
        if (!App.getContext().isUserSignin()) {   //登录
            App.getContext().userSignin();
        } else {
            // The detail URL is the shop link followed by the coupondetails path and the id, so id
            // 42 ends in coupondetails?acouponid=42.
            IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK + "coupondetails?acouponid=" + coupon.getId(), "");

        }
    }

    @Override
    int getType() {
        return 9;
    }
}
