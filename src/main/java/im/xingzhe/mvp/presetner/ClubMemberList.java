/*
 * Caches a club's member list page by page, splitting each server page into one captain, a manager
 * list sorted by hots, a plain member list and the current user's own entry, after the filter has
 * removed members from each part. nextPage and requestMemberList fetch a page through
 * ClubPresenter and merge it in addPage from doOnNext, so the cache changes only when the returned
 * Observable is subscribed and emits. Page 0 resets the cache and later pages append to it.
 * Adapters read it through the position and count getters, and the remove and delete methods edit
 * the cached lists in place.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.util.club.ClubMemberUtils;
import im.xingzhe.util.club.MemberFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ClubMemberList {

    /**
     * Index of the last merged page; nextPage asks for currentPage + 1, so from a fresh instance
     * (0) the first nextPage call requests page 1, and page 0 has to be loaded through
     * requestMemberList(0).
     */
    private int currentPage;
    private long clubId;
    private MemberV4 captain;
    private MemberV4 mine;
    private List<MemberV4> managers;
    private List<MemberV4> members;
    private int orderType;
    private boolean mainTeam;
    private MemberFilter filter; //成员过滤器

    public ClubMemberList(long mClubId, int mOrderType, boolean isMainTeam, MemberFilter filter) {
        this.clubId = mClubId;
        this.orderType = mOrderType;
        this.mainTeam = isMainTeam;
        this.filter = filter;

        managers = new ArrayList<>();
        members = new ArrayList<>();
    }

    /**
     * The filter runs before the captain is picked, so a filtered-out level 0 admin never becomes
     * captain; members, managers and mine are then merged in that order and currentPage is updated
     * last.
     */
    private void addPage(MemberContainer memberContainer, int pageIndex) {
        if (pageIndex == 0) {
            //第一页，清空缓存
            clear();
        }
        //管理员
        List<MemberV4> adminsTemp = memberContainer.getAdmins();
        //按过滤器删除成员
        ClubMemberUtils.removeByFilter(adminsTemp, filter);
        if (adminsTemp != null && !adminsTemp.isEmpty()) {
            //从管理员列表中取出领队
            List<MemberV4> captainTemp = ClubMemberUtils.findMemberByLevel(adminsTemp, 0);
            // When this page holds no level 0 admin, the captain from an earlier page is kept
            // rather than cleared.
            captain = captainTemp != null && !captainTemp.isEmpty() ? captainTemp.get(0) : captain;
            //从管理员列表中删除领队
            ClubMemberUtils.removeByLevel(adminsTemp, 0);
            managers.addAll(adminsTemp);
            //按照热度值排序
            Collections.sort(managers, new Comparator<MemberV4>() {
                @Override
                public int compare(MemberV4 lhs, MemberV4 rhs) {
                    // Descending by hots: for lhs 10 and rhs 30 the result is 20, which is
                    // positive, so rhs comes first.
                    return rhs.getHots() - lhs.getHots();
                }
            });
        }

        //普通成员
        List<MemberV4> membersTemp = memberContainer.getMembers();
        //按过滤器删除成员
        ClubMemberUtils.removeByFilter(membersTemp, filter);
        members.addAll(membersTemp);

        //我自己
        List<MemberV4> mineTemp = memberContainer.getMyRank();
        //按过滤器删除成员
        ClubMemberUtils.removeByFilter(mineTemp, filter);
        // As with the captain, an empty or null my-rank list leaves the previous mine in place.
        mine = mineTemp != null && !mineTemp.isEmpty() ? mineTemp.get(0) : mine;
        currentPage = pageIndex;
    }

    /**
     * 清空缓存之前的页列表
     */
    public void clear() {
        members.clear();
        managers.clear();
        captain = null;
        mine = null;
    }

    /**
     * On success the member is dropped from both the member and manager lists and the server
     * string is turned into true; captain and mine are left untouched, and errors reach the
     * subscriber unchanged.
     */
    public Observable<Boolean> deleteMember(final MemberV4 member) {
        return ClubPresenter.getInstance().clubManage(4, clubId, member.getId())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            ClubMemberUtils.removeById(members, member.getId());
                            ClubMemberUtils.removeById(managers, member.getId());
                        }
                    }).flatMap(new Func1<String, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(String s) {
                            return Observable.just(true);
                        }
                    });
    }

    public MemberV4 getCaptain() {
        return captain;
    }

    /**
     * 获取指定位置的管理员
     */
    public MemberV4 getManager(int position) {
        // Returns null instead of throwing when position is at or past the end.
        return managers != null && position < managers.size() ? managers.get(position) : null;
    }

    /**
     * 管理员数量
     */
    public int getManagerCount() {
        return managers != null ? managers.size() : 0;
    }

    /**
     * 获取指定位置的普通成员
     */
    public MemberV4 getMember(int position) {
        return members != null && position < members.size() ? members.get(position) : null;
    }

    /**
     * 普通成员数量
     */
    public int getMemberCount() {
        return members != null ? members.size() : 0;
    }

    public MemberV4 getMine() {
        return mine;
    }

    /**
     * 列表是否为空
     */
    public boolean isEmpty() {
        // True only when all four parts are empty, so a page with just a captain or just the
        // user's own entry still counts as content.
        return captain == null && mine == null && managers.isEmpty() && members.isEmpty();
    }

    public Observable<MemberContainer> nextPage() {
        final int pageIndex = currentPage + 1;
        return ClubPresenter.getInstance().requestMemberList(clubId, pageIndex, orderType, mainTeam)
                .doOnNext(new Action1<MemberContainer>() {
                    @Override
                    public void call(MemberContainer memberContainer) {
                        addPage(memberContainer, pageIndex);
                    }
                });
    }

    /**
     * The locals shadow the fields so the method can tell whether mine or captain matched before
     * clearing them; it returns true if the id was found in any of the four places.
     */
    public boolean removeMemberById(long memberId) {
        MemberV4 mine = null;
        MemberV4 captain = null;
        if ((this.mine != null) && (this.mine.getId() == memberId)) {
            mine = this.mine;
            this.mine = null;
        }

        if ((this.captain != null) && (this.captain.getId() == memberId)) {
            captain = this.captain;
            this.captain = null;
        }

        MemberV4 temp  = ClubMemberUtils.removeById(managers, memberId);
        MemberV4 temp2 = ClubMemberUtils.removeById(members, memberId);

        return mine != null || captain != null || temp2 != null || temp != null;
    }

    /**
     * Clears every cached entry with this level; for example, level 0 clears a level 0 captain and
     * also removes level 0 entries from both lists.
     */
    public void removeMemberByLevel(int level) {
        if (mine != null && mine.getLevel() == level) {
            mine = null;
        }

        if (captain != null && captain.getLevel() == level) {
            captain = null;
        }

        ClubMemberUtils.removeByLevel(managers, level);

        ClubMemberUtils.removeByLevel(members, level);
    }

    /**
     * Loads an explicit page; passing 0 goes through addPage's reset, which makes this the refresh
     * path, while any other index appends.
     */
    public Observable<MemberContainer> requestMemberList(final int pageIndex) {
        return ClubPresenter.getInstance().requestMemberList(clubId, pageIndex, orderType, mainTeam)
                .doOnNext(new Action1<MemberContainer>() {
                    @Override
                    public void call(MemberContainer memberContainer) {
                        addPage(memberContainer, pageIndex);
                    }
                });
    }
}
