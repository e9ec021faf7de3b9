/*
 * Declares friend queries and actions: reading local contacts, matching phone numbers or Sina
 * friends to server users, listing fans and follows, searching, suggesting friends and following.
 * Every method returns nothing and delivers its result to the given RxJava Subscriber.
 */
package app.service.api;

import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

import rx.Subscriber;

public interface FriendService {


    /**
     * 请求本地联系人
     */
    void queryContacts(Subscriber<List<Contact>> subscriber);

    /**
     * 通过电话号码查询联系人
     */
    void importFromContact(List<String> phones, Subscriber<List<ServerUser>> subscriber);

    void getFanFollows(long userId, int page, int pageSize, int type, Subscriber<List<ServerUser>> subscriber);

    /**
     * 新浪好友导入
     */
    void importFromSina(Subscriber<List<ServerUser>> subscriber);

    void userSearch(String query, int page, int pageSize, Subscriber<List<ServerUser>> subscriber);

    void getPossibleFriend(long userId, int page, int pageSize, Subscriber<List<ServerUser>> subscriber);

    void getLocalFriend(long userId, int page, int pageSize, Subscriber<List<ServerUser>> subscriber);

    /**
     * Emits an Integer instead of a user list.
     */
    void followFriend(long userId, boolean isFollow, Subscriber<Integer> subscriber);
}
