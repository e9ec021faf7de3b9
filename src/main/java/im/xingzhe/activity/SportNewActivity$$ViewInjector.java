/*
 * Binds the workout screen's views and click handlers onto SportNewActivity, and clears those
 * fields again. inject looks up each required view by resource id from the given source, casts it
 * to the field's type and stores it. It then attaches debounced click listeners that forward to
 * the activity's handler methods. reset sets every stored view field back to null. inject must run
 * after the layout is set, because every lookup is required and one missing id fails the whole
 * binding.
 */
package im.xingzhe.activity;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.view.SportDashboard;

public class SportNewActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted description when the id is
   * absent. A layout change that drops any of these ids therefore breaks inject at the first
   * missing view. The shared local holds each click view only long enough to attach its listener.
   */
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.SportNewActivity target, Object source) {
    View view;
    // A cast fails at runtime if the layout holds a view of a different class at that id.
    target.drawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_container, "field 'drawerLayout'");
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.typeText = (TextView) finder.findRequiredView(source, R.id.typeText, "field 'typeText'");
    target.infoView = (TextView) finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.topBadgeView = (TextView) finder.findRequiredView(source, R.id.topBadgeView, "field 'topBadgeView'");
    target.sportDashboard = (SportDashboard) finder.findRequiredView(source, R.id.sport_dashboard, "field 'sportDashboard'");
    // The start/stop button is both stored in a field and wired to onStartStopClick, so one lookup
    // serves both uses and the description names both.
    view = finder.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onStartStopClick'");
    target.leftBtn = (Button) view;
    // Clicks go through the debouncing listener, which filters rapid repeat taps so one press does
    // not start or stop a workout twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onStartStopClick();
        }
      });
    target.contentView = (RelativeLayout) finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.interfaceMode = (Switch) finder.findRequiredView(source, R.id.interfaceMode, "field 'interfaceMode'");
    target.nightMode = (Switch) finder.findRequiredView(source, R.id.nightMode, "field 'nightMode'");
    target.locationShare = (Switch) finder.findRequiredView(source, R.id.locationShare, "field 'locationShare'");
    target.batterySaveing = (Switch) finder.findRequiredView(source, R.id.batterySaveing, "field 'batterySaveing'");
    target.rollerMode = (Switch) finder.findRequiredView(source, R.id.rollerMode, "field 'rollerMode'");
    target.gpsSoundSwitch = (Switch) finder.findRequiredView(source, R.id.gpsSoundSwitch, "field 'gpsSoundSwitch'");
    target.messageSwitch = (Switch) finder.findRequiredView(source, R.id.messageSwitch, "field 'messageSwitch'");
    target.ttsDistanceView = (TextView) finder.findRequiredView(source, R.id.ttsDistanceView, "field 'ttsDistanceView'");
    target.ttsTimeView = (TextView) finder.findRequiredView(source, R.id.ttsTimeView, "field 'ttsTimeView'");
    // The type selector is the only handler here that receives the clicked view, because
    // onBackClick anchors its popup under it.
    view = finder.findRequiredView(source, R.id.typeView, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onBackClick(
            view
          );
        }
      });
    // The remaining views are looked up only to attach listeners; none of them is stored on the
    // activity.
    view = finder.findRequiredView(source, R.id.photoBtn, "method 'onPhotoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onPhotoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.gps_signal_layout, "method 'onGpsDetailClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onGpsDetailClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rightBtn, "method 'onMapClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onMapClick();
        }
      });
    view = finder.findRequiredView(source, R.id.moreBtn, "method 'moreClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.moreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.offlineMapView, "method 'offlineMapClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.offlineMapClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cadenceTrain, "method 'cadenceTrainClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.cadenceTrainClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ttsDistance, "method 'ttsDistanceClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.ttsDistanceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ttsTime, "method 'ttsTimeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.ttsTimeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.sportHelp, "method 'sportHelpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.sportHelpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.altitude_setting_layout, "method 'onAltitudeSourceClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onAltitudeSourceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.batterySaveingLayout, "method 'onBatterySaveingClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onBatterySaveingClick();
        }
      });
  }

  /**
   * Clears only the view fields set by inject; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(im.xingzhe.activity.SportNewActivity target) {
    target.drawerLayout = null;
    target.imageView = null;
    target.typeText = null;
    target.infoView = null;
    target.topBadgeView = null;
    target.sportDashboard = null;
    target.leftBtn = null;
    target.contentView = null;
    target.interfaceMode = null;
    target.nightMode = null;
    target.locationShare = null;
    target.batterySaveing = null;
    target.rollerMode = null;
    target.gpsSoundSwitch = null;
    target.messageSwitch = null;
    target.ttsDistanceView = null;
    target.ttsTimeView = null;
  }
}
