/*
 * Binds the fragment's refresh layout and ranking list to their views by id, and nulls both fields
 * again in reset. findRequiredView fails when a view is absent, naming the field in its message.
 */
package im.xingzhe.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ClubRankingFragmentV4$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClubRankingFragmentV4 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (PtrFrameLayout) view;
    view = finder.findRequiredView(source, R.id.rv_club_ranking, "field 'mClubListView'");
    target.mClubListView = (RecyclerView) view;
  }

  public static void reset(ClubRankingFragmentV4 target) {
    target.mRefreshLayout = null;
    target.mClubListView = null;
  }
}
