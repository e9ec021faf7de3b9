package im.xingzhe.mvp.presenter;

import androidx.fragment.app.Fragment;

import im.xingzhe.fragment.ClubRankingListFragment;
import im.xingzhe.model.json.RankType;
import im.xingzhe.network.BiciHttpClient;

import java.util.List;

import rx.Subscriber;

/**
 * Presenter of the ranking screen's club part: the club ranking boards
 * (BiciHttpClient.requestClubRank). It creates its fragment.
 */
public class ClubRankingPresenter {

    private final ClubRankingListFragment fragment;

    public ClubRankingPresenter() {
        fragment = new ClubRankingListFragment();
        fragment.setPresenter(this);
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The screen's sport switch: the club boards don't depend on the sport type (the club rank list
     * request takes none), so nothing reloads.
     */
    public void setSportType(int sportType) {
    }

    /**
     * Called by the list's pull-to-refresh.
     */
    public void refresh() {
        PersonalRankingPresenter.loadRankTypes(BiciHttpClient.requestClubRank()).subscribe(new Subscriber<List<RankType>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fragment.stopRefresh();
            }

            @Override
            public void onNext(List<RankType> rankTypes) {
                fragment.showClubRankTypes(rankTypes);
            }
        });
    }
}
