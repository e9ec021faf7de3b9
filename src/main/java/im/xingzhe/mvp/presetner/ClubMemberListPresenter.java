/*
 * Presenter for a club member list that builds one ClubMemberModel in its constructor and answers
 * the view's count and position queries through it. It subscribes to the model's Observables on
 * the Android main thread and then tells the view to redraw and end its refresh and load-more
 * indicators. requestMemberList and nextPage store their subscription in one shared field, so each
 * call replaces the previous one. After unbind, the view is null and any callback that checks it
 * does no view work.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberViews;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.club.MemberFilter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 简单分页，下拉刷新
 */
public class ClubMemberListPresenter {
    /** 网络请求订阅器 */
    private Subscription mReqeustSubscription;
    /** 是否是显示车队的成员，否则显示俱乐部 */
    protected boolean mIsMainTeam;
    /** 排序方式 */
    protected int mOrderType;
    /** 俱乐部ID */
    protected long mClubId;
    /** 模型层 */
    protected ClubMemberModel mModel;
    /** ISortedMemberList内部可能为空，必须判断 */
    private IMemberViews.ISortedMemberList mView;

    /**
     * The model gets the same club id, order type, team flag and filter, so these fields always
     * match it; no data is loaded until requestMemberList or nextPage runs.
     */
    public ClubMemberListPresenter(IMemberViews.ISortedMemberList view, int orderType,
                                   long clubId, boolean isMainTeam, MemberFilter filter) {
        mView = view;
        mClubId = clubId;
        mOrderType = orderType;
        mIsMainTeam = isMainTeam;

        mModel = new ClubMemberModel(clubId, orderType, isMainTeam, filter);
    }

    /**
     * These accessors return null or 0 when there is no model, so an adapter can ask for counts
     * and rows before any data has arrived.
     */
    public MemberV4 getCaptain() {
        return mModel != null ? mModel.getCaptain() : null;
    }

    public MemberV4 getMine() {
        return mModel != null ? mModel.getMine() : null;
    }

    public int getManagerCount() {
        return mModel != null ? mModel.getManagerCount() : 0;
    }

    public int getMemberCount() {
        return mModel != null ? mModel.getMemberCount() : 0;
    }

    /**
     * Positions index the admin list, which the model keeps sorted by hots with the highest first;
     * a position past the end gives null.
     */
    public MemberV4 getManager(int position) {
        return mModel != null ? mModel.getManager(position) : null;
    }

    public MemberV4 getMember(int position) {
        return mModel != null ? mModel.getMember(position) : null;
    }

    /**
     * The view redraws only when the model matched the id as captain, current user, manager or
     * member, so an unknown id causes no refresh.
     */
    public void removeMemberById(long id) {
        if (mModel.removeMemberById(id)) {
            mView.notifyDataSetChanged();
        }
    }

    /**
     * 是否是空列表
     */
    public boolean isEmpty() {
        return mModel == null || mModel.isEmpty();
    }

    public boolean isMainTeam() {
        return mIsMainTeam;
    }

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Clicks reach the view only while it is bound; after unbind they are dropped.
     */
    public void onMemberClick(MemberV4 member) {
        if (mView != null) {
            mView.onMemberClick(member);
        }
    }

    public void onMemberLongClick(MemberV4 member) {
        if (mView != null) {
            mView.onMemberLongClick(member);
        }
    }

    /**
     * 更新用户数据
     */
    protected void updateMembers() {
        // The list is redrawn first and then both indicators are ended; callers reach this on the
        // main thread through observeOn.
        mView.notifyDataSetChanged();
        mView.refreshComplete();
        mView.loadComplete();
    }

    /** 下一页 */
    public void nextPage() {
        if (mModel != null) {
            // The model asks for the page after the last merged one and appends it. It merges
            // before this observer's onNext runs.
            mReqeustSubscription = mModel.nextPage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MemberContainer>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // The list is not redrawn here, but both indicators are still ended so
                            // the spinners do not hang.
                            if (mView != null) {
                                mView.refreshComplete();
                                mView.loadComplete();
                            }
                        }

                        @Override
                        public void onNext(MemberContainer memberContainer) {
                            // The field is null when this is the first request and the Observable
                            // emits before subscribe returns, so null is allowed here; otherwise
                            // the redraw is skipped once that subscription has been cancelled.
                            if (mView != null && (mReqeustSubscription == null
                                    || !mReqeustSubscription.isUnsubscribed())) {
                                updateMembers();
                            }
                        }
                    });
        }
    }

    /**
     * 请求用户数据
     */
    public void requestMemberList(final int page) {
        // Page 0 makes the model clear everything before it merges. For example,
        // requestMemberList(0) after page 3 was loaded resets the model to page 0, so the next
        // nextPage asks for page 1.
        mReqeustSubscription = mModel.requestMemberList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MemberContainer>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null ) {
                            mView.refreshComplete();
                            mView.loadComplete();
                        }
                    }

                    @Override
                    public void onNext(MemberContainer container) {
                        if (mView != null && (mReqeustSubscription == null
                                || !mReqeustSubscription.isUnsubscribed())) {
                            updateMembers();
                        }
                    }
                });
    }

    /**
     * 踢出俱乐部
     */
    public void deleteMember(final MemberV4 memberV4) {
        if (mModel == null) {
            return;
        }
        // The dialog is shown before the request; both onError and onNext dismiss it.
        mView.showLoadingDialog("", true, null);
        mModel.deleteMember(memberV4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.toast(R.string.toast_delete_failed);
                            mView.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (mView != null) {
                            // The model has already taken the member out of its manager and member
                            // lists in doOnNext, so this redraw shows the list without them.
                            mView.dismissLoadingDialog();
                            mView.toast(R.string.toast_delete_successful);
                            mView.notifyDataSetChanged();

                            //通知把用户从关注列表里删除
                            BusProvider.getInstance().post(memberV4);
                        }
                    }
                });
    }
    /**
     * 解除绑定，View和Subscription全部置为null，备用。
     */
    public void unbind() {
        // Only the latest list request is cancelled. Delete requests are not stored, so they still
        // finish, but their callbacks skip view work once mView is null.
        if (mReqeustSubscription != null && !mReqeustSubscription.isUnsubscribed()) {
            mReqeustSubscription.unsubscribe();
        }
        mReqeustSubscription = null;
        mView = null;
    }
    
}
