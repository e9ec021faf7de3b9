package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.base.IUIDelegate;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.presetner.i.IMemberListPresenter;

import java.util.List;

/**
 * 俱乐部成员列表接口
 */
public interface IMemberListView extends IView, IUIDelegate {

    /**
     * 设置{@link IMemberListPresenter}
     */
    void setPresenter(IMemberListPresenter presenter);

    /**
     * 通知数据更新
     */
    void notifyDataChanged();

    /**
     * 过滤成员列表
     * @param members 成员列表
     */
    void filter(List<MemberV4> members, int maxCount, int type);

    /**
     * 显示带排名的头部
     */
    void showRankingHeader(MemberV4 member);

    /**
     * 移除头部
     */
    void removeRankingHeader();

}
