/*
 * Keeps a club's members in memory as a captain, the current user, an admin list and a member
 * list. These are filled page by page from ClubPresenter.requestMemberList. Each emitted container
 * is merged by updateMembers inside doOnNext, so the data is already updated when a subscriber's
 * onNext runs. Page 0 clears all state before merging; later pages append. mPage records the last
 * merged page, and nextPage builds its request from that. The MemberFilter is applied to every
 * incoming list before it is stored.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.util.club.ClubUtils;
import im.xingzhe.util.club.MemberFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 简单分页，下拉刷新
 */
public class ClubMemberModel {
    /**
     * These are passed unchanged to every list request.
     */
    private long mClubId;
    private boolean mIsMainTeam;
    private int mOrderType;
    /** 当前页，第一页为0 */
    private int mPage;
    /** 教练组 */
    private MemberV4 mCaptain;
    /** 当前用户 */
    private MemberV4 mMine;
    /** 管理员列表 */
    private List<MemberV4> mManagers;
    /** 普通会员列表 */
    private List<MemberV4> mMembers;
    /** 显示帅哥，美女，全部的过滤器  */
    private MemberFilter mFilter;

    public ClubMemberModel(long clubId, int orderType, boolean isMainTeam,
                           MemberFilter filter) {
        mClubId = clubId;
        mOrderType = orderType;
        mIsMainTeam = isMainTeam;
        mFilter = filter;

        mManagers = new ArrayList<>();
        mMembers = new ArrayList<>();
    }

    public MemberV4 getCaptain() {
        return mCaptain;
    }

    public MemberV4 getMine() {
        return mMine;
    }

    public int getManagerCount() {
        return mManagers != null ? mManagers.size() : 0;
    }

    public int getMemberCount() {
        return mMembers != null ? mMembers.size() : 0;
    }

    public MemberV4 getManager(int position) {
        // Only the upper bound is checked; a position at or past the size gives null.
        return mManagers != null && position < mManagers.size() ?
                mManagers.get(position) : null;
    }

    public MemberV4 getMember(int position) {
        return mMembers != null && position < mMembers.size() ?
                mMembers.get(position) : null;
    }

    /**
     * 根据用户id删除用户
     */
    public boolean removeMemberById(long id) {
        // One id can be in several places at once, for example as the current user and in the
        // member list, so every place is cleared and true is returned if any of them matched.
        MemberV4 mine = null;
        if (mMine != null && mMine.getId() == id) {
            mine = mMine;
            mMine = null;
        }

        MemberV4 captain = null;
        if (mCaptain != null && mCaptain.getId() == id) {
            captain = mCaptain;
            mCaptain = null;
        }

        // A non-null result from removeById is treated as a match.
        MemberV4 admin = ClubUtils.removeById(mManagers, id);
        MemberV4 member = ClubUtils.removeById(mMembers, id);

        return mine != null || captain != null || member != null || admin != null;
    }

    /**
     * 根据身份类型删除用户
     */
    public void removeMemberByLevel(int level) {
        // This clears every place holding the given level and reports nothing back.
        if (mMine != null && mMine.getLevel() == level) {
            mMine = null;
        }
        if (mCaptain != null && mCaptain.getLevel() == level) {
            mCaptain = null;
        }
        ClubUtils.removeByLevel(mManagers, level);
        ClubUtils.removeByLevel(mMembers, level);
    }

    /**
     * 是否是空列表
     */
    public boolean isEmpty() {
        // Both lists are created in the constructor and are never reassigned in this class, so no
        // null check is needed.
        return mCaptain == null && mMine == null
                && mManagers.isEmpty() && mMembers.isEmpty();
    }

    public void clear() {
        mMembers.clear();
        mManagers.clear();
        mCaptain = null;
        mMine = null;
    }

    /**
     * 更新用户数据
     */
    private void updateMembers(MemberContainer container, int page) {
        // Clearing on page 0 makes a refresh replace the data instead of appending to it.
        if (page == 0) {
            clear();
        }
        List<MemberV4> admins = container.getAdmins();
        ClubUtils.removeByFilter(admins, mFilter);
        if (admins != null && !admins.isEmpty()) {
            // The first level-0 admin becomes the captain; if there is none, the previous captain
            // is kept. Level-0 entries are then removed so the captain is not listed a second
            // time.
            List<MemberV4> captains = ClubUtils.findMemberByLevel(admins, 0);
            mCaptain = captains != null && !captains.isEmpty() ? captains.get(0) : mCaptain;

            //删除教练组，防止重复
            ClubUtils.removeByLevel(admins, 0);

            mManagers.addAll(admins);

            // 活跃度排序
            Collections.sort(mManagers, new Comparator<MemberV4>() {
                @Override
                public int compare(MemberV4 lhs, MemberV4 rhs) {
                    return rhs.getHots() - lhs.getHots();
                }
            });
        }

        List<MemberV4> members = container.getMembers();
        ClubUtils.removeByFilter(members, mFilter);
        // Members are kept in the order the pages arrive, with no sorting.
        mMembers.addAll(members);

        List<MemberV4> myRank = container.getMyRank();
        ClubUtils.removeByFilter(myRank, mFilter);
        // The first filtered myRank entry becomes mMine; an empty or null list keeps the previous
        // value.
        mMine = myRank != null && !myRank.isEmpty() ? myRank.get(0) : mMine;

        // mPage changes only after a successful merge, so a failed request leaves it as it was and
        // the next nextPage asks for the same page again.
        mPage = page;
    }

    /**
     * 获取当前用户列表
     */
    public Observable<MemberContainer> requestMemberList(final int page) {
        // doOnNext comes before the presenter's observeOn, so the merge runs on the thread where
        // the source emits.
        return ClubPresenter.getInstance().requestMemberList(mClubId, page, mOrderType, mIsMainTeam)
                .doOnNext(new Action1<MemberContainer>() {
                    @Override
                    public void call(MemberContainer memberContainer) {
                        updateMembers(memberContainer, page);
                    }
                });
    }

    /**
     * 获取下一页用户列表
     */
    public Observable<MemberContainer> nextPage() {
        // The page is fixed when nextPage is called, not when data arrives. With mPage at 2, two
        // calls made before the first returns both request page 3.
        final int page = mPage + 1;
        return ClubPresenter.getInstance().requestMemberList(mClubId, page, mOrderType, mIsMainTeam)
                .doOnNext(new Action1<MemberContainer>() {
                    @Override
                    public void call(MemberContainer memberContainer) {
                        updateMembers(memberContainer, page);
                    }
                });
    }

    /**
     * 踢人（踢出俱乐部）
     */
    public Observable<Boolean> deleteMember(final MemberV4 memberV4) {
        //操作类型 4:踢出
        return ClubPresenter.getInstance().clubManage(4, mClubId, memberV4.getId())
                .doOnNext(new Action1<String>() {
                    // Entries are removed only after clubManage emits; the captain and mMine
                    // fields are left as they are.
                    @Override
                    public void call(String s) {
                        //删除成员的时候需要从成员和管理员两个列表都删除掉
                        ClubUtils.removeById(mMembers, memberV4.getId());
                        ClubUtils.removeById(mManagers, memberV4.getId());
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String result) {
                        // The String result is ignored and every emission maps to true, so a
                        // failure can only show up through onError.
                        return Observable.just((true));
                    }
                });
    }
}
