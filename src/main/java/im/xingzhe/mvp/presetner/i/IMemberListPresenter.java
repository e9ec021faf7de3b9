package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.club.MemberV4;

import java.util.Iterator;

/**
 * Presenter for a club's member list: paging, ordering, search, and member or manager operations.
 * Orders, levels and positions are plain ints whose meaning the implementation defines.
 */
public interface IMemberListPresenter {

    Iterator<MemberV4> iterator();

    /**
     * 获取会员圈的id
     * @return
     */
    long getClubId();

    /**
     * 获取成员列表的条目数量
     * @return
     */
    int getCount();

    /**
     * 获取指定位置元素
     * @param position
     * @return
     */
    MemberV4 getItem(int position);

    /**
     * 下一页
     */
    void nextPage();

    /**
     * 排序
     * @param orderType
     */
    void sortBy(int orderType);

    /**
     * 获取排序类型
     * @return
     */
    int getOrderType();

    /**
     * 搜索成员
     * @param keyword
     */
    void searchMembers(String keyword);

    /**
     * 删除成员
     * @param memberV4
     */
    void deleteMember(MemberV4 memberV4);

    /**
     * 添加管理员
     * @param memberV4
     */
    void addManager(MemberV4 memberV4);

    /**
     * 移除管理员
     * @param memberV4
     */
    void removeManager(MemberV4 memberV4);

    /**
     * 请求成员列表
     */
    void requestMemberList();

    /**
     *  我在改圈的权限等级
     */
    int getLevel();

    /**
     * 是否能删除当前成员
     * @param memberV4
     * @return
     */
    boolean canDelete(MemberV4 memberV4);
}
