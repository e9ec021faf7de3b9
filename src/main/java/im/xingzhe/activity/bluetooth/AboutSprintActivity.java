/*
 * Shows an about screen for a device, with a buy button and a list of device posts. onCreate sets
 * the layout and title, fills the posts container, and wires the button to open the purchase page
 * in the in-app web activity. Each post row opens its own url the same way.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.ui.DevicePostsHelper;

import java.util.List;

public class AboutSprintActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_sprint);
        setupActionBar(true);
        setTitle(R.string.device_sprint_home_grid_about_sprint);
        Button btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        ViewGroup postsContainerView = findViewById(R.id.ct_sprint_posts);
        populatePosts(postsContainerView);
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPurchasePage();
            }
        });
    }

    private void openPurchasePage() {
        String url = "https://shop.example/item.htm?id=100000";
        GenericJSActivity.Companion.launch(this, url);
    }

    private void populatePosts(ViewGroup postsContainer) {
        // getPosts may return null or an empty list; either case returns early and leaves the
        // container as laid out.
        List<DevicePostsHelper.DevicePosts> posts = DevicePostsHelper.getPosts(this, 9);
        if (posts == null || posts.isEmpty())
            return;
        // Counts the rows already added, so the divider check below can tell which row is last.
        int i = 0;
        ContextCompat.getDrawable(this, R.drawable.ic_default_news_img);
        for (final DevicePostsHelper.DevicePosts post: posts) {
            // The row is inflated with the container as parent but not attached, so the item
            // layout's params resolve; it is added explicitly below with full width and wrapped
            // height.
            View postView = LayoutInflater.from(this).inflate(R.layout.item_device_posts, postsContainer, false);
            ImageView imageView = postView.findViewById(R.id.iv_device_img);
            TextView titleView = postView.findViewById(R.id.tv_device_title);
            TextView subtitleView = postView.findViewById(R.id.tv_device_subtitle);
            TextView timeView = postView.findViewById(R.id.tv_device_time);
            // Hides the divider under the final row only: with three posts, rows 0 and 1 show it,
            // and row 2, where i equals size - 1, hides it.
            postView.findViewById(R.id.line_divider).setVisibility(i < posts.size() - 1 ? View.VISIBLE : View.GONE);
            // The default news image serves as both the placeholder and the error image.
            GlideImageLoader.Companion.loadImage(imageView.getContext(), post.getImg(), imageView, R.drawable.ic_default_news_img, R.drawable.ic_default_news_img);
            titleView.setText(post.getTitle());
            subtitleView.setText(post.getSubtitle());
            timeView.setText(post.getTime());
            postsContainer.addView(postView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            i++;
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = post.getUrl();
                    GenericJSActivity.Companion.launch(AboutSprintActivity.this, url);
                }
            });
        }
    }

}
