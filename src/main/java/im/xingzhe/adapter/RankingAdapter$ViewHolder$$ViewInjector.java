/*
 * Binds the nine views of a ranking row into RankingAdapter.ViewHolder by resource id, and clears
 * them again. inject looks up each id in source through ButterKnife's Finder and casts the result
 * to the field's type. findRequiredView fails with the given field description when the id is
 * absent from the layout, and a view of the wrong type fails at the cast. reset nulls the same
 * fields so the holder stops referencing the views.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.UserAvatarView;

public class RankingAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RankingAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.rankingView, "field 'rankingView'");
    target.rankingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceIcon, "field 'distanceIcon'");
    target.distanceIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.scoreView, "field 'scoreView'");
    target.scoreView = (TextView) view;
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = (UserAvatarView) view;
    view = finder.findRequiredView(source, R.id.genderContainer, "field 'genderContainer'");
    // genderContainer is typed as plain View, so no cast is needed.
    target.genderContainer = view;
    view = finder.findRequiredView(source, R.id.ageView, "field 'ageView'");
    target.ageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.genderView, "field 'genderView'");
    target.genderView = (ImageView) view;
  }

  public static void reset(RankingAdapter.ViewHolder target) {
    target.nameView = null;
    target.rankingView = null;
    target.distanceView = null;
    target.distanceIcon = null;
    target.scoreView = null;
    target.photoView = null;
    target.genderContainer = null;
    target.ageView = null;
    target.genderView = null;
  }
}
