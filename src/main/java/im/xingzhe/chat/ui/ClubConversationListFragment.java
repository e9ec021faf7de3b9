/*
 * Conversation list that shows only club group chats and puts the conversation of the main team
 * first. initView creates the group map and starts a fetch of club groups from ClubPresenter; each
 * result, observed on the main thread, replaces the map and triggers refresh(), which reloads the
 * filtered list. The fetch subscription is cancelled in onDestroyView, and deleting a conversation
 * also drops its entry from the map.
 */
package im.xingzhe.chat.ui;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.club.ClubUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ClubConversationListFragment extends ConversationListFragment {

    /**
     * 以群组ID(im_group_id) 为 key 保存的群组会话
     */
    private Map<String, EMGroup> clubGroupChatMap;

    private Subscription groupChatSubscription;

    @Override
    protected void initView() {
        super.initView();
        // The map is created before the request starts, because onNext and onDeleteConversation
        // write to it.
        clubGroupChatMap = new HashMap<>();
        requestHxGroupChatForClub();
    }

    @Override
    public void onDestroyView() {
        if (groupChatSubscription != null) {
            groupChatSubscription.unsubscribe();
            groupChatSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    protected List<EMConversation> loadConversationList() {
        return loadClubConversations();
    }

    /**
     * 加载群组聊天信息，并把主群放到第一条
     */
    private List<EMConversation> loadClubConversations() {
        List<EMConversation> allConversationList = loadAllConversations();
        if (allConversationList == null) {
            // A null list from loadAllConversations is passed on as null.
            return null;
        }
        EMConversation mainClubGroupConversation = null;
        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // the list in place.
        Iterator<EMConversation> iterator = allConversationList.listIterator();

        while (iterator.hasNext()) {
            EMConversation conversation = iterator.next();
            EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
            if (!ClubUtils.isClubGroupChat(conversation)) {
                //非俱乐部群信息
                iterator.remove();
                continue;
            }

            if (ClubUtils.isMainTeam(group)) {
                // If several conversations belong to a main team, the last one found wins.
                mainClubGroupConversation = conversation;
                continue;
            }
        }

        if (clubGroupChatMap.isEmpty()) {
        }

        if (mainClubGroupConversation != null) {
            // Removing before inserting at index 0 keeps the main conversation in the list exactly
            // once.
            allConversationList.remove(mainClubGroupConversation);
            allConversationList.add(0, mainClubGroupConversation);
        }

        return allConversationList;
    }

    @Override
    protected void onDeleteConversation(EMConversation conversation) {
        if (!clubGroupChatMap.isEmpty()) {
            // 如果群组数据有记录，移除记录数据
            clubGroupChatMap.remove(conversation.getUserName());
        }
        super.onDeleteConversation(conversation);
    }

    /**
     * 获取 Club 关联的 Group Chat
     */
    private void requestHxGroupChatForClub() {
        groupChatSubscription = ClubPresenter.getInstance()
                .fetchGroupChart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, EMGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<String, EMGroup> imGroupIdEMGroupMap) {
                        // Clearing first makes each result a full replacement, so groups missing
                        // from it do not linger; errors are ignored and keep the previous map.
                        clubGroupChatMap.clear();
                        clubGroupChatMap.putAll(imGroupIdEMGroupMap);
                        refresh();
                    }
                });
    }
}
