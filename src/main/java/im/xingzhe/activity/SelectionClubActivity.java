package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.R;
import im.xingzhe.adapter.SelectionClubAdapter;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择俱乐部: lists the user's clubs (ClubPresenter.requestMyClubs) with the club "club_id" marked
 * as the current choice (ClubActivityLauncher.selectionClub); the tapped club goes back with
 * RESULT_OK under "club_id" (its id) and "club_v4" (the club).
 */
public class SelectionClubActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SelectionClubAdapter adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_choice_list);
        setupActionBar(true);
        setTitle(R.string.tab_club);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new SelectionClubAdapter(this);
        adapter.select(getIntent().getLongExtra("club_id", -1L));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showLoadingDialog(R.string.list_loading, true);
        subscription = ClubPresenter.getInstance().requestMyClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubV4>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ClubPresenter.handleException(e);
                    }

                    @Override
                    public void onNext(List<ClubV4> clubs) {
                        dismissLoadingDialog();
                        adapter.setClubs(clubs);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClubV4 club = adapter.getItem(position);
        if (club == null) {
            return;
        }
        adapter.select(club.getId());
        Intent data = new Intent();
        data.putExtra("club_id", club.getId());
        data.putExtra("club_v4", club);
        setResult(RESULT_OK, data);
        finish();
    }
}
