/*
 * Links each club honor screen to the shared ClubHonorModel and passes results back to that
 * screen. Each constructor fills one view field and one model field, so an instance serves one
 * screen, and only the request method that matches its constructor may be called; the others would
 * dereference a null field. Results arrive on the main thread and go to the view in onNext, and
 * either completion or error closes the progress dialog.
 */
package im.xingzhe.activity.clubHonor.presenter;

import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorWallBean;
import im.xingzhe.activity.clubHonor.model.ClubHonorModel;

import java.util.List;

import rx.Subscriber;

import im.xingzhe.activity.clubHonor.view.ClubHonorHistoryView;
import im.xingzhe.activity.clubHonor.view.ClubHonorMonthView;
import im.xingzhe.activity.clubHonor.view.ClubHonorWallView;

public class ClubHonorPresenter{

    /**
     * All three model fields point at the same singleton; which one is set shows which screen this
     * instance serves.
     */
    private ClubHonorModel wallModel;

    ClubHonorModel monthModel;

    private ClubHonorModel historyModel;

    private ClubHonorWallView wallView;

    ClubHonorMonthView monthView;

    private ClubHonorHistoryView historyView;

    public ClubHonorPresenter(ClubHonorWallView honorView){
        this.wallView = honorView;
        this.wallModel = ClubHonorModel.getInstance();
    }

    public ClubHonorPresenter(ClubHonorMonthView clubHonorMonthView) {
        this.monthView = clubHonorMonthView;
        this.monthModel = ClubHonorModel.getInstance();
    }

    public ClubHonorPresenter(ClubHonorHistoryView clubHonorHistoryView) {
        this.historyView = clubHonorHistoryView;
        this.historyModel = ClubHonorModel.getInstance();
    }

    /**
     * This request and the monthly one only close the progress dialog; neither opens it.
     */
    public void requestClubHonorHistory(long clubId) {
        historyModel.requestClubHonorHistory(clubId, new Subscriber<List<ClubHonorHistoryBean>>() {

            @Override
            public void onCompleted() {
                historyView.closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                historyView.closeProgressDialog();
            }

            @Override
            public void onNext(List<ClubHonorHistoryBean> clubHonorHistoryBeen) {
                historyView.refreshData(clubHonorHistoryBeen);
            }
        });
    }

    public void requestClubHonorMonth(long clubId){
        monthModel.requestMonthHonorData(clubId, new Subscriber<ClubHonorMonthBean>() {
            @Override
            public void onCompleted() {
                monthView.closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                monthView.closeProgressDialog();
            }

            @Override
            public void onNext(ClubHonorMonthBean clubHonorMonthBean) {
                monthView.refreshData(clubHonorMonthBean);
            }
        });
    }

    public void requestClubHonorWall(long clubId){
        // The dialog is opened before the request starts, and both onCompleted and onError close
        // it again; a null bean from a failed parse is still passed to refreshView.
        wallView.openProgressDialog();
        wallModel.requestClubHonorWall(clubId, new Subscriber<ClubHonorWallBean>() {
            @Override
            public void onCompleted() {
                wallView.closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                wallView.closeProgressDialog();
            }

            @Override
            public void onNext(ClubHonorWallBean clubHonorWallBean) {
                wallView.refreshView(clubHonorWallBean);
            }
        });
    }

}
