/*
 * Lets the user pick a primary club from the clubs they belong to. onCreate marks the current
 * primary club in the adapter, shows a loading dialog and subscribes to the user's club list,
 * which fills the adapter on the main thread; that subscription is kept so onDestroy can cancel
 * it. Tapping a club other than the current primary one sends it to the presenter. A true answer
 * marks it, returns RESULT_OK and closes the screen, while tapping the current one just closes.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubSelectAdapter;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 设置主俱乐部: lists the user's clubs (ClubPresenter.requestMyClubs) with the primary one marked; a
 * tapped club becomes the primary club (ClubPresenter.setPrimaryClub), and the screen closes with
 * RESULT_OK (ClubActivityLauncher.setupMainClub opens it for a result).
 */
public class MainClubActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ClubSelectAdapter adapter;
    /**
     * Holds only the club list request; the set-primary request started in onItemClick is not
     * stored here.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_choice_list);
        setupActionBar(true);
        setTitle(R.string.menu_club_set_main);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ClubSelectAdapter(this);
        // Marked before the list arrives, so the current primary club already shows as selected
        // once setClubs fills the rows.
        adapter.select(ClubPresenter.getPrimaryClubId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showLoadingDialog(R.string.list_loading, true);
        // observeOn moves the callbacks to the main thread, since they touch the loading dialog
        // and the adapter.
        subscription = ClubPresenter.getInstance().requestMyClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubV4>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed in onError and onNext, because onCompleted does
                        // nothing.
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
        // Cancelling the list request keeps a late answer from touching the adapter and dialog of
        // a destroyed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ClubV4 club = adapter.getItem(position);
        // A null item, or the club that is already primary, needs no request. The screen closes
        // without setting a result, so the caller gets RESULT_CANCELED.
        if (club == null || club.getId() == ClubPresenter.getPrimaryClubId()) {
            finish();
            return;
        }
        showLoadingDialog(R.string.menu_club_set_main, true);
        ClubPresenter.getInstance().setPrimaryClub(club.getTitle(), club.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ClubPresenter.handleException(e, getString(R.string.toast_operate_failed));
                    }

                    @Override
                    public void onNext(Boolean done) {
                        dismissLoadingDialog();
                        // false means the change was not accepted; the screen stays open with a
                        // toast so the user can pick again.
                        if (done) {
                            adapter.select(club.getId());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toast(R.string.toast_operate_failed);
                        }
                    }
                });
    }
}
