/*
 * Connects SmartDeviceActivity to its views. inject stores a title, a top layout, two entry
 * layouts and three state labels, and attaches debouncing click listeners that forward to four
 * entry handlers. biciEntry and igpsEntry are both stored and wired, while fitImportEntry and
 * x1Entry are wired only. reset nulls the seven stored fields.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class SmartDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmartDeviceActivity target, Object source) {
    target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.topView = (RelativeLayout) finder.findRequiredView(source, R.id.topView, "field 'topView'");
    View view;
    // One lookup serves both the field and the listener. The description names both, so a missing
    // id reports them together.
    view = finder.findRequiredView(source, R.id.biciEntry, "field 'biciEntry' and method 'biciEntryClick'");
    target.biciEntry = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.biciEntryClick();
        }
      });
    view = finder.findRequiredView(source, R.id.igpsEntry, "field 'igpsEntry' and method 'igpsEntryClick'");
    target.igpsEntry = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.igpsEntryClick();
        }
      });
    target.biciStateView = (TextView) finder.findRequiredView(source, R.id.biciStateView, "field 'biciStateView'");
    target.igpsStateView = (TextView) finder.findRequiredView(source, R.id.igpsStateView, "field 'igpsStateView'");
    target.x1StateView = (TextView) finder.findRequiredView(source, R.id.x1StateView, "field 'x1StateView'");
    // These two entries get listeners but no fields, so reset never touches them.
    view = finder.findRequiredView(source, R.id.fitImportEntry, "method 'fitImportClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.fitImportClick();
        }
      });
    view = finder.findRequiredView(source, R.id.x1Entry, "method 'x1EntryClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.x1EntryClick();
        }
      });
  }

  /**
   * Listeners are not removed here. Only the seven fields go back to null, in the order inject set
   * them.
   */
  public static void reset(SmartDeviceActivity target) {
    target.titleView = null;
    target.topView = null;
    target.biciEntry = null;
    target.igpsEntry = null;
    target.biciStateView = null;
    target.igpsStateView = null;
    target.x1StateView = null;
  }
}
