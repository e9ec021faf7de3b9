package im.xingzhe.activity;

import android.os.Bundle;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.database.Event;
import im.xingzhe.util.DateTimeUtil;

/**
 * An event (a club's ride), opened with its server id ("event_id"): its title as the screen's title
 * and below it when and where it starts, its level, members and description, as the event lists
 * stored it (Event.getByActivityId). An event that is not stored here closes the screen.
 */
public class EventDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setupActionBar(true);

        Event event = Event.getByActivityId(getIntent().getLongExtra("event_id", 0));
        if (event == null) {
            toast(R.string.load_failed);
            finish();
            return;
        }
        setTitle(event.getTitle());
        TextView contentView = findViewById(R.id.contentView);
        contentView.setText(DateTimeUtil.format(event.getStartTime()) + "\n"
                + event.getStartCity() + " " + event.getStartAddr() + "\n"
                + Event.getLevelName(this, event.getLevel()) + "\n"
                + event.getMemberCount() + "/" + event.getMemberLimit() + "\n\n"
                + event.getDescription());
    }
}
