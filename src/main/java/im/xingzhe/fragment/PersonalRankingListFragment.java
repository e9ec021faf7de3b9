/*
 * Shows the personal part of the ranking screen: a pull-to-refresh page with a two-column grid of
 * rank types, each with the user's rank, and a list of track segments. A pull, or the refresh
 * posted once the view exists, calls the presenter's refresh. The presenter answers through
 * showRankTypes, which ends the refresh, and through showSegments, which does not, plus
 * startRefresh and stopRefresh. setPresenter must run before the first refresh, as onRefreshBegin
 * calls the presenter without a check. The segment section sits in a ViewStub that is inflated on
 * the first showSegments call.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.mvp.presenter.PersonalRankingPresenter;
import im.xingzhe.mvp.view.RankingView;
import im.xingzhe.model.json.RankType;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DimenUtil;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 榜单，个人部分。
 */
public class PersonalRankingListFragment extends BaseViewFragment implements RankingView.PersonalRankingView<PersonalRankingPresenter> {

    protected PersonalRankingPresenter presenter;
    protected PtrFrameLayout refreshLayout;
    private ViewGroup rootLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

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

        // Posted so the first refresh starts after this view has been attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }

    @Override
    public void showSegments(List<TrackSegment> trackSegments) {
        // The stub is found only before its first inflation, because inflating replaces it in the
        // hierarchy; later calls look the inflated section up by R.id.ct_segment_root instead.
        ViewStub matches = (ViewStub) rootLayout.findViewById(R.id.vs_club_rankings);
        View segmentRoot;
        if (matches == null) {
            segmentRoot = rootLayout.findViewById(R.id.ct_segment_root);
        } else {
            segmentRoot = matches.inflate();
        }

        segmentRoot.findViewById(R.id.ct_segment_more);

        ViewGroup segmentContainer = (ViewGroup) segmentRoot.findViewById(R.id.ct_segment_container);
        // Cleared on every call, so new data replaces the shown segments and is not appended to
        // them.
        segmentContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (TrackSegment ts : trackSegments) {
            View segment = inflater.inflate(R.layout.item_rankinglist_segment, segmentContainer, false);
            bindSegment(segment, ts);
            segmentContainer.addView(segment);

            // A 1dp divider follows each segment, the last one included, so n segments add 2n
            // child views.
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.line_light_grey_color);
            segmentContainer.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(getContext(), 1.0F));

        }

    }

    private void bindSegment(View view, TrackSegment trackSegment) {
        TextView title = (TextView) view.findViewById(R.id.tv_segment_title);
        TextView challenge = (TextView) view.findViewById(R.id.tv_segment_challenge);
        TextView ranking = (TextView) view.findViewById(R.id.tv_segment_ranking);
        TextView mileage = (TextView) view.findViewById(R.id.tv_segment_mileage);

        // Rank and distance go through String.valueOf; the challenge field shows the segment's
        // duration.
        title.setText(trackSegment.getDorrorixTitle());
        challenge.setText(trackSegment.getDuration());
        ranking.setText(String.valueOf(trackSegment.getRank()));
        mileage.setText(String.valueOf(trackSegment.getDistance()));

    }

    @Override
    public void showRankTypes(List<RankType> rankTypes) {
        // Uses the same two-per-row layout as the club grid: with five items the rows hold items
        // 0–1, 2–3 and 4, the last alone at full width. Unlike showSegments, this also completes
        // the pull refresh.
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
        // Unlike the club grid, the number view stays visible and shows the rank.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ranking_grid, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.iv_ranking_img);
        TextView title = (TextView) view.findViewById(R.id.tv_ranking_title);
        TextView num = (TextView) view.findViewById(R.id.tv_ranking_num);

        img.setImageResource(R.drawable.ic_rankinglist_month);
        title.setText(rankType.getName());
        int rank = rankType.getRank();
        // -1 means no rank
        if (rank != -1) {
            // For example a rank of 5 is shown as "5".
            num.setText(String.valueOf(rank));
        } else {
            num.setText("--");
        }


        if (parent instanceof LinearLayout) {
            // Zero width with weight 1 shares the row's width evenly between its items; the height
            // is fixed at 80dp.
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
    public void setPresenter(PersonalRankingPresenter personalRankingPresenter) {
        this.presenter = personalRankingPresenter;
    }
}
