package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import im.xingzhe.R;
import im.xingzhe.adapter.EventChoiceAdapter;
import im.xingzhe.model.database.Event;
import im.xingzhe.mvp.presetner.ClubPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择活动: lists the user's events (ClubPresenter.fetchClubActivities) with a check box each; "done"
 * hands the ids of the checked events back with RESULT_OK under "extra_events" (a long[], read by
 * ClubManagerActivity, which publishes them to the club).
 */
public class SelectionEventActivity extends BaseActivity implements EventChoiceAdapter.OnItemCheckedStateListener {

    private final List<Event> events = new ArrayList<>();
    private final Set<Integer> checkedPositions = new TreeSet<>();
    private EventChoiceAdapter adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_choice_list);
        setupActionBar(true);
        setTitle(R.string.club_manager_subtitle_publish);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new EventChoiceAdapter(events);
        adapter.setChoiceListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        showLoadingDialog(R.string.list_loading, true);
        subscription = ClubPresenter.getInstance().fetchClubActivities()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Event>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ClubPresenter.handleException(e);
                    }

                    @Override
                    public void onNext(List<Event> list) {
                        dismissLoadingDialog();
                        checkedPositions.clear();
                        events.clear();
                        events.addAll(list);
                        adapter.setEventList(events);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onItemCheckedStateChanged(int position, boolean isChecked) {
        if (isChecked) {
            checkedPositions.add(position);
        } else {
            checkedPositions.remove(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_done) {
            long[] eventIds = new long[checkedPositions.size()];
            int i = 0;
            for (int position : checkedPositions) {
                eventIds[i++] = events.get(position).getEventId();
            }
            setResult(RESULT_OK, new Intent().putExtra("extra_events", eventIds));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
