package im.xingzhe.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class SportBiciActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SportBiciActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_stop_sport, "field 'stopBtn' and method 'stopSport'");
    target.stopBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.stopSport();
        }
      });
    view = finder.findRequiredView(source, R.id.speedView, "field 'speedView'");
    target.speedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.calorieView, "field 'calorieView'");
    target.calorieView = (TextView) view;
    view = finder.findRequiredView(source, R.id.avgSpeedView, "field 'avgSpeedView'");
    target.avgSpeedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.maxSpeedView, "field 'maxSpeedView'");
    target.maxSpeedView = (TextView) view;
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.altitudeView, "field 'altitudeView'");
    target.altitudeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.elevationGainView, "field 'elevationGainView'");
    target.elevationGainView = (TextView) view;
    view = finder.findRequiredView(source, R.id.gradeView, "field 'gradeView'");
    target.gradeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.cadence_view, "field 'cadenceView'");
    target.cadenceView = (TextView) view;
  }

  public static void reset(SportBiciActivity target) {
    target.stopBtn = null;
    target.speedView = null;
    target.distanceView = null;
    target.calorieView = null;
    target.avgSpeedView = null;
    target.maxSpeedView = null;
    target.durationView = null;
    target.altitudeView = null;
    target.elevationGainView = null;
    target.gradeView = null;
    target.cadenceView = null;
  }
}
