/*
 * Hosts a `ClubFragment` built from the intent's "intent_type" extra, which defaults to 1. The
 * new-message badge callback from `BadgeHost` is a no-op.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;
import im.xingzhe.mvp.view.fragment.ClubFragment;

public class MyClubActivity extends BaseViewActivity implements BaseTabFragment.BadgeHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);
        autoFitStatusBarIconColor();
        // The fragment is added only on first creation, because after recreation `FragmentManager`
        // restores it and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            ClubFragment clubFragment = ClubFragment.newInstance(getIntent().getIntExtra("intent_type", 1));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, clubFragment).commit();
        }
    }

    @Override
    public void onFragmentNewMessageRefresh(int badgeTag, int newMessageNum, boolean manualRefresh) {

    }
}
