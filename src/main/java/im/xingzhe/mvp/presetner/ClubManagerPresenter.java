/*
 * Shows a club's member list on which the user can make members managers or remove them.
 * refreshView prunes the model before the base class redraws. addManager and removeManager follow
 * the same path: show a loading dialog, call ClubPresenter.clubManage with 0 or 1 as the first
 * argument, and handle the reply on the main thread. On success the presenter posts a club event,
 * tells the view, removes the member from the shared model and redraws. On failure it dismisses
 * the dialog and shows a toast.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.workout.ClubMemberContract;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.club.MemberFilter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ClubManagerPresenter extends MemberListPresenter {


    /**
     * Same object as the view handed to the base class, kept with its narrower type so the manager
     * callbacks (isAddManager, onAddManager, onRemoveManager) can be reached.
     */
    private ClubMemberContract.ClubManagerView view4;

    public ClubManagerPresenter(ClubMemberContract.ClubManagerView view, int type, long clubId, MemberFilter filter) {
        super(view, type, clubId, false, filter);
        this.view4 = view;
    }

    @Override
    protected void refreshView() {
        // model can be null before the list has loaded. Pruning runs only in add-manager mode,
        // where members of level 1 and level 0 are taken out of the model.
        if (model != null && view4.isAddManager()) {
            model.removeMemberByLevel(1);
            model.removeMemberByLevel(0);
        }
        // Called after pruning so the base refresh works on the reduced model.
        super.refreshView();
    }

    public void addManager(final MemberV4 member){

        // The dialog stays up until onNext or onError dismisses it. onCompleted does nothing.
        view4.showLoadingDialog("", true, null);
        ClubPresenter.getInstance()
                .clubManage(0, clubId, member.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view4 != null) {
                            view4.dismissLoadingDialog();
                            String msg = e.getMessage();
                            // An ApiException's message is shown as it is. Any other error gets
                            // the generic add-failed text instead.
                            if (e instanceof NetSubscribe.ApiException) {
                                view4.toast(msg);
                            } else {
                                view4.toast(R.string.club_manager_add_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (view4 != null) {
                            // Event 9 carries the added member. The remove path posts event 10
                            // with no member.
                            ClubPresenter.postClubEvent(9, clubId, member);
                            view4.toast(R.string.club_manager_add_successful);
                            view4.onAddManager(member);

                            // The member leaves the local list once the server accepts, so the
                            // list is redrawn without them and no reload is needed.
                            model.removeMemberById(member.getId());
                            view4.dismissLoadingDialog();
                            view4.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Mirrors addManager, passing 1 to clubManage and using the remove strings. Its success path
     * also drops the member from the model before notifying the view.
     */
    public void removeManager(final MemberV4 member){
        view4.showLoadingDialog("", true, null);
        ClubPresenter.getInstance()
                .clubManage(1, clubId, member.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view4 != null) {
                            view4.dismissLoadingDialog();
                            String msg = e.getMessage();
                            if (e instanceof NetSubscribe.ApiException) {
                                view4.toast(msg);
                            } else {
                                view4.toast(R.string.club_manager_remove_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (view4 != null) {
                            ClubPresenter.postClubEvent(10, clubId, null);
                            view4.toast(R.string.club_manager_remove_successful);
                            view4.onRemoveManager(member);

                            model.removeMemberById(member.getId());
                            view4.dismissLoadingDialog();
                            view4.notifyDataSetChanged();
                        }
                    }
                });
    }
}
