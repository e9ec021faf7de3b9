/*
 * Finds friends for the search screen: suggestions for a user and keyword searches, with results
 * passed to the search view. requestRecommendFriend fires two independent requests, possible
 * friends and local friends, each capped at four results from offset 0. Each request reports to
 * its own view method, so either list can arrive first or fail alone. Suggestion errors are only
 * logged, while search failures just close the request dialog.
 */
package im.xingzhe.mvp.presetner;

import app.contract.FriendSearchView;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModel;
import im.xingzhe.util.AppLog;

import java.util.List;

import rx.Subscriber;

public class FriendSearchPresenter extends FriendPresenter implements im.xingzhe.mvp.presetner.workout.FriendSearchPresenter {

    /**
     * Keeps the view as its narrower FriendSearchView type, since the search-specific callbacks
     * are not reachable through the view handed to the superclass.
     */
    private FriendSearchView view6;


    public FriendSearchPresenter(FriendSearchView friendSearchView) {
        super(friendSearchView);
        this.view6 = friendSearchView;
        // The inherited model field is replaced with a FriendModel so that the possible-friend,
        // local-friend and search calls below are available.
        this.model = new FriendModel();
    }

    private static final int SUGGESTION_LIMIT = 4;

    @Override
    public void requestRecommendFriend(long uid) {
        model.getPossibleFriend(uid, 0, SUGGESTION_LIMIT, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed suggestion request leaves that list as it was and shows the user
                // nothing.
                AppLog.errorWithThrowable("relation", "get possible friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUsers) {
                view6.loadPossibleFriend(serverUsers);
            }
        });

        model.getLocalFriend(uid, 0, SUGGESTION_LIMIT, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLog.errorWithThrowable("relation", "get local friend error", e);
            }

            @Override
            public void onNext(List<ServerUser> serverUsers) {
                view6.loadLocalFriend(serverUsers);
            }
        });
    }

    @Override
    public void searchFriend(String key, int page, int limit) {
        model.userSearch(key, page, limit, new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Closes the dialog without telling the view anything else, so a failed search
                // leaves the previous results on screen.
                view6.closeRequestDialog();
            }

            @Override
            public void onNext(List<ServerUser> list) {
                view6.loadSearchView(list);
                view6.closeRequestDialog();
            }
        });

        // The dialog opens only after the request is issued. It is closed again by onNext or
        // onError, but onCompleted leaves it alone.
        view6.showRequestDialog();
    }



}
