/*
 * Renders one third-party ad row in the discovery feed from the AdResponseBean of a feed item that
 * isMatched accepts, namely type 12. Binding uses the first image entry, drawn with a rounded,
 * bordered transform, and the first text entry as the title. A click listener is set only when the
 * ad has a click URL. A click first fires every tracking URL asynchronously, then acts on the cat
 * value: 1 opens the URL in a browser, and 2 downloads it into the external "download" directory
 * after isInsideDirectory confirms the target stays inside it.
 */
package im.xingzhe.mvp.view.discovery.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.xingzhe.R;
import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.image.bitmaptransformation.RoundedCornersWithBorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ThirdAdPresenter implements FeedItemPresenter {
    private static final String TAG = "ThirdAdPresenter";

    @Override
    public ThirdAdViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_feed_third_ad, parent, false);
        return new ThirdAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        Context context = holder.itemView.getContext();
        ThirdAdViewHolder viewHolder = (ThirdAdViewHolder) holder;
        // A null item returns before any view is touched, so a recycled holder keeps what it
        // showed last.
        if (object == null) {
            return;
        }
        // Objects that are not DiscoveryFeedItem get no binding at all.
        if (object instanceof DiscoveryFeedItem) {
            final AdResponseBean adResponseBean = ((DiscoveryFeedItem) object).getAdResponseBean();
            List<AdResponseBean.McsBean> mcs = adResponseBean.getMcs();
            // Only the first image entry is drawn; with none, the ImageView is left as it was.
            if (mcs != null && mcs.size() > 0) {
                AdResponseBean.McsBean mcsBean = mcs.get(0);
                // Border width and corner radius reach RoundedCornersWithBorder in pixels,
                // converted from 1 dp and 5 dp by dp2px.
                int strokeColor = context.getResources().getColor(R.color.image_inner_border_color);
                int strokeWidth = DensityUtil.dp2px(1.0f);
                int radius = DensityUtil.dp2px(5.0f);
                Glide.with(context)
                        .load(mcsBean.getU())
                        .apply(new RequestOptions().transform(new RoundedCornersWithBorder(context, strokeWidth, strokeColor, radius)))
                        .into(viewHolder.mIvAd);
            }

            List<AdResponseBean.TcsBean> tcs = adResponseBean.getTcs();
            if (tcs != null && tcs.size() > 0) {
                AdResponseBean.TcsBean tcsBean = tcs.get(0);
                viewHolder.mTvAdTitle.setText(tcsBean.getT());
            } else {
                // The title is cleared explicitly so a recycled row never shows the previous ad's
                // text.
                viewHolder.mTvAdTitle.setText("");
            }
            final String cu = adResponseBean.getCu();
            if (cu == null) {
                // Clearing the listener keeps a recycled row from firing the click of an earlier
                // ad.
                holder.itemView.setOnClickListener(null);
                return;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> ctckList = adResponseBean.getCtck();
                    // Each tracking URL is sent without waiting; the click action below runs at
                    // once. Failures are ignored, and each response is closed so its connection is
                    // released.
                    if (ctckList != null && ctckList.size() > 0) {
                        for (String url : ctckList) {
                            BiciHttpClient.thirdAdShowOrClick(url).enqueue(new Callback() {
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
                    // Only cat values 1 and 2 do anything beyond tracking; any other value just
                    // reports the click.
                    if (adResponseBean.getCat() == 1) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // ACTION_VIEW with a text/html type and the BROWSABLE category asks for a
                        // browser-capable activity to open cu.
                        intent.setDataAndType(Uri.parse(cu), "text/html");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        context.startActivity(intent);
                    } else if (adResponseBean.getCat() == 2) {
                        String filePath = FileUtils.buildExternalDirectoryPath("download");
                        // cu serves both as the file name under the download directory and as the
                        // URL passed to DownloadService.
                        File file = new File(filePath, adResponseBean.getCu());
                        // If the resolved file falls outside the download directory, nothing is
                        // downloaded.
                        if (!isInsideDirectory(new File(filePath), file)) {
                            return;
                        }
                        DownloadService.download(context, adResponseBean.getCu(), file.getAbsolutePath(), false);
                    }
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. Appending a separator stops a
     * sibling such as /x/download2 from matching /x/download. Example: dir /x/download with name
     * "../a" resolves to /x/a, which lacks the prefix /x/download/, so the result is false. An
     * IOException also yields false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isMatched(Object object) {
        return object instanceof DiscoveryFeedItem && ((DiscoveryFeedItem) object).getType() == 12;
    }

    private class ThirdAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on each bind.
         */
        TextView mTvAdTitle;
        ImageView mIvAd;
        ImageView mIvAdClose;

        public ThirdAdViewHolder(View itemView) {
            super(itemView);
            mTvAdTitle = itemView.findViewById(R.id.tv_ad_title);
            mIvAd = itemView.findViewById(R.id.iv_ad);
            mIvAdClose = itemView.findViewById(R.id.iv_ad_close);
        }
    }
}
