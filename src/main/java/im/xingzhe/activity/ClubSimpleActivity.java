/*
 * Hosts a ClubSimpleFragment for the club whose id arrives in the "club_id" extra; when the extra
 * is absent the default of -1 makes onCreate return before setting any layout.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.fragment.ClubSimpleFragment;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;

/**
 * @className: im.xingzhe.activity.ClubSimpleActivity
 */

public class ClubSimpleActivity extends BaseClubActivity implements BaseTabFragment.BadgeHost {


    private long clubId;

    /**
     * Empty body, so badge counts reported by tab fragments are ignored here.
     */
    @Override
    public void onFragmentNewMessageRefresh(int tabId, int badgeCount, boolean shouldClear) {

    }

    @Override
    public boolean onClubEvent(int code, long clubId, Object data) {
        return super.onClubEvent(code, clubId, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clubId = getIntent().getLongExtra("club_id", -1);
        if (clubId == -1) {
            return;
        }

        setContentView(R.layout.activity_club_home);
        shadowTranslucent(true);
        ClubSimpleFragment fragment = ClubSimpleFragment.newInstance(clubId,
                false);
        // The fragment is added to fragment_container under the tag "club_fragment".
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "club_fragment")
                .commit();
    }
}
