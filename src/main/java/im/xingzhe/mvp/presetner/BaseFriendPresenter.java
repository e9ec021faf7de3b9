/*
 * Base for friend-list presenters that follows or unfollows a user: it refuses the current user,
 * shows a progress dialog, asks the friend model, then closes the dialog and reports the outcome.
 * Subclasses must set friendModel before followFriend runs, as it is dereferenced there.
 */
package im.xingzhe.mvp.presetner;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.i.IFriendModel;
import im.xingzhe.mvp.presetner.i.IFriendPresenter;
import im.xingzhe.mvp.view.i.IFriendView;

import rx.Subscriber;

public abstract class BaseFriendPresenter implements IFriendPresenter {

     IFriendView friendView;
     IFriendModel friendModel;

    public BaseFriendPresenter(IFriendView friendView) {
        this.friendView = friendView;
    }


    @Override
    public void followFriend(final ServerUser serverUser, boolean follow) {
        // Following yourself only shows a message and sends no request.
        if(App.getContext().getUserId_2() == serverUser.getUserId()){
            App.getContext().showMessage(R.string.relation_can_not_follow_yourself);
            return;
        }
        friendView.showRequestDialog();
        friendModel.followFriend(serverUser.getUserId(), follow, new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                friendView.closeRequestDialog();
                // On failure the view gets the relation unchanged.
                friendView.onFollowStateChange(false, serverUser.getRelation(), serverUser);
            }

            @Override
            public void onNext(Integer type) {
                friendView.closeRequestDialog();
                // Keeps the previous relation so the view gets both old and new values.
                int old = serverUser.getRelation();
                serverUser.setRelation(type);
                friendView.onFollowStateChange(true, old, serverUser);
            }
        });

        // Logged right after the request starts, not on success, so failed follows are counted
        // too.
        if(follow){
            MobclickAgent.onEventValue(App.getContext(), "v20_follow_someone", null, 1);
        }
    }
}
