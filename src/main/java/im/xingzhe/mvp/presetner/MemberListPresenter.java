/*
 * Presents a club's member list (captain, managers and regular members) from a ClubMemberList
 * model to a ClubMemberView. requestMemberList and nextPage load pages through the model on the
 * main thread and redraw only while the latest subscription is still active. deleteMember removes
 * a member and posts it on the event bus. unbind cancels the pending load and drops the view,
 * after which the callbacks that check the view do nothing. The read accessors forward to the
 * model and fall back to null, 0 or empty when it is null.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.workout.ClubMemberContract.ClubMemberView;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.club.MemberFilter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MemberListPresenter {
    private ClubMemberView view;
    /**
     * Holds the most recent page load, so that unbind can cancel it.
     */
    private Subscription subscription;

    protected ClubMemberList model;
    protected long clubId;
    protected int orderType;
    protected boolean mainTeam;


    public MemberListPresenter(ClubMemberView mView, int orderType, long clubId, boolean isMainTeam, MemberFilter filter) {
        view = mView;
        this.clubId = clubId;
        this.orderType = orderType;
        this.mainTeam = isMainTeam;
        // The filter reaches only the model, while clubId, orderType and mainTeam are also kept
        // here for the getters.
        this.model = new ClubMemberList(clubId, orderType, isMainTeam, filter);
    }

    /**
     * A data change ends both the pull-to-refresh and the load-more indicators.
     */
    protected void refreshView() {
        view.notifyDataSetChanged();
        view.refreshComplete();
        view.loadComplete();
    }

    public void deleteMember(final MemberV4 member) {
        if (model == null) {
            return;
        }

        // A blocking loading dialog stays up until the delete succeeds or fails.
        view.showLoadingDialog("", true, null);
        model.deleteMember(member).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.toast(R.string.toast_delete_failed);
                            view.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null) {
                            view.dismissLoadingDialog();
                            view.toast(R.string.toast_delete_successful);
                            view.notifyDataSetChanged();
                            // The deleted member is posted on the shared bus so subscribers
                            // elsewhere can react. This happens only after the delete succeeds and
                            // while the view is bound.
                            BusProvider.getInstance().post(member);
                        }
                    }
                });
    }

    public MemberV4 getCaptain() {
        if (model != null) {
            return model.getCaptain();
        }

        return null;
    }

    public MemberV4 getManager(int pos) {
        if (model != null) {
            return model.getManager(pos);
        }

        return null;
    }

    public int getManagerCount() {
        if (model != null) {
            return model.getManagerCount();
        }

        return 0;
    }

    public MemberV4 getMember(int pos) {
        if (model != null) {
            return model.getMember(pos);
        }

        return null;
    }

    public int getMemberCount() {
        if (model != null) {
            return model.getMemberCount();
        }

        return 0;
    }

    public MemberV4 getMine() {
        if (model != null) {
            return model.getMine();
        }

        return null;
    }

    public int getOrderType() {
        return orderType;
    }

    public boolean isEmpty() {
        if (model != null) {
            return model.isEmpty();
        }

        return true;
    }

    public boolean isMainTeam() {
        return mainTeam;
    }

    public void nextPage() {
        if (model != null) {
            subscription = model.nextPage().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MemberContainer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only the indicators stop. The list keeps its data and no
                            // message is shown.
                            if (view != null) {
                                view.refreshComplete();
                                view.loadComplete();
                            }
                        }

                        @Override
                        public void onNext(MemberContainer memberV4s) {
                            // The subscription check skips the redraw once unbind has cancelled
                            // the load. The subscription is null only if the result arrives before
                            // the subscribe call has returned.
                            if (view != null && (subscription == null || !subscription.isUnsubscribed())) {
                                refreshView();
                            }
                        }
                    });
        }
    }

    public void onMemberClick(MemberV4 member) {
        if (view != null) {
            view.onMemberClick(member);
        }
    }

    public void onMemberLongClick(MemberV4 member) {
        if (view != null) {
            view.onMemberLongClick(member);
        }
    }

    /**
     * Requires a model and a bound view. The view is notified only when the model actually removed
     * a member.
     */
    public void removeMemberById(long id) {
        if(model.removeMemberById(id)){
            view.notifyDataSetChanged();
        }
    }

    /**
     * firstPage is passed straight to the model.
     */
    public void requestMemberList(int firstPage) {
        subscription = model.requestMemberList(firstPage).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MemberContainer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.refreshComplete();
                            view.loadComplete();
                        }
                    }

                    @Override
                    public void onNext(MemberContainer memberV4s) {
                        if (view != null && (subscription == null || !subscription.isUnsubscribed())) {
                            refreshView();
                        }
                    }
                });

    }

    /**
     * Any callback that still arrives after this sees a null view and does nothing.
     */
    public void unbind() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
        view = null;
    }
}
