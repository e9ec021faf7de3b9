/*
 * Base tab fragment that listens to ClubPresenter club events for its lifetime: registered in
 * onCreate, removed in onDestroy together with any loading dialog.
 */
package im.xingzhe.mvp.view.fragment;

import android.os.Bundle;

import im.xingzhe.mvp.presetner.ClubPresenter;

public class BaseClubFragment extends BaseTabFragment implements ClubPresenter.ClubEventListener {
    protected void unregisterClubEvents() {
        ClubPresenter.unregisterClubEventListener(this);
    }

    /**
     * 俱乐部事件
     *
     * @param eventType 事件类型
     * @param clubId    俱乐部id
     * @param ext       事件附带的拓展参数
     * @return true：消费该事件 false:不消费该事件
     */
    @Override
    public boolean onClubEvent(int eventType, long clubId, Object ext) {
        // The result is the detach state read before any finishing, whatever the event type.
        boolean detached = isDetached();
        // Only event types 1004, 4 and 5 close the host activity, with no transition animation;
        // subclasses that override this method replace that behaviour.
        if (eventType != 1004 && eventType != 4 && eventType != 5) {
            return detached;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        return detached;
    }

    /**
     * 注册俱乐部事件监听
     */
    @Override
    public void onCreate(Bundle outState) {

        super.onCreate(outState);
        ClubPresenter.registerClubEventListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        unregisterClubEvents();
    }
}
