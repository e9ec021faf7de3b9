/*
 * Renders one banner page: the item's image URL is loaded into an inflated layout and the
 * description strip is hidden. The holder is given the total page count, so when it renders the
 * last position it notifies the callback that the refresh is complete.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;

import im.xingzhe.R;
import im.xingzhe.model.json.DiscoveryBannerView;
import im.xingzhe.util.ImageLoaderUtil;

public class NetworkImageHolder implements Holder<DiscoveryBannerView> {

    private ImageView imageView;
    private LinearLayout advertisementDesc;
    private TextView adTile;
    private int mCount;
    private RefreshCompleteCallBack mCallBack;

    /**
     * count should equal the number of banner items. callBack must be non-null, because UpdateUI
     * calls it without a check.
     */
    public NetworkImageHolder(int count, RefreshCompleteCallBack callBack) {
        mCount = count;
        mCallBack = callBack;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.holder_banner_layout, null);
        imageView = (ImageView) view.findViewById(R.id.holderImageView);
        advertisementDesc = (LinearLayout) view.findViewById(R.id.advertisementDesc);
        adTile = (TextView) view.findViewById(R.id.tv_image_description);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, DiscoveryBannerView data) {
        ImageLoaderUtil.getInstance().showImage(data.getImageUrl(), imageView, ImageLoaderUtil.thumbImageOptions, 5);
        advertisementDesc.setVisibility(View.GONE);

        // With count 3, positions 0 and 1 do nothing extra and position 2 fires the callback; a
        // count of 0 never matches, so no callback is made.
        if (position == mCount - 1) {
            mCallBack.refreshComplete();
        }
    }

    public interface RefreshCompleteCallBack {
        void refreshComplete();
    }
}
