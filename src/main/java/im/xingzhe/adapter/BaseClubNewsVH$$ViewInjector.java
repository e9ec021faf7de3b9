/*
 * Fills the eight shared views of a BaseClubNewsVH from the inflated card and clears them on
 * reset. ActivityVH$$ViewInjector and AnnouncementVH$$ViewInjector call inject and reset here
 * before handling their own fields, so the base fields are set first and cleared first.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class BaseClubNewsVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseClubNewsVH target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, so every news layout must contain all eight
    // base views. Each cast also fixes the widget type, e.g. tv_delete must be a TextView.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar'");
    target.avatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_club_dy_type, "field 'type'");
    target.type = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_news_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.ib_comment, "field 'comment'");
    // ib_comment is stored without a cast, so its widget can be any View type, matching the plain
    // View field in BaseClubNewsVH.
    target.comment = view;
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'delete'");
    target.delete = (TextView) view;
    view = finder.findRequiredView(source, R.id.ct_comment, "field 'commentList'");
    target.commentList = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.ct_content, "field 'contentContainer'");
    target.contentContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.news_time, "field 'timeView'");
    target.timeView = (TextView) view;
  }

  public static void reset(BaseClubNewsVH target) {
    // reset only drops the field references, while listeners and tags set during bind stay on the
    // views themselves.
    target.avatar = null;
    target.type = null;
    target.title = null;
    target.comment = null;
    target.delete = null;
    target.commentList = null;
    target.contentContainer = null;
    target.timeView = null;
  }
}
