/*
 * Hosts the event screens in one container, picking the first fragment from the intent_type extra;
 * showEvent lets the hosted fragments switch between the event and challenge views.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.R;
import im.xingzhe.fragment.ChallengeFragment;
import im.xingzhe.fragment.EventFragment;
import im.xingzhe.fragment.EventListFragment;

public class EventActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intent_type";
    public static final int INTENT_TYPE_EVENT = 1;
    public static final int INTENT_TYPE_SHARE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setupActionBar(true);
        setTitle(R.string.event_list_title);

        // The share type lists events to pick one; the event type (the default) shows the event
        // pages (EventFragment); any other type leaves the container empty.
        int type = getIntent().getIntExtra(INTENT_TYPE, INTENT_TYPE_EVENT);
        if (type == INTENT_TYPE_SHARE) {
            EventListFragment f = new EventListFragment();
            f.setIntentType(type);
            // The list fragment receives the share intent type as well as list type 1.
            f.setType(1);
            getSupportFragmentManager().beginTransaction().add(R.id.viewsContainer, f).commit();
        } else if (type == INTENT_TYPE_EVENT) {
            showEvent(true);
        }
    }

    /**
     * Uses replace rather than add, so it swaps out whatever fragment is in the container: true
     * shows EventFragment, false shows ChallengeFragment.
     */
    public void showEvent(boolean event) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.viewsContainer, event ? new EventFragment() : new ChallengeFragment()).commit();
    }
}
