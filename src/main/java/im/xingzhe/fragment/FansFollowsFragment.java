/*
 * Shows a paged, pull-to-refresh list of users that belong to the given user id. The list type
 * comes from the arguments set in newFragment. A refresh resets page to 0 and asks the presenter
 * for the first page. The presenter answers through loadFragment, which replaces or appends rows
 * and moves to the next page only after a full page. When the adapter reaches the end of the list,
 * it requests the current page. Follow and unfollow taps go through the presenter and come back in
 * onFollowStateChange.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.FollowsFansAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.presetner.workout.FriendListPresenter;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import app.contract.UserFragmentView;

/**
 * 关注和粉丝
 */
public class FansFollowsFragment extends BaseFragment implements UserFragmentView {
    private PtrFrameLayout refreshView;
    private ListView listView;
    private FollowsFansAdapter adapter;

    private FriendListPresenter presenter;

    private long userId;
    /**
     * Zero-based index of the next page to request. It is reset to 0 by a pull refresh and
     * advanced only in loadFragment.
     */
    private int page = 0;
    private final int pageSize = 20;

    private void bindViews(View view){
        refreshView = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        listView = (ListView) view.findViewById(R.id.list_view);
    }

    /**
     * Builds the arguments that onCreateView reads back. For example, newFragment(1, 42) stores
     * type 1 and user_id 42.
     */
    public static Fragment newFragment(int type, long userId){
        Bundle arg = new Bundle();
        // 入口类型 2 对应列表类型 0，其余对应 1
        if (type == 2){
            arg.putInt("type", 0);
        } else {
            arg.putInt("type", 1);
        }
        arg.putLong("user_id", userId);
        FansFollowsFragment fragment = new FansFollowsFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void autoRefresh() {
        refreshView.autoRefresh();
    }

    @Override
    public void closeRequestDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void loadComplete() {

    }

    @Override
    public void loadFragment(List<ServerUser> results) {
        // page == 0 means this is the first page after a refresh, so the rows are replaced. Later
        // pages are appended. For example, 20 results on page 0 replace the list, page becomes 1
        // and load-more is on. A next batch of 7 is appended, page stays 1 and load-more turns
        // off.
        adapter.update(results, page == 0);
        // A short or empty batch is taken as the last page, so page is not advanced.
        if (results.size() < pageSize){
            adapter.setLoadMoreEnabled(false);
        } else {
            page++;
            adapter.setLoadMoreEnabled(true);
        }
        adapter.setLoadingMoreFinished();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_layout, container, false);
        bindViews(view);

        // Without arguments the type stays 0 and userId stays 0.
        int type = 0;
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type");
            userId = arg.getLong("user_id");
        }
        // The presenter must exist before onViewCreated wires listeners that call it.
        presenter = new im.xingzhe.mvp.presetner.FriendListPresenter(this, type);
        return view;
    }

    @Override
    public void onFollowStateChange(boolean success, int oldRelation, ServerUser friend) {
        if (success){
            User signinUser = App.getContext().getSigninUser();
            // A relation other than -1 or 0 counts as already following, so success here means an
            // unfollow. onFriendClick uses the same test.
            if (oldRelation != -1 && oldRelation != 0) {
                // The signed-in user's follow count and the host's RESULT_OK change only when this
                // list belongs to the signed-in user.
                if (signinUser.getUid() == userId) {
                    signinUser.setFollows(signinUser.getFollows()-1);
                    getActivity().setResult(Activity.RESULT_OK);
                }
                toast(R.string.relation_no_follow_friend_succeed);
            } else {
                if (signinUser.getUid() == userId) {
                    signinUser.setFollows(signinUser.getFollows()+1);
                    getActivity().setResult(Activity.RESULT_OK);
                }
                toast(R.string.relation_follow_friend_succeed);
            }
            // Redraws the rows after a successful change.
            adapter.notifyDataSetChanged();
        } else {
            if (oldRelation != -1 && oldRelation != 0) {
                toast(R.string.relation_no_follow_friend_failed);
            } else {
                toast(R.string.relation_follow_friend_failed);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerUser friend = adapter.getItem(position);
                UserDisplayHelper.getInstance().goToUserInfo(getActivity(), friend);
            }
        });
        // The adapter is created here, so loadFragment and onFollowStateChange depend on
        // onViewCreated having run.
        adapter = new FollowsFansAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Requests the page index that loadFragment already advanced after the last full
                // page.
                presenter.loadFriend(userId, page, pageSize);
            }
        });
        adapter.setListener(new FollowsFansAdapter.OnFriendClickListener() {
            @Override
            public void onFriendClick(ServerUser friend) {
                // Relation -1 or 0 leads to a follow request (true); any other relation leads to
                // an unfollow (false).
                if (friend.getRelation() != -1 && friend.getRelation() != 0) {
                    presenter.followFriend(friend, false);
                } else {
                    presenter.followFriend(friend, true);
                }
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page makes the next loadFragment replace the list instead of
                // appending to it.
                page = 0;
                presenter.loadFriend(userId, page, pageSize);
            }
        });
        // Starts the first load 300 ms after the view is ready, by triggering onRefreshBegin
        // through the refresh header.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 300);

    }

    @Override
    public void refreshComplete() {
        refreshView.refreshComplete();
    }

    @Override
    public void showRequestDialog() {
        showMyProgressDialog();
    }
}
