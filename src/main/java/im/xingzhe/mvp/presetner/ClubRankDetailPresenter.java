/*
 * Loads a paged club ranking for a view. A pull-down resets page to 0, and each load requests
 * LIMIT items for that page. On any outcome the refresh indicator stops, and on data the list is
 * handed to the view together with the page it was loaded for.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.model.ClubRankDetailModel;
import im.xingzhe.mvp.model.i.IClubRankDetailModel;
import im.xingzhe.mvp.presetner.i.IClubRankDetailPresenter;
import im.xingzhe.mvp.view.i.IClubRankDetailView;

import java.util.List;

import rx.Subscriber;

public class ClubRankDetailPresenter implements IClubRankDetailPresenter {
    private static final int LIMIT = 20;
    private IClubRankDetailView clubRankDetailView;
    private IClubRankDetailModel clubRankDetailModel;
    private int page;

    public ClubRankDetailPresenter(IClubRankDetailView view) {
        clubRankDetailView = view;
        clubRankDetailModel = new ClubRankDetailModel();
    }

    @Override
    public void loadData(final boolean bPullDown, long teamId, int rankType, int areaId) {
        if (bPullDown) {
            page = 0;
        }
        clubRankDetailModel.loadData(teamId, rankType, areaId, page, LIMIT, new Subscriber<List<ClubV4>>() {
            @Override
            public void onCompleted() {
                clubRankDetailView.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                clubRankDetailView.stopRefresh();
            }

            @Override
            public void onNext(List<ClubV4> clubV4s) {
                clubRankDetailView.stopRefresh();
                clubRankDetailView.onRefreshUpdate(clubV4s, page);
                // The page moves forward only when a full page came back. For example, 20 items
                // move page from 0 to 1, while 7 items keep it at 0, so the next load asks for the
                // same page again.
                if (clubV4s.size() >= LIMIT) {
                    page++;
                }
            }
        });
    }
}
