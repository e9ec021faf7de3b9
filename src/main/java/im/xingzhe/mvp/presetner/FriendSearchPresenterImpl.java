/*
 * Backs the friend search screen. requestRecommendFriend starts two separate requests, for
 * possible and local friends, each capped at recommendCount. Each request fills its own section of
 * the view, in whichever order the replies arrive, and errors are only logged. searchFriend runs a
 * paged keyword search, shows the request dialog, and closes it on success or error.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModelImpl;
import im.xingzhe.mvp.presetner.i.IFriendSearchPresenter;
import im.xingzhe.mvp.view.i.IFriendSearchView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;

public class FriendSearchPresenterImpl extends BaseFriendPresenter implements IFriendSearchPresenter {

    /**
     * Used as the page size with page index 0, so each recommendation section gets at most four
     * users.
     */
    private static final int recommendCount = 4;

    private IFriendSearchView friendSearchView;

    public FriendSearchPresenterImpl(IFriendSearchView friendSearchView) {
        super(friendSearchView);
        this.friendSearchView = friendSearchView;
        this.friendModel = new FriendModelImpl();
    }

    @Override
    public void requestRecommendFriend(long ownerID) {
        friendModel.getPossibleFriend(ownerID, 0, recommendCount, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            // A failed section is only logged, so the view gets no callback for it; the other
            // section is not affected.
            @Override
            public void onError(Throwable e) {
                Log.e("relation", "get possible friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                friendSearchView.loadPossibleFriend(serverUserList);
            }
        });

        friendModel.getLocalFriend(ownerID, 0, recommendCount, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("relation", "get local friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                friendSearchView.loadLocalFriend(serverUserList);
            }
        });
    }

    @Override
    public void searchFriend(String searchKey, int pageIndex, int pageSize) {
        friendModel.userSearch(searchKey, pageIndex, pageSize,  new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            // On error the dialog is closed and the previous search results are left in place.
            @Override
            public void onError(Throwable e) {
                friendSearchView.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> serverUser) {
                // Results are loaded before the dialog is closed.
                friendSearchView.loadSearchView(serverUser);
                friendSearchView.closeRequestDialog();
            }
        });
        friendSearchView.showRequestDialog();
    }
}
