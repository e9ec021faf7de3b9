/*
 * Binds the two views of ArticleDetailActivity: inject finds each required view by id in source
 * through the finder and casts it into the target's matching field, and reset sets both fields
 * back to null.
 */
package im.xingzhe.activity;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class ArticleDetailActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final ArticleDetailActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
        target.mainLayout = (ViewGroup) view;

        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = (ViewPager) view;
    }

    public static void reset(ArticleDetailActivity target) {
        target.mainLayout = null;
        target.viewPager = null;
    }
}
