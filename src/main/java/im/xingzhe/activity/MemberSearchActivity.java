/*
 * Searches one club's members by keyword and acts on a tapped result in one of three ways set by
 * intent flags. The search box starts a request on the keyboard's search or go action. The
 * results, filtered by level, are kept in members and handed to the adapter. A tap returns the
 * member to the caller, asks to delete it, or opens the member's profile. A deletion runs the club
 * action, drops the member from the list, posts it on the event bus and sets RESULT_OK while the
 * screen stays open.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.SearchMemberAdapter;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.NewSearchView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 成员搜索: searches the members of club "club_id" by name (ClubPresenter.searchMember). Only members
 * whose level is above "extra_filter_level" are listed (-1: all). A tapped member is handed back
 * under "extra_member" when "extra_return_with_member" is set, deleted from the club after a
 * confirmation when "extra_is_delete" is set, and otherwise opens the member's profile.
 */
public class MemberSearchActivity extends BaseActivity implements RecyclerViewItemClickHelper.OnItemClickListener {

    private NewSearchView searchView;
    private SearchMemberAdapter adapter;
    private RecyclerViewItemClickHelper itemClickHelper;
    /**
     * Holds the filtered results of the last search. It is cleared on each answer and shrinks when
     * a member is deleted.
     */
    private final List<MemberV4> members = new ArrayList<>();

    private long clubId;
    private boolean returnWithMember;
    private boolean isDelete;
    /**
     * A member is kept only if getLevel() is strictly greater than this. With the default -1, any
     * level of 0 or more passes; a filter of 0 drops level 0 and keeps level 1.
     */
    private int filterLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        clubId = intent.getLongExtra("club_id", 0L);
        returnWithMember = intent.getBooleanExtra("extra_return_with_member", false);
        isDelete = intent.getBooleanExtra("extra_is_delete", false);
        filterLevel = intent.getIntExtra("extra_filter_level", -1);
        // With no valid club id (0 by default, or negative), the screen ends before the layout is
        // set and no view field is filled. This is why onDestroy checks itemClickHelper for null.
        if (clubId <= 0L) {
            finish();
            return;
        }
        setContentView(R.layout.activity_member_search);
        setupActionBar(true);
        searchView = (NewSearchView) findViewById(R.id.search_view);
        searchView.setHint(R.string.club_member_list_search_hint);
        searchView.getSearchBox().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyword is trimmed so input made only of spaces counts as empty and starts
                // no search.
                String keyword = v.getText().toString().trim();
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO)
                        && !TextFormatUtils.isEmptyOrNull(keyword)) {
                    InputHelper.hideSoftInput(v);
                    search(keyword);
                    // Returning true consumes the action. Other actions, or an empty keyword,
                    // return false and get the default handling.
                    return true;
                }
                return false;
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new SearchMemberAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The helper turns taps on rows into onItemClick calls on this activity, and it is
        // destroyed in onDestroy.
        itemClickHelper = new RecyclerViewItemClickHelper(this, null);
        itemClickHelper.attachToRecyclerView(recyclerView);
    }

    private void search(String keyword) {
        showLoadingDialog(R.string.search, true);
        ClubPresenter.getInstance().searchMember(clubId, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MemberV4>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ClubPresenter.handleException(e);
                    }

                    @Override
                    public void onNext(List<MemberV4> result) {
                        dismissLoadingDialog();
                        // The old results are cleared first, so a search with no match shows an
                        // empty list along with the toast.
                        members.clear();
                        // A null result is treated like an empty one: nothing is added and the
                        // no-result toast shows.
                        if (result != null) {
                            for (MemberV4 member : result) {
                                if (member.getLevel() > filterLevel) {
                                    members.add(member);
                                }
                            }
                        }
                        if (members.isEmpty()) {
                            toast(R.string.club_search_toast_no_result);
                        }
                        adapter.updateMembers(members, 0);
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        final MemberV4 member = adapter.getItem(viewHolder.getAdapterPosition());
        // With no member at the tapped position, the tap is ignored.
        if (member == null) {
            return;
        }
        // The flags are checked in this order, so returnWithMember wins when it and isDelete are
        // both set.
        if (returnWithMember) {
            setResult(RESULT_OK, new Intent().putExtra("extra_member", member));
            finish();
        } else if (isDelete) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.club_member_list_title_delete_member)
                    .setMessage(getString(R.string.club_member_list_message_delete_confirm, member.getUserName()))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMember(member);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            UserDisplayHelper.getInstance().goToUserInfo(this, member.getUserId());
        }
    }

    /**
     * The same club action (4) as ClubMemberList.deleteMember; the member lists drop the member on
     * the bus post, as after MemberListPresenter.deleteMember.
     */
    private void deleteMember(final MemberV4 member) {
        showLoadingDialog(R.string.delete, true);
        // The member's own id, getId(), is sent here, while opening a profile in onItemClick uses
        // getUserId().
        ClubPresenter.getInstance().clubManage(4, clubId, member.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ClubPresenter.handleException(e, getString(R.string.toast_delete_failed));
                    }

                    @Override
                    public void onNext(String s) {
                        dismissLoadingDialog();
                        toast(R.string.toast_delete_successful);
                        // Only the local list is updated on success; no new search is made.
                        members.remove(member);
                        adapter.updateMembers(new ArrayList<>(members), 0);
                        BusProvider.getInstance().post(member);
                        // RESULT_OK tells the caller a member was removed. The screen stays open
                        // for more deletions, and the result is delivered when the user leaves.
                        setResult(RESULT_OK);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (itemClickHelper != null) {
            itemClickHelper.destroy();
        }
    }
}
