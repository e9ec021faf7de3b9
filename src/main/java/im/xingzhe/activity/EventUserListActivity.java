/*
 * Shows an event's member list, which the launching intent supplies as a parcelable list together
 * with the event's user id, phone number and ownership flag, all passed on to MemberAdapter.
 * Tapping a member opens that user's profile.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.R;
import im.xingzhe.adapter.MemberAdapter;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.UserDisplayHelper;

import java.util.ArrayList;

public class EventUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MemberAdapter adapter;

    private ArrayList<ServerUser> members = new ArrayList<>();
    private long eventId = 0L;
    private long eventUserId = 0L;
    private String phoneNumber;
    private boolean isMine;

    private void bindView(View root) {
        this.listView = (ListView)root.findViewById(R.id.listView);
    }

    private void setupAdapter() {
        adapter = new MemberAdapter(members, eventUserId, phoneNumber, isMine, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_user_list);
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        eventId = getIntent().getLongExtra("event_id", 0);
        eventUserId = getIntent().getLongExtra("event_user_id", 0);
        phoneNumber = getIntent().getStringExtra("event_phone_number");
        isMine = getIntent().getBooleanExtra("event_is_mine", false);
        // Replaces the empty initial list with the intent's list before setupAdapter runs, so the
        // adapter is built over the passed members.
        members = getIntent().getParcelableArrayListExtra("event_member_list");
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (members != null) {
            members.clear();
            members = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is cast to an index into members, and the member's user id opens their
        // profile.
        ServerUser user = members.get((int)id);
        UserDisplayHelper.getInstance().goToUserInfo(this, user.getUserId());
    }
}
