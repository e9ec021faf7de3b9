/*
 * Binds the four activity-card views of an ActivityVH and clears them again on reset. inject calls
 * BaseClubNewsVH$$ViewInjector first, so the shared header, comment and delete views are set
 * before these four. reset clears the base fields first as well.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class ActivityVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityVH target, Object source) {
    BaseClubNewsVH$$ViewInjector.inject(finder, target, source);
    View view;
    // Each lookup fails if the id is absent from the inflated card layout.
    view = finder.findRequiredView(source, R.id.tv_activity_club_id, "field 'clubId'");
    target.clubId = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_activity_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_activity_pic, "field 'pic'");
    target.pic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_activity_title, "field 'activityTitle'");
    target.activityTitle = (TextView) view;
  }

  public static void reset(ActivityVH target) {
    BaseClubNewsVH$$ViewInjector.reset(target);
    target.clubId = null;
    target.content = null;
    target.pic = null;
    target.activityTitle = null;
  }
}
