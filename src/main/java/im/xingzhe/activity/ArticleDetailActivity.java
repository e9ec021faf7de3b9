/*
 * Shows the articles attached to a chat message as swipeable pages with a row of dot indicators.
 * onCreate reads a message id from the intent, loads that message, parses its "article" JSON array
 * into Article objects, and adds one dot per article when there is more than one. The adapter
 * builds one page per article showing its rounded image, and the page-change listener enables the
 * dot of the selected page. dotsNum is shared by all three: it gives the page count and bounds
 * each dot loop. A new intent closes this screen and opens a fresh one.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.chat.domain.Article;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章详情显示界面
 */
@Deprecated
public class ArticleDetailActivity extends Activity {
    @InjectView(R.id.mainLayout)
    ViewGroup mainLayout;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;

    private List<Article> articles = new ArrayList<>();
    private LinearLayout dotsLayout;
    private int dotsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        ButterKnife.inject(this);
        dotsNum = 0;

        String msgId = getIntent().getStringExtra("msg_id");
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        // An unknown or missing message closes the screen at once, before any adapter or dots are
        // set up.
        if (message == null) {
            finish();
            return;
        }
        try {
            JSONArray jsonArray = message.getJSONArrayAttribute("article");
            if (jsonArray != null) {
                // The counts come from the articles parsed from the array. For example, three articles give three
                // pages and three dots.
                dotsNum = jsonArray.length();
                for (int i = 0; i < dotsNum; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    articles.add(new Article(object));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resetting from the list keeps the count equal to the articles actually parsed even if
        // parsing threw part way: a four-item array that fails on its third entry leaves two
        // articles, so dotsNum ends at 2.
        dotsNum = articles.size();

        // Dots appear only for two or more articles; with one or none, dotsLayout stays null and
        // setDotsEnable does nothing.
        if (dotsNum > 1) {
            // 添加lefDots点点
            dotsLayout = new LinearLayout(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These rules place the dot row centred below the pager, 12dp down.
            lp.addRule(RelativeLayout.BELOW, viewPager.getId());
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(0, DensityUtil.dp2px(12), 0, 0);
            mainLayout.addView(dotsLayout, lp);
            for (int i = 0; i < dotsNum; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.default_view_page_dot_bg);
                // Only the first dot starts enabled, matching the pager's initial page 0.
                imageView.setEnabled(i == 0);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(8), DensityUtil.dp2px(8));
                // These margins are raw pixels, unlike the 8dp dot size.
                lp2.setMargins(4, 0, 4, 0);
                dotsLayout.addView(imageView, lp2);
            }
        }
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int curPage) {
                // The bound check keeps setDotsEnable from indexing past the last dot.
                if (dotsNum > 1 && curPage < dotsNum) {
                    setDotsEnable(curPage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 填充ViewPage的适配器
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows articles.size(), so zero articles give an empty pager.
            return dotsNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (articles != null) {
                view = View.inflate(ArticleDetailActivity.this, R.layout.article_detail_item_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                DisplayImageOptions popImageOptions = new DisplayImageOptions.Builder()
                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(5)))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                // position indexes articles directly, which stays in range because getCount
                // returns the list size.
                ImageLoaderUtil.getInstance().showImage(articles.get(position).getPopImageUrl(),
                        imageView, popImageOptions, 9);
                // The inflated page is added to the container and also returned as its key, so
                // isViewFromObject can match it by identity and destroyItem can remove the same
                // view.
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    private void setDotsEnable(int idx) {
        if (dotsLayout != null) {
            // Enables exactly the dot at idx and disables every other one.
            for (int i = 0; i < dotsNum; i++) {
                dotsLayout.getChildAt(i).setEnabled(i == idx);
            }
        }
    }

    /**
     * 收到新的Intent时关闭当前界面并重新打开详情
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Finishing before starting makes the new intent's message load in a fresh onCreate
        // instead of reusing this instance's articles and dots.
        finish();
        startActivity(intent);
    }
}
