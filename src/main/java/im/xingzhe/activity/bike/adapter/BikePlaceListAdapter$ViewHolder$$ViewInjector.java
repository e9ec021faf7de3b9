/*
 * Binds the seven views of a place list row to the holder's fields and nulls them on reset. inject
 * looks each view up by id through the finder, which fails when a required view is absent, and
 * casts it to the field's type; carDivideLine is bound as a TextView and tagView as
 * BikePlaceListTagView.
 */
package im.xingzhe.activity.bike.adapter;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class BikePlaceListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.adapter.BikePlaceListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.carIcon, "field 'carIcon'");
    target.carIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.carTitle, "field 'carTitle'");
    target.carTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.carAuthentication, "field 'carAuthentication'");
    target.carAuthentication = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.carGrade, "field 'carGrade'");
    target.carGrade = (android.widget.RatingBar) view;
    view = finder.findRequiredView(source, R.id.carDistance, "field 'carDistance'");
    target.carDistance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.carDivideLine, "field 'carDivideLine'");
    target.carDivideLine = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tagView, "field 'tagView'");
    target.tagView = (im.xingzhe.view.BikePlaceListTagView) view;
  }

  /**
   * Clears each field that inject set, releasing the row's views from the holder.
   */
  public static void reset(im.xingzhe.activity.bike.adapter.BikePlaceListAdapter.ViewHolder target) {
    target.carIcon = null;
    target.carTitle = null;
    target.carAuthentication = null;
    target.carGrade = null;
    target.carDistance = null;
    target.carDivideLine = null;
    target.tagView = null;
  }
}
