/*
 * Shows two tabbed pages of the user's own forum posts: page 0 holds TopicMyReplyFragment and page
 * 1 holds TopicMyMainFragment. The launching intent's intent_type picks the first page shown: type
 * 1 opens page 1, while any other value, or no extra (which defaults to 2), stays on page 0.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;
import im.xingzhe.fragment.TopicMyMainFragment;
import im.xingzhe.fragment.TopicMyReplyFragment;
import im.xingzhe.lib.widget.ScrollTabStrip;

public class TopicMyPostActivity extends BaseActivity {

    public static final String EXTRA_INTENT_TYPE = "intent_type";
    public static final int INTENT_TYPE_MY_TPOIC = 1;
    public static final int INTENT_TYPE_MY_COMMENT = 2;

    private ScrollTabStrip tabStrip;
    private ViewPager viewPager;

    private void bindView(View root) {
        this.tabStrip = (ScrollTabStrip) root.findViewById(R.id.topic_scrollTabStrip);
        this.viewPager = (ViewPager) root.findViewById(R.id.topic_my_post_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_my_post);
        bindView(getWindow().getDecorView());

        this.setupActionBar(true);
        // The adapter is set before the tab strip is bound so the strip can read the pages and
        // their titles.
        viewPager.setAdapter( new MyPostPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);

        Intent intent = getIntent();
        // Without the extra the type defaults to INTENT_TYPE_MY_COMMENT, which leaves the pager on
        // page 0.
        int type = intent.getIntExtra(EXTRA_INTENT_TYPE, INTENT_TYPE_MY_COMMENT);
        if (type == INTENT_TYPE_MY_TPOIC) {
            viewPager.setCurrentItem(1);
        }
    }

    class MyPostPagerAdapter extends FragmentPagerAdapter {
        public MyPostPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            // Fixed at two pages, so only positions 0 and 1 are ever requested by the pager.
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return getString(R.string.topic_my_reply);
                case 1:
                    return getString(R.string.topic_my_main_invitation);
                default:
                    // Any other position falls back to the base adapter's title.
                    return super.getPageTitle(position);
            }
        }
        @Override
        public Fragment getItem(int i) {
            switch (i){
                case 0:
                    return new TopicMyReplyFragment();
                case 1:
                    return new TopicMyMainFragment();
            }
            // Reached only for positions outside 0 and 1, which the count of 2 keeps the pager
            // from requesting.
            return null;
        }
    }
}
