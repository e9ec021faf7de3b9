/*
 * Works as a banner page holder. createView inflates the banner layout and keeps its image view,
 * description panel and title, and UpdateUI then fills them for one page, so on the same instance
 * createView must run before UpdateUI. When the page at the last of mCount positions is bound, it
 * reports through the refresh callback.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;

import im.xingzhe.R;
import im.xingzhe.RefreshCompleteCallBack;
import im.xingzhe.model.json.DiscoveryBannerView;
import im.xingzhe.util.ImageLoaderUtil;

public class NetworkImageHolderView implements Holder<DiscoveryBannerView> {
    private ImageView imageView;
    private LinearLayout advertisementDesc;
    private TextView adTile;
    private int mCount;
    private RefreshCompleteCallBack mCallBack;

    public NetworkImageHolderView(int count, RefreshCompleteCallBack callBack) {
        mCount = count;
        mCallBack = callBack;
    }


    @Override
    public View createView(Context context) {
        View convertView = View.inflate(context, R.layout.holder_banner_layout, null);
        imageView = (ImageView) convertView.findViewById(R.id.holderImageView);
        advertisementDesc = (LinearLayout) convertView.findViewById(R.id.advertisementDesc);
        adTile = (TextView) convertView.findViewById(R.id.tv_image_description);
        return convertView;
    }

    @Override
    public void UpdateUI(Context context, int position, DiscoveryBannerView data) {
        ImageLoaderUtil.getInstance().showImage(data.getImageUrl(), imageView, ImageLoaderUtil.thumbImageOptions
                ,5);
        advertisementDesc.setVisibility(View.GONE);

        //广告的数量与回调刷新保持一致
        if(position == (mCount-1)){
            mCallBack.refreshComplete();
        }
    }
}
