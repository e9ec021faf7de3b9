/*
 * Loads one page of fan or follow users, chosen by the type given at construction, into the list
 * view, and ends the view's refresh on completion or on error.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModelImpl;
import im.xingzhe.mvp.presetner.i.IFriendListPresenter;
import im.xingzhe.mvp.view.i.IFriendListView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;

public class FriendListPresenterImpl extends BaseFriendPresenter implements IFriendListPresenter {

    /**
     * Passed unchanged to getFanFollows to pick which relation list is loaded.
     */
    private int type;

    public FriendListPresenterImpl(IFriendListView friendListView, int Type) {
        super(friendListView);
        // Resets the inherited friendView field; the callbacks cast it to IFriendListView, which
        // relies on this assignment.
        this.friendView = friendListView;
        this.friendModel = new FriendModelImpl();
        this.type = Type;
    }

    @Override
    public void loadFriend(long ownerID, int pageIndex, int pageSize) {
        friendModel.getFanFollows(ownerID, type, pageIndex, pageSize, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {
                ((IFriendListView)friendView).refreshComplete();
            }

            // refreshComplete is called on both completion and error, so the refresh indicator
            // always stops; the error itself is only logged.
            @Override
            public void onError(Throwable e) {
                ((IFriendListView)friendView).refreshComplete();
                Log.e("relation", "load friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                ((IFriendListView)friendView).loadFragment(serverUserList);
            }
        });
    }
}
