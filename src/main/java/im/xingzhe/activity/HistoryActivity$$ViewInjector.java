/*
 * Binds the history screen's views into HistoryActivity fields and connects click handlers to its
 * methods. inject must run after the layout is set so that each lookup can find its view. reset
 * later clears the view fields it set. Both listeners extend DebouncingOnClickListener, so a burst
 * of taps runs the handler once rather than once per tap.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.xingzhe.R;

public class HistoryActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails, using its description string, when the id is missing from
   * source, so a layout without any one of these five ids makes injection fail.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.HistoryActivity target, Object source) {
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    View view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'uploadClick'");
    target.nextBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.uploadClick();
        }
      });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.badgeView, "field 'badgeView'");
    target.badgeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.searchView, "method 'searchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.searchClick();
        }
      });
  }

  /**
   * searchView is not kept in a field, so only the four held views are cleared, and the click
   * listeners set on the views are not removed here.
   */
  public static void reset(im.xingzhe.activity.HistoryActivity target) {
    target.titleView = null;
    target.nextBtn = null;
    target.listView = null;
    target.badgeView = null;
  }
}
