/*
 * Loads the club ranking list page by page and hands each page to the view. A refresh resets the
 * page counter to 0. The counter moves on only after a full page arrives, so it also marks when no
 * further pages remain.
 */
package im.xingzhe.mvp.presetner;

import app.contract.ClubRefreshView;
import app.service.api.ClubListService;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.model.ClubRankDetailModel;
import im.xingzhe.mvp.presetner.workout.ListDataPresenter;

import java.util.List;

import rx.Subscriber;

/**
 * Desc: 圈旗下详情列表
 */

public class ClubRankDetailPresenterImpl implements ListDataPresenter {
    private ClubListService model;

    private ClubRefreshView view;

    /**
     * Zero-based index of the next page to request. It persists between calls so that a
     * non-refresh load continues where the last one stopped.
     */
    private int currentPage;

    private static final int PAGE_SIZE = 20;

    public ClubRankDetailPresenterImpl(ClubRefreshView clubRankDetailView) {
        this.view = clubRankDetailView;
        this.model = new ClubRankDetailModel();
    }

    @Override
    public void loadData(boolean isRefresh, long teamId, int rankType, int areaId) {
        if (isRefresh) {
            currentPage = 0;
        }

        // The view gets currentPage before it is incremented, so it receives the index of the page
        // it was sent. With 20 items on page 0, the view sees 0 and the counter becomes 1. With 12
        // items it stays at 0, and the next load asks for page 0 again.
        model.loadData(teamId, rankType, areaId, currentPage, PAGE_SIZE, new Subscriber<List<ClubV4>>() {
            @Override
            public void onCompleted() {
                view.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the refresh indicator stops. currentPage is left unchanged, so
                // retrying requests the same page.
                view.stopRefresh();
            }

            @Override
            public void onNext(List<ClubV4> clubV4s) {
                view.stopRefresh();
                view.onRefreshUpdate(clubV4s, currentPage);
                if (clubV4s.size() >= PAGE_SIZE) {
                    currentPage++;
                }
            }
        });
    }
}
