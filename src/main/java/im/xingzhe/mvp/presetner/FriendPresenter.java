/*
 * Follows or stars another user through a FriendService and reports the resulting relation to a
 * FollowStateView. A request dialog is shown before the call and closed in both the success and
 * the error callback. The model field is never assigned in this class, so a subclass must set it
 * before followFriend runs.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;

import app.service.api.FriendService;
import app.contract.FollowStateView;

import im.xingzhe.mvp.presetner.workout.FriendFollowPresenter;

import rx.Subscriber;

public abstract class FriendPresenter implements FriendFollowPresenter {

    FollowStateView view;
    FriendService model;

    public FriendPresenter(FollowStateView view) {
        this.view = view;
    }

    @Override
    public void followFriend(final ServerUser user, boolean isStar) {
        // Following your own account is rejected locally with a message, before any dialog opens
        // or request is sent.
        if (App.getContext().getUserId_2() == user.getUserId()) {
            App.getContext().showMessage(R.string.relation_can_not_follow_yourself);
            return;
        }
        view.showRequestDialog();
        model.followFriend(user.getUserId(), isStar, new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.closeRequestDialog();
                // On error the user object is left unchanged, so its current relation is reported
                // as the old value with success false.
                view.onFollowStateChange(false, user.getRelation(), user);
            }

            @Override
            public void onNext(Integer integer) {
                view.closeRequestDialog();
                // The previous relation is kept before it is overwritten, so the view receives
                // both the old and the new value.
                int old = user.getRelation();
                user.setRelation(integer);
                view.onFollowStateChange(true, old, user);
            }
        });
    }
}
