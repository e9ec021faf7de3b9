/*
 * Renders third-party ad items of type 12 by implementing FeedItemRenderer directly instead of
 * extending the feed delegate base class. onCreateViewHolder inflates the ad layout and caches its
 * views. onBindViewHolder reads the item's AdResponseBean, shows the first image with a
 * rounded-border transformation and the first text, and attaches a click listener when a click URL
 * exists. That listener records an analytics event and fires every click tracking URL in the
 * background. It then either opens the URL in GenericJSActivity (cat 1) or downloads it into the
 * external download directory (cat 2).
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import app.analytics.EventTracker;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.image.bitmaptransformation.RoundedCornersWithBorderTransformation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ThirdAdFeedRenderer implements FeedItemRenderer {

    private static final String TAG = "ThirdAdPresenter";

    @Override
    public boolean isMatched(Object object) {
        // Matches only DiscoveryFeedItem instances whose type is 12; any other object is rejected.
        return object instanceof DiscoveryFeedItem && ((DiscoveryFeedItem) object).getType() == 12;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        final Context context = viewHolder.itemView.getContext();

        // The cast assumes the holder was created by this renderer's onCreateViewHolder.
        final ThirdAdViewHolder holder = (ThirdAdViewHolder) viewHolder;

        if (object != null && object instanceof DiscoveryFeedItem) {

            // The bean is dereferenced without a check, so type 12 items need an AdResponseBean.
            final AdResponseBean adResponse = ((DiscoveryFeedItem) object).getAdResponseBean();

            // 处理图片
            List<AdResponseBean.McsBean> mcsBeans = adResponse.getMcs();
            // Only the first image entry is shown; with no entries no load is started and the view
            // keeps its current content.
            if (mcsBeans != null && mcsBeans.size() > 0) {
                AdResponseBean.McsBean mcsBean = mcsBeans.get(0);
                int borderColor = context.getResources().getColor(R.color.image_inner_border_color);
                // The transformation takes the context, 1dp and 5dp converted to pixels, and the
                // inner border color.
                Glide.with(context)
                        .load(mcsBean.getU())
                        .apply(new RequestOptions()
                            .transform(new RoundedCornersWithBorderTransformation(context, DensityUtils.dp2px(1.0f), borderColor, DensityUtils.dp2px(5.0f))))
                        .into(holder.imageView);
            }

            // 处理文案
            List<AdResponseBean.TcsBean> tcsBeans = adResponse.getTcs();
            if (tcsBeans != null && tcsBeans.size() > 0) {
                AdResponseBean.TcsBean tcsBean = tcsBeans.get(0);
                holder.titleView.setText(tcsBean.getT());
            } else {
                // Clearing the title keeps a recycled row from showing the previous ad's text.
                holder.titleView.setText(null);
            }

            // Any previous listener is cleared; without a click URL no new one is attached.
            final String clickUrl = adResponse.getCu();
            holder.itemView.setOnClickListener(null);

            if (clickUrl != null) {
                // 处理点击跳转逻辑
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 友盟事件埋点
                        MobclickAgent.onEventValue(context.getApplicationContext(), "ad_click_discover_feed_banner", EventTracker.params(1, String.valueOf(adResponse.getCat()), clickUrl, null), 1);

                        // 第三方点击监测
                        List<String> trackingClickUrlList = adResponse.getCtck();
                        if (trackingClickUrlList != null && trackingClickUrlList.size() > 0) {
                            for (String trackingClickUrl : trackingClickUrlList) {
                                // Each tracking request is queued asynchronously; failures are
                                // ignored, and successful responses are closed to release the
                                // connection.
                                BiciHttpClient.thirdAdShowOrClick(trackingClickUrl).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        response.close();

                                    }
                                });
                            }
                        }

                        // 跳转逻辑
                        if(adResponse.getCat() == 1){  // 网页
                            // Cat 1 opens the click URL in GenericJSActivity and cat 2 downloads
                            // it; any other cat value ends after the event and tracking calls.
                            GenericJSActivity.Companion.launch(
                                    context,
                                    clickUrl
                            );
                        }else if (adResponse.getCat() == 2) {   // 下载
                            //外部存储下载路径
                            String dir = FileUtils2.buildExternalDirectoryPath("download");
                            // The file is named from the ad's click URL under the download
                            // directory, and the download starts only if its canonical path stays
                            // inside that directory.
                            File file = new File(dir, adResponse.getCu());
                            if (!isInsideDirectory(dir, file)) {
                                return;
                            }
                            DownloadService.download(context, adResponse.getCu(), file.getAbsolutePath(), false);
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns true only when the file's canonical path lies below the directory's canonical path.
     * Canonicalizing resolves .. segments, and appending the separator keeps a sibling from
     * matching by prefix. With dir /sdcard/app/download, /sdcard/app/download/a.apk passes, but
     * /sdcard/app/download2/a.apk and /sdcard/app/download/../x fail. A null dir is treated as the
     * empty path, and any IOException yields false.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir != null ? dir : "").getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ThirdAdViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_feed_third_ad, parent, false);
        return new ThirdAdViewHolder(view);
    }

    /**
     * Inner holder that caches the title, image and close views by id.
     */
    private class ThirdAdViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;

        ImageView imageView;

        ImageView closeView;

        public ThirdAdViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_ad_title);
            imageView = view.findViewById(R.id.iv_ad);
            closeView = view.findViewById(R.id.iv_ad_close);
        }
    }
}
