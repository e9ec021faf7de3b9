/*
 * Lets a club screen promote members to manager or demote managers, building on the inherited
 * member list. Each action shows a loading dialog, asks ClubPresenter.clubManage to apply an
 * operation code to the member in this club, and handles the reply on the main thread. On success
 * it posts a club event, reports to the view, drops the member from the model list and redraws. In
 * add mode, updateMembers strips members at levels 1 and 0 before the base class refreshes the
 * list.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberViews;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.club.MemberFilter;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ClubEditManagerPresenter extends ClubMemberListPresenter {

    /**
     * Same object passed to the superclass, kept here under the narrower type so manager-specific
     * callbacks are reachable.
     */
    private IMemberViews.IEditManagerView mView;

    public ClubEditManagerPresenter(IMemberViews.IEditManagerView view, int type
            , long clubId, MemberFilter memberFilter){
        super(view, type, clubId, false, memberFilter);
        mView = view;
    }

    @Override
    protected void updateMembers(){
        // Levels are removed before super.updateMembers so the base refresh works on the already
        // filtered model.
        if (mModel != null && mView.isAddManager()) {
            mModel.removeMemberByLevel(1);
            mModel.removeMemberByLevel(0);
        }
        super.updateMembers();
    }


    public void addManager(final MemberV4 member) {
         // Every onError and onNext path that has a view dismisses this dialog.
         mView.showLoadingDialog("", true, null);
        // Operation code 0 is sent for adding a manager; removeManager sends 1 through the same
        // call.
        Observable<String> observable = ClubPresenter.getInstance().clubManage(0,
                mClubId, member.getId());
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            // 记录失败原因
                            String clubMsg = e.getMessage();

                            // API errors show the server's message; any other failure falls back
                            // to the generic add-failed string.
                            if (e instanceof NetSubscribe.ApiException) {
                                mView.toast(clubMsg);
                            } else {
                                mView.toast(R.string.club_manager_add_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (mView != null) {
                            // Event code 9 carries the promoted member, while removal posts code
                            // 10 with no member.
                            ClubPresenter.postClubEvent(9, mClubId, member);

                            mView.toast(R.string.club_manager_add_successful);
                            mView.onAddManager(member);
                            // Removing by id keeps the list in step with the view's onAddManager
                            // update before notifyDataSetChanged redraws it.
                            mModel.removeMemberById(member.getId());
                            mView.dismissLoadingDialog();
                            mView.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void removeManager(final MemberV4 member) {
         mView.showLoadingDialog("", true, null);
        Observable<String> observable = ClubPresenter.getInstance().clubManage(1,
                mClubId, member.getId());
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.dismissLoadingDialog();
                            // 记录失败原因
                            String clubMsg = e.getMessage();

                            // Same error handling as addManager, with the remove-failed string as
                            // the fallback.
                            if (e instanceof NetSubscribe.ApiException) {
                                mView.toast(clubMsg);
                            } else {
                                mView.toast(R.string.club_manager_remove_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (mView != null) {
                            ClubPresenter.postClubEvent(10, mClubId, null);

                            mView.toast(R.string.club_manager_remove_successful);
                            mView.onRemoveManager(member);
                            // The demoted member is dropped from this screen's list by id, then
                            // the dialog closes and the list is redrawn.
                            mModel.removeMemberById(member.getId());
                            mView.dismissLoadingDialog();
                            mView.notifyDataSetChanged();
                        }
                    }
                });
    }
}
