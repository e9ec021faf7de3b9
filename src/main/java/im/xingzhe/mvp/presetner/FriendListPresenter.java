/*
 * Loads one page of fans or follows for a user, with the relation chosen by the type given at
 * construction. It hands each page to a fragment view and ends the refresh indicator when loading
 * completes or fails.
 */
package im.xingzhe.mvp.presetner;

import app.contract.UserFragmentView;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModel;
import im.xingzhe.mvp.presetner.workout.IFriendListPresenter;
import im.xingzhe.util.AppLog;

import java.util.List;

import rx.Subscriber;

public class FriendListPresenter extends FriendPresenter implements IFriendListPresenter {
    /**
     * Passed unchanged to FriendModel.getFanFollows to select which relation list is fetched.
     */
    private int type;

    public FriendListPresenter(UserFragmentView friendListView, int type) {
        super(friendListView);
        // Stored in the inherited view field, which the callbacks cast back to UserFragmentView.
        view = friendListView;
        model = new FriendModel();
        this.type = type;
    }

    @Override
    public void loadFriend(long uid, int offset, int limit) {
        model.getFanFollows(uid, type, offset, limit, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {
                ((UserFragmentView)view).refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                ((UserFragmentView)view).refreshComplete();
                AppLog.e("relation", "load friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUsers) {
                ((UserFragmentView)view).loadFragment(serverUsers);
            }
        });
    }
}
