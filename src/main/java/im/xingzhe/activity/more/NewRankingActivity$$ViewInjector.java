/*
 * Looks up the seven views that NewRankingActivity uses in the given source and assigns them to
 * its fields, then attaches click handlers that forward to the activity's month, year and
 * sport-type methods. It must run after the layout is set, because every lookup is required. reset
 * clears the same seven fields.
 */
package im.xingzhe.activity.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class NewRankingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.NewRankingActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted text is only used
    // to name the field in that failure.
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (com.viewpagerindicator.TabPageIndicator) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (androidx.viewpager.widget.ViewPager) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.typeText, "field 'typeText'");
    target.typeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.monthView, "field 'monthView' and method 'onMonthViewClicl'");
    target.monthView = (TextView) view;
    // Butter Knife's DebouncingOnClickListener drops a repeated click that arrives right after the
    // previous one, then doClick forwards to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMonthViewClicl();
      }
    });
    view = finder.findRequiredView(source, R.id.yearView, "field 'yearView' and method 'onyearViewClick'");
    target.yearView = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onyearViewClick();
      }
    });
    view = finder.findRequiredView(source, R.id.typeView, "field 'typeView' and method 'onSportTypeClick'");
    target.typeView = (LinearLayout) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // Unlike the month and year handlers, this one passes the clicked view on, because
        // onSportTypeClick uses it as the dropdown anchor.
        target.onSportTypeClick(p0);
      }
    });
  }

  /**
   * Nulling every injected field lets the activity stop holding references to its views.
   */
  public static void reset(im.xingzhe.activity.more.NewRankingActivity target) {
    target.indicator = null;
    target.pager = null;
    target.imageView = null;
    target.typeText = null;
    target.monthView = null;
    target.yearView = null;
    target.typeView = null;
  }
}
