/*
 * Declares user search, follow and friend list operations that all return void and hand their
 * results to a caller-supplied rx Subscriber, so a caller only sees data through the subscriber it
 * passes in. The list methods that take a page argument page through results, and getFanFollows
 * also takes a size.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

import rx.Subscriber;

public interface IFriendModel {

    void userSearch(String query, int searchType, int page, Subscriber<List<ServerUser>> subscriber);

    void followFriend(long fansId, boolean isAdd, Subscriber<Integer> subscriber);

    void getLocalFriend(long userId, int type, int page, Subscriber<List<ServerUser>> subscriber);

    void getFanFollows(long userId, int type, int page, int size, Subscriber<List<ServerUser>> subscriber);

    void getPossibleFriend(long userId, int type, int page, Subscriber<List<ServerUser>> subscriber);

    void importFromSina(Subscriber<List<ServerUser>> subscriber);

    /**
     * Takes a caller-supplied list of phone strings and yields ServerUser objects, while
     * queryContacts takes no input and yields Contact objects.
     */
    void importFromContact(List<String> phones, Subscriber<List<ServerUser>> subscriber);

    void queryContacts(Subscriber<List<Contact>> subscriber);
}
