/*
 * Adapts a list of TiroCoupon items to a RecyclerView, one coupon picture per row, sized to the
 * display width. The adapter keeps the caller's list itself, and updateData edits that list in
 * place, either replacing every item or appending, and sends the matching change notification.
 * Each view holder keeps the coupon it last bound, so its click handler can build a shop link with
 * that coupon's id and open ShopActivity.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.ShopActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.level.TiroCoupon;
import im.xingzhe.util.ImageLoaderUtil;

import java.util.List;

public class TiroCouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TiroCoupon> tiroCouponList;
    private Context context;

    public TiroCouponListAdapter (Context context, List<TiroCoupon> couponList) {
        this.context = context;
        // Stores the caller's list reference without copying it, so updateData's clear and addAll
        // change that same list, which must be mutable and non-null by then.
        this.tiroCouponList = couponList;
    }

    public void updateData (List<TiroCoupon> list, boolean anew) {
        // A null or empty list is ignored even when anew is true, so this method can never empty
        // the list.
        if (list == null || list.isEmpty()) {
            return;
        }

        if (anew) {
            tiroCouponList.clear();
            tiroCouponList.addAll(list);
            notifyDataSetChanged();
        } else {
            // The old size is the insert position: with 5 items and 3 appended, this notifies a
            // range insert starting at 5 with count 3.
            int itemCount = tiroCouponList.size();
            tiroCouponList.addAll(list);
            notifyItemRangeInserted(itemCount, list.size());
        }
    }

    @Override
    public TiroCouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tiro_coupon_list, viewGroup, false);
        return new TiroCouponViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TiroCoupon tiroCoupon = getItem(i);
        if (tiroCoupon == null) {
            return;
        }
        ((TiroCouponViewHolder)viewHolder).bind(tiroCoupon);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItem is never reached.
        return tiroCouponList == null ? 0 : tiroCouponList.size();
    }

    private TiroCoupon getItem (int i) {
        return tiroCouponList == null ? null : tiroCouponList.get(i);
    }

    public static class TiroCouponViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.ivCouponPic)
        ImageView ivCouponPic;

        private TiroCoupon tiroCoupon;

        TiroCouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            int width = SharedManager.getInstance().getDisplayWidth();
            // Keeps a 375:200 aspect ratio with integer division: a width of 1080 gives
            // 1080*200/375 = 576.
            int height = width * 200 / 375;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            ivCouponPic.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the coupon from the latest bind, so the link carries the id of the row
                    // that is shown now.
                    String uri = "xingzhe://lorvodex.com/packetdetail?type=packetdetail&packetid=" + tiroCoupon.getCouponId();
                    Uri lorvodexUri = Uri.parse(uri);
                    ShopActivity.start(v.getContext(), lorvodexUri);
                }
            });
        }

        public void bind (TiroCoupon tiroCoupon) {
            this.tiroCoupon = tiroCoupon;
            ImageLoaderUtil.getInstance().showImage(tiroCoupon.getCouponPic(), ivCouponPic, ImageLoaderUtil.thumbImageOptions, 6);
        }
    }
}
