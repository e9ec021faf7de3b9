/*
 * Presenter for a user profile screen that loads a user's info and workout history through
 * UserProfileModelImpl and pushes the results to the view. The view is passed as an IFriendView
 * and must also implement IUserProfileView. The constructor also sets friendModel, a field
 * inherited from BaseFriendPresenter. An info request shows a request dialog, which both success
 * and failure close.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModelImpl;
import im.xingzhe.mvp.model.UserProfileModelImpl;
import im.xingzhe.mvp.model.i.IUserProfileModel;
import im.xingzhe.mvp.presetner.i.IUserProfilePresenter;
import im.xingzhe.mvp.view.i.IFriendView;
import im.xingzhe.mvp.view.i.IUserProfileView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserProfilePresenterImpl extends BaseFriendPresenter implements IUserProfilePresenter {

    private IUserProfileModel profileModel;
    private IUserProfileView userProfileView;

    public UserProfilePresenterImpl(IFriendView v) {
        super(v);
        // The cast throws ClassCastException when v does not implement IUserProfileView.
        userProfileView = (IUserProfileView) v;
        profileModel = new UserProfileModelImpl();
        friendModel = new FriendModelImpl();
    }

    @Override
    public void requestUserInfo(long serverId) {
        profileModel.requestUserInfo(serverId, new Subscriber<ServerUser>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure closes the dialog and leaves the shown user info unchanged.
                userProfileView.closeRequestDialog();
            }

            @Override
            public void onNext(ServerUser serverUser) {
                // The dialog is closed before refreshing, and serverUser is passed as received.
                userProfileView.closeRequestDialog();
                userProfileView.refreshUserInfo(serverUser);
            }
        });
        userProfileView.showRequestDialog();
    }

    @Override
    public void requestUserWorkout(long serverId, int from, int count) {
        // from and count pass straight to the model. On failure the view gets an empty history
        // list.
        profileModel.requestOtherWorkout(serverId, from, count, new Subscriber<List<Workout>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                userProfileView.loadUserHistory(new ArrayList<Workout>());
            }

            @Override
            public void onNext(List<Workout> workouts) {
                userProfileView.loadUserHistory(workouts);
            }
        });
    }
}
