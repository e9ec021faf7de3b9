/*
 * Base for club pages that receive club events from ClubPresenter between onStart, which registers
 * them, and onDestroy, which unregisters them and dismisses the loading dialog.
 */
package im.xingzhe.activity;

import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;

public class BaseClubActivity extends BaseViewActivity implements ClubPresenter.ClubEventListener {

    @Override
    public boolean onClubEvent(int eventType, long clubId, Object object) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        ClubPresenter.unregisterClubEventListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClubPresenter.registerClubEventListener(this);
    }
}
