/*
 * Binds the detail screen's views to the activity's fields and wires three of them to click
 * methods. inject looks up each view in source by resource id, casts it to the field's type and
 * stores it on target. reset later clears the same twelve fields.
 */
package im.xingzhe.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class DorrorixDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from the
   * layout, so every view listed here must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.DorrorixDetailActivity target, Object source) {
    target.isDisplayView = (android.widget.CheckBox) finder.findRequiredView(source, R.id.isDisplayView, "field 'isDisplayView'");
    View view;
    // The description container is both stored and made clickable. The debouncing listener drops
    // rapid repeat clicks before it calls descContainerClick.
    view = finder.findRequiredView(source, R.id.descContainer, "field 'descContainer' and method 'descContainerClick'");
    target.descContainer = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.descContainerClick();
        }
      });
    target.descriptionView = (android.widget.TextView) finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
    target.distanceView = (android.widget.TextView) finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.bmapView = (com.baidu.mapapi.map.MapView) finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    // Generic header ids are reused here: Title becomes the screen title, Button1 the delete
    // action and Button2 the upload action.
    target.titleView = (android.widget.TextView) finder.findRequiredView(source, R.id.Title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.Button1, "field 'deleteView' and method 'deleteClick'");
    target.deleteView = (android.widget.TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.deleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.Button2, "field 'uploadView' and method 'uploadClick'");
    target.uploadView = (android.widget.TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.uploadClick();
        }
      });
    target.numberView = (android.widget.TextView) finder.findRequiredView(source, R.id.numberView, "field 'numberView'");
    target.addressContainer = finder.findRequiredView(source, R.id.addressContainer, "field 'addressContainer'");
    target.startView = (android.widget.TextView) finder.findRequiredView(source, R.id.startView, "field 'startView'");
    target.endView = (android.widget.TextView) finder.findRequiredView(source, R.id.endView, "field 'endView'");
  }

  /**
   * Only the field references are nulled. The click listeners set in inject stay attached to the
   * views themselves.
   */
  public static void reset(im.xingzhe.activity.DorrorixDetailActivity target) {
    target.isDisplayView = null;
    target.descContainer = null;
    target.descriptionView = null;
    target.distanceView = null;
    target.bmapView = null;
    target.titleView = null;
    target.deleteView = null;
    target.uploadView = null;
    target.numberView = null;
    target.addressContainer = null;
    target.startView = null;
    target.endView = null;
  }
}
