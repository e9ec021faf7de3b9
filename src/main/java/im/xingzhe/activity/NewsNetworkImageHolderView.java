/*
 * Renders one news banner page: it inflates the banner layout, and on each bind shows a default
 * thumbnail while the item's image URL loads, then hides the description strip.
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

public class NewsNetworkImageHolderView implements Holder<DiscoveryBannerView> {

    private ImageView imageView;
    private LinearLayout advertisementDesc;
    private TextView adTile;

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
        // Setting the placeholder first replaces any image from an item this view showed earlier
        // until the new image arrives.
        imageView.setImageResource(R.drawable.event_thumb_default);
        ImageLoaderUtil.getInstance().showImage(data.getImageUrl(), imageView, ImageLoaderUtil.thumbImageOptions, 6);
        advertisementDesc.setVisibility(View.GONE);
    }
}
