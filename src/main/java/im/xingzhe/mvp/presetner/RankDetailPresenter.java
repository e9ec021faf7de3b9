/*
 * Loads ranking pages of LIMIT entries into a RankRefreshView, keeping the next page index in the
 * page field between calls. A pull-down resets it to 0, each page is reported with the index it
 * was loaded under, and the index moves forward only when the page came back full.
 */
package im.xingzhe.mvp.presetner;

import android.util.Log;

import app.contract.RankRefreshView;
import app.service.api.RankService;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.mvp.model.RankModel;
import im.xingzhe.mvp.presetner.workout.DateLoadPresenter;

import java.util.List;

import rx.Subscriber;

public class RankDetailPresenter implements DateLoadPresenter {
    private int page = 0;
    public static final int LIMIT = 20;

    private RankRefreshView view;
    private RankService model;

    public RankDetailPresenter(RankRefreshView view) {
        model = new RankModel();
        this.view = view;
    }

    @Override
    public void loadDate(final boolean bPullDown, int timeType, int areaId, int areaType, int sportType) {
        Log.d("hh", "loadDate bPullDown = " + bPullDown);
        if (bPullDown) {
            page = 0;
        }
        Subscriber<List<RankUserDetail>> subscriber = new Subscriber<List<RankUserDetail>>() {
            @Override
            public void onCompleted() {
                view.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                view.stopRefresh();
            }

            @Override
            public void onNext(List<RankUserDetail> rankUserDetails) {
                view.stopRefresh();

                view.onRefreshUpdate(rankUserDetails, page);
                // A short page leaves page unchanged, so the next load requests the same page
                // again; e.g. 20 rows at page 0 move it to 1, while 12 rows leave it at 0.
                if (rankUserDetails.size() >= LIMIT) {
                    page++;
                    Log.d("hh", "OnNext page = " + page);
                }
            }
        };

        // Sends LIMIT and the current page; stopRefresh is called on value, error and completion
        // alike.
        model.loadData(timeType, areaId, areaType, sportType, LIMIT, page, subscriber);
    }
}
