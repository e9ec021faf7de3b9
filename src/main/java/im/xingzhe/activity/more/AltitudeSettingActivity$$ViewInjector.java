/*
 * Connects the altitude settings screen's views to its fields and routes taps on two rows to its
 * handlers. inject binds the display fields and attaches debounced click listeners to the source
 * row and the manual-adjust row. reset clears only the fields.
 */
package im.xingzhe.activity.more;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class AltitudeSettingActivity$$ViewInjector {
  /**
   * DebouncingOnClickListener ignores a quick repeat tap, so a double tap on a row opens one
   * dialog rather than two.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.more.AltitudeSettingActivity target, Object source) {
    View titleView = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = ((android.widget.TextView) titleView);
    // The source row is both a field and a click target, which is why its description names the
    // field and the method.
    View sourceLayout = finder.findRequiredView(source, R.id.source_layout, "field 'sourceLayout' and method 'onAltitudeSourceClick'");
    target.sourceLayout = ((android.widget.LinearLayout) sourceLayout);
    sourceLayout.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onAltitudeSourceClick();
        }
      });
    target.sourceValue = ((android.widget.TextView) finder.findRequiredView(source, R.id.source_value, "field 'sourceValue'"));
    View sourceArrows = finder.findRequiredView(source, R.id.source_arrows, "field 'sourceArrows'");
    target.sourceArrows = ((android.widget.ImageView) sourceArrows);
    View manualAdjustValue = finder.findRequiredView(source, R.id.manual_adjust_value, "field 'manualAdjustValue'");
    target.manualAdjustValue = ((android.widget.TextView) manualAdjustValue);
    // The manual-adjust row has no field. It is looked up only to attach its listener, so reset
    // has nothing to clear for it.
    View manualAdjustLayout = finder.findRequiredView(source, R.id.manual_adjust_layout, "method 'onManualAdjustClick'");
    manualAdjustLayout.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onManualAdjustClick();
        }
      });
  }

  /**
   * Only the five field references are dropped; the listeners attached in inject stay on their
   * views.
   */
  public static void reset(im.xingzhe.activity.more.AltitudeSettingActivity target) {
    target.titleView = null;
    target.sourceLayout = null;
    target.sourceValue = null;
    target.sourceArrows = null;
    target.manualAdjustValue = null;
  }
}
