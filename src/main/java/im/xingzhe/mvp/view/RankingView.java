package im.xingzhe.mvp.view;

import im.xingzhe.model.json.RankType;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

/**
 * The views of the ranking screen's two parts (fragment/PersonalRankingListFragment and
 * fragment/ClubRankingListFragment), each driven by its presenter (mvp.presenter).
 */
public interface RankingView<P> {

    void startRefresh();

    void stopRefresh();

    void setPresenter(P presenter);

    interface PersonalRankingView<P> extends RankingView<P> {

        void showRankTypes(List<RankType> rankTypes);

        void showSegments(List<TrackSegment> trackSegments);
    }

    interface ClubRankingView<P> extends RankingView<P> {

        void showClubRankTypes(List<RankType> rankTypes);
    }
}
