/*
 * Binds fourteen views of a member list row, found by resource id in the given source, to the
 * fields of a MemberAdapter.ViewHolder, and nulls them again in reset. Every lookup is required,
 * so the row layout has to contain each id, including the remove label, both title labels and
 * their container.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class MemberAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails on a missing id and names the field in its message. Each result is cast
   * to the field's widget type, so an id placed on a different widget class fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final MemberAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.genderView, "field 'genderView'");
    target.genderView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ageView, "field 'ageView'");
    target.ageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.captainView, "field 'captainView'");
    target.captainView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.scoreView, "field 'scoreView'");
    target.scoreView = (TextView) view;
    view = finder.findRequiredView(source, R.id.genderContainer, "field 'genderContainer'");
    target.genderContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rankingView, "field 'rankingView'");
    target.rankingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.distanceIcon, "field 'distanceIcon'");
    target.distanceIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_remove, "field 'remove'");
    target.remove = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_left, "field 'titleOnLeft'");
    target.titleOnLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'titleOnRight'");
    target.titleOnRight = (TextView) view;
    // The titles container is kept as a plain View, so no cast is made for it.
    view = finder.findRequiredView(source, R.id.ct_titles, "field 'titles'");
    target.titles = view;
  }

  /**
   * Clears all fourteen fields so the holder keeps no references to the row's views.
   */
  public static void reset(MemberAdapter.ViewHolder target) {
    target.photoView = null;
    target.nameView = null;
    target.distanceView = null;
    target.genderView = null;
    target.ageView = null;
    target.captainView = null;
    target.scoreView = null;
    target.genderContainer = null;
    target.rankingView = null;
    target.distanceIcon = null;
    target.remove = null;
    target.titleOnLeft = null;
    target.titleOnRight = null;
    target.titles = null;
  }
}
