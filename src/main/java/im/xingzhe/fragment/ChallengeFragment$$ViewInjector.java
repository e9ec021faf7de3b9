/*
 * Binds ChallengeFragment's six view fields from the inflated layout and wires taps on eventView
 * to onEventClick; reset clears those fields again.
 */
package im.xingzhe.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class ChallengeFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is not in the layout; its description string names the field
   * or method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.fragment.ChallengeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchBtn, "field 'searchBtn'");
    target.searchBtn = (ImageView) view;

    view = finder.findRequiredView(source, R.id.eventView, "field 'eventView' and method 'onEventClick'");
    target.eventView = (TextView) view;
    // The debouncing listener turns a burst of rapid taps into a single onEventClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEventClick();
      }
    });

    view = finder.findRequiredView(source, R.id.challengeView, "field 'challengeView'");
    target.challengeView = (TextView) view;

    view = finder.findRequiredView(source, R.id.createView, "field 'createView'");
    target.createView = (ImageButton) view;

    view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
    target.topView = (RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  /**
   * Only the fields are cleared here; the click listener stays attached to the view.
   */
  public static void reset(im.xingzhe.fragment.ChallengeFragment target) {
    target.searchBtn = null;
    target.eventView = null;
    target.challengeView = null;
    target.createView = null;
    target.topView = null;
    target.webView = null;
  }
}
