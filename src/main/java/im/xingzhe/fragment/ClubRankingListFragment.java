/*
 * Shows the club part of the ranking screen as a pull-to-refresh page holding a two-column grid of
 * rank types. A pull, or the automatic refresh posted once the view is created, calls the
 * presenter's refresh. The presenter then fills the grid through showClubRankTypes, which also
 * ends the refresh, or drives the spinner through startRefresh and stopRefresh. setPresenter must
 * run before the first refresh begins, since onRefreshBegin calls the presenter without a null
 * check.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.mvp.presenter.ClubRankingPresenter;
import im.xingzhe.mvp.view.RankingView;
import im.xingzhe.model.json.RankType;
import im.xingzhe.util.DimenUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * <p>榜单，俱乐部部分</p>
 */
public class ClubRankingListFragment extends BaseViewFragment implements RankingView.ClubRankingView<ClubRankingPresenter> {

    private static final String TAG = "ranking_list";
    private ClubRankingPresenter presenter;
    protected PtrFrameLayout refreshLayout;
    private ViewGroup rootLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the personal fragment; this class touches only its rank grid and
        // refresh view.
        return inflater.inflate(R.layout.fragment_preseonal_ranking_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootLayout = (ViewGroup) view.findViewById(R.id.ct_ranking_list_root);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.rankinglist_refresh);

        // BikeHeader is registered both as the header view and as a UI handler, so it is drawn in
        // the header and follows the pull.
        final BikeHeader header = new BikeHeader(view.getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }
        });

        // autoRefresh is posted so it runs after this view has been attached and laid out, not
        // during onViewCreated.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }


    @Override
    public void showClubRankTypes(List<RankType> rankTypes) {
        // Rebuilds the grid from scratch with two items per row, a 1dp vertical divider between
        // the two items of a row and a 1dp horizontal divider between rows. With three items, item
        // 0 starts row one and item 1 follows a divider in that row. Item 2 follows a horizontal
        // divider in a new row where, alone with weight 1, it takes the full width. An empty list
        // leaves the layout visible but empty, and the refresh still completes.
        ViewGroup rankLayout = (ViewGroup) rootLayout.findViewById(R.id.ct_ranking_item);
        rankLayout.setVisibility(View.VISIBLE);
        rankLayout.removeAllViews();

        LinearLayout rowLayout = null;
        for (int i = 0; i < rankTypes.size(); i++) {

            if (i % 2 == 0) {

                if (i != 0) {
                    View divider = new View(getContext());
                    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(getContext(), 1.0F)));
                    divider.setBackgroundResource(R.color.line_light_grey_color);
                    rankLayout.addView(divider);
                }

                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rankLayout.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            } else {
                View divider = new View(getContext());
                divider.setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(getContext(), 1.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                divider.setBackgroundResource(R.color.line_light_grey_color);
                rowLayout.addView(divider);
            }

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            View rankItem = buildRankItem(rowLayout, rankTypes.get(i));
            rowLayout.addView(rankItem);

        }

        refreshLayout.refreshComplete();

    }

    private View buildRankItem(ViewGroup parent, RankType rankType) {
        // Inflated with the row as parent but not attached, so the caller adds it; club items
        // always show the month icon and hide the number.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ranking_grid, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.iv_ranking_img);
        TextView title = (TextView) view.findViewById(R.id.tv_ranking_title);
        TextView num = (TextView) view.findViewById(R.id.tv_ranking_num);

        img.setImageResource(R.drawable.ic_rankinglist_month);
        title.setText(rankType.getName());
        num.setVisibility(View.GONE);


        if (parent instanceof LinearLayout) {
            // Zero width with weight 1 makes the items in a row split its width evenly after the
            // 1dp divider; the height is fixed at 80dp.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(getContext(), 80.0F), 1.0F));
        }

        return view;
    }


    @Override
    public void startRefresh() {
        // Starts the pull animation, which also runs onRefreshBegin and so the presenter's
        // refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void setPresenter(ClubRankingPresenter clubRankingPresenter) {
        this.presenter = clubRankingPresenter;
    }
}
