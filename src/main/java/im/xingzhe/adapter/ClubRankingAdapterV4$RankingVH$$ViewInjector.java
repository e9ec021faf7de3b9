/*
 * Binds the eight views of a club ranking row, found by resource id in the given source, to the
 * matching fields of a RankingVH, and clears those fields again. ButterKnife.inject in the
 * holder's constructor runs inject, so every field is set before the constructor hides clubId.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class ClubRankingAdapterV4$RankingVH$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here, naming the
   * field, instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final ClubRankingAdapterV4.RankingVH target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_group_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_club_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_club_ranking, "field 'rankingView'");
    target.rankingView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'distanceView'");
    target.distanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'memberCountView'");
    target.memberCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_club_avatar, "field 'photoView'");
    target.photoView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_city, "field 'cityView'");
    target.cityView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_club_id, "field 'clubId'");
    target.clubId = (TextView) view;
  }

  /**
   * Drops all eight view references, in the order inject set them.
   */
  public static void reset(ClubRankingAdapterV4.RankingVH target) {
    target.titleView = null;
    target.nameView = null;
    target.rankingView = null;
    target.distanceView = null;
    target.memberCountView = null;
    target.photoView = null;
    target.cityView = null;
    target.clubId = null;
  }
}
