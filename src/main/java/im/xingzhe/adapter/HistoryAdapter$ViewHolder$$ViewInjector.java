/*
 * Binds the six view fields of a history row holder and clears them again. inject looks up each id
 * with findRequiredView, casts it to the field's type and stores it, failing with the quoted field
 * name if an id is missing. reset nulls the same six fields, and no listeners are attached.
 */
package im.xingzhe.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class HistoryAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, HistoryAdapter.ViewHolder target, Object source) {
    target.dayView = (TextView) finder.findRequiredView(source, R.id.dayView, "field 'dayView'");
    target.timeView = (TextView) finder.findRequiredView(source, R.id.timeView, "field 'timeView'");
    target.photoView = (ImageView) finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.durationView = (TextView) finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.distanceView = (TextView) finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.descriptionView = (TextView) finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
  }

  public static void reset(HistoryAdapter.ViewHolder target) {
    target.dayView = null;
    target.timeView = null;
    target.photoView = null;
    target.durationView = null;
    target.distanceView = null;
    target.descriptionView = null;
  }
}
