/*
 * Binds EventFragment's indicator and pager fields from the layout and attaches debounced click
 * handlers to the challenge, create and search views. Each handler calls the matching method on
 * the fragment.
 */
package im.xingzhe.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.viewpagerindicator.TabPageIndicator;

import im.xingzhe.R;

public class EventFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.fragment.EventFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (TabPageIndicator) view;

    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;

    // These three views only get listeners and are never stored in fields, so reset has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.challengeView, "method 'onChallengeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChallengeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.createView, "method 'onCreateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on their views.
   */
  public static void reset(im.xingzhe.fragment.EventFragment target) {
    target.indicator = null;
    target.pager = null;
  }
}
