package im.xingzhe.activity.relation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.adapter.FollowsFansAdapter;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.presetner.FriendSearchPresenterImpl;
import im.xingzhe.mvp.view.i.IFriendSearchView;

/**
 * Find people to follow: before a search it lists the signed-in user's local and possible
 * friends (FriendSearchPresenterImpl.requestRecommendFriend), after one the users whose nickname
 * matches; each row's button follows or unfollows.
 */
public class FriendSearchActivity extends BaseActivity implements IFriendSearchView {

    private static final int PAGE_SIZE = 20;

    private FriendSearchPresenterImpl presenter;
    private FollowsFansAdapter adapter;
    private EditText searchText;
    private final List<ServerUser> localFriends = new ArrayList<>();
    private final List<ServerUser> possibleFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        setupActionBar(true);
        setTitle(R.string.friend_search_title);
        presenter = new FriendSearchPresenterImpl(this);

        adapter = new FollowsFansAdapter(this);
        adapter.setListener(new FollowsFansAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(ServerUser friend) {
                // Relation -1 or 0 means not followed, as FansFollowsFragment reads it.
                presenter.followFriend(friend, friend.getRelation() == -1 || friend.getRelation() == 0);
            }
        });
        ((ListView) findViewById(R.id.lv_friend_search)).setAdapter(adapter);

        searchText = findViewById(R.id.et_friend_search);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        findViewById(R.id.btn_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        presenter.requestRecommendFriend(App.getContext().getUserId_2());
    }

    private void search() {
        String key = searchText.getText().toString().trim();
        if (key.isEmpty()) {
            showRecommendations();
            return;
        }
        showRequestDialog();
        presenter.searchFriend(key, 0, PAGE_SIZE);
    }

    private void showRecommendations() {
        List<ServerUser> users = new ArrayList<>(localFriends);
        users.addAll(possibleFriends);
        adapter.update(users, true);
    }

    @Override
    public void loadLocalFriend(List<ServerUser> datas) {
        localFriends.clear();
        if (datas != null) {
            localFriends.addAll(datas);
        }
        showRecommendations();
    }

    @Override
    public void loadPossibleFriend(List<ServerUser> datas) {
        possibleFriends.clear();
        if (datas != null) {
            possibleFriends.addAll(datas);
        }
        showRecommendations();
    }

    @Override
    public void loadSearchView(List<ServerUser> datas) {
        adapter.update(datas != null ? datas : new ArrayList<ServerUser>(), true);
    }

    @Override
    public void onFollowStateChange(boolean isFollow, int position, ServerUser friend) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRequestDialog() {
        showLoadingDialog(R.string.loading, true);
    }

    @Override
    public void closeRequestDialog() {
        dismissLoadingDialog();
    }
}
