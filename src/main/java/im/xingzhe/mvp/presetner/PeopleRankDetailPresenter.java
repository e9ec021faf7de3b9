/*
 * Loads a paged people ranking for a view. A pull-down resets the page to zero, and each batch
 * goes to the view together with the page index it came from. The page moves forward only when a
 * full batch of LIMIT rows arrives, so a short batch keeps the next load on the same page.
 */
package im.xingzhe.mvp.presetner;

import android.util.Log;

import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.mvp.model.PeopleRankDetailModel;
import im.xingzhe.mvp.model.i.IPeopleRankDetailModel;
import im.xingzhe.mvp.presetner.i.IPeolpleRankDetailPresenter;
import im.xingzhe.mvp.view.i.IPeopleRankDetailView;

import java.util.List;

import rx.Subscriber;

public class PeopleRankDetailPresenter implements IPeolpleRankDetailPresenter{
    private IPeopleRankDetailModel peoleRankDetailModel;
    private IPeopleRankDetailView peopleRankDetailView;
    /**
     * Page index shared across loadDate calls; it is reset only by a pull-down and raised only in
     * onNext.
     */
    private int page=0;
    /**
     * Sent to the model as the batch size, and also the threshold that decides whether another
     * page exists.
     */
    public static final int LIMIT=20;
    public PeopleRankDetailPresenter(IPeopleRankDetailView view){
        peoleRankDetailModel=new PeopleRankDetailModel();
        peopleRankDetailView=view;
    }
    @Override
    public void loadDate(boolean bPullDown,int timetype,int areaid,int areatype,int sporttype) {
        Log.d("hh","loadDate bPullDown = "+bPullDown);
        if(bPullDown){
            page = 0;
        }
        peoleRankDetailModel.loadData(timetype,areaid,areatype,sporttype,LIMIT, page, new Subscriber<List<RankUserDetail>>() {
            @Override
            public void onCompleted() {
                // stopRefresh is called in all three callbacks, so the refresh indicator stops on
                // success and on error alike.
                peopleRankDetailView.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                peopleRankDetailView.stopRefresh();
            }

            @Override
            public void onNext(List<RankUserDetail> rankUserDetails) {
                peopleRankDetailView.stopRefresh();
                // The view gets the page index before the increment below. A first load returns 20
                // rows: the view gets page 0 and page becomes 1. If it returns 15 rows, page stays
                // 0 and the next load asks for page 0 again.
                peopleRankDetailView.onRefreshUpdate(rankUserDetails,page);
                if(rankUserDetails.size()>=LIMIT){
                    page++;
                    Log.d("hh","OnNext page = "+page);
                }

            }
        });

    }
}
