/*
 * Connects the waypoint editor's views to its fields and the photo add button to the editor's
 * addImage handler. inject finds each view by id through the ButterKnife finder and casts it to
 * the field's type; the add button both fills a field and gets a debouncing click listener. reset
 * nulls all six fields so the activity no longer holds the views.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

/**
 * Binds the waypoint editor's @InjectView fields and its @OnClick method, in the form of the
 * other injectors of this package.
 */
public class DorrorixWaypointEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DorrorixWaypointEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.showWaypointSwitch, "field 'showWaypointSwitch'");
    target.showWaypointSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.waypointTitleView, "field 'waypointTitleView'");
    target.waypointTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.waypointDescView, "field 'waypointDescView'");
    target.waypointDescView = (TextView) view;
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.photoCotent, "field 'photoContent'");
    target.photoContent = (LinearLayout) view;
    // photoAddBtn is kept as a plain View, so it needs no cast. The same view object both fills
    // the field and receives the listener below.
    view = finder.findRequiredView(source, R.id.photoAddBtn, "field 'photoAddBtn' and method 'addImage'");
    target.photoAddBtn = view;
    // The debouncing listener drops taps that come right after a handled one, so a double tap
    // opens the image picker path once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.addImage();
        }
      });
  }

  /**
   * Every field set by inject is cleared here. The listener on the add button is left on that
   * view.
   */
  public static void reset(DorrorixWaypointEditActivity target) {
    target.showWaypointSwitch = null;
    target.waypointTitleView = null;
    target.waypointDescView = null;
    target.photoView = null;
    target.photoContent = null;
    target.photoAddBtn = null;
  }
}
