/*
 * Adds loading of a user's profile and workout history on top of the friend presenter. The view
 * passed in must also implement UserHistoryView, since the constructor casts it; results from a
 * UserWorkoutModel are pushed to that view, while the inherited model field is set to a
 * FriendModel.
 */
package im.xingzhe.mvp.presetner;

import app.contract.FollowStateView;
import app.contract.UserHistoryView;
import app.service.api.UserWorkoutService;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.FriendModel;
import im.xingzhe.mvp.model.UserWorkoutModel;
import im.xingzhe.mvp.presetner.workout.UserWorkoutPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FriendProfilePresenter extends FriendPresenter implements UserWorkoutPresenter {

    private UserWorkoutService model2;
    private UserHistoryView view2;

    public FriendProfilePresenter(FollowStateView view) {
        super(view);
        // Throws ClassCastException at construction if the view does not also implement
        // UserHistoryView.
        view2 = (UserHistoryView) view;
        model2 = new UserWorkoutModel();
        model = new FriendModel();
    }

    @Override
    public void requestUserInfo(long userId) {
        model2.requestUserInfo(userId, new Subscriber<ServerUser>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors only close the dialog; the view gets no refreshUserInfo call and no
                // message.
                view2.closeRequestDialog();
            }

            @Override
            public void onNext(ServerUser user) {
                view2.closeRequestDialog();
                view2.refreshUserInfo(user);
            }
        });
        // Shown after the request has been handed to the model; onNext and onError both close it.
        view2.showRequestDialog();
    }

    @Override
    public void requestUserWorkout(long userId, int start, int size) {
        // start and size are passed through unchanged, so paging is decided entirely by the
        // caller.
        model2.requestOtherWorkout(userId, start, size, new Subscriber<List<Workout>>() {
            @Override
            public void onCompleted() {

            }

            // On failure the view gets an empty history list.
            @Override
            public void onError(Throwable e) {
                view2.loadUserHistory(new ArrayList<Workout>());
            }

            @Override
            public void onNext(List<Workout> workouts) {
                view2.loadUserHistory(workouts);
            }
        });
    }

}
