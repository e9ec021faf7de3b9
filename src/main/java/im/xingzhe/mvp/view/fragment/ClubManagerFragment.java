/*
 * Club member list fragment with two modes, chosen by a boolean argument. In admin-setting mode it
 * lists managers with a remove button, and a header button opens the selector screen under request
 * code 0x4C. In selector mode it lists members with an add button, and a search box replaces the
 * header button. A successful selector result adds the returned member as a manager through the
 * shared presenter and reloads the list. The nested adapter reuses the ranking row layout but
 * hides the stats column and points each row's action button at add or remove manager.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.xingzhe.R;
import im.xingzhe.adapter.MemberListWithRankingAdapter;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberListPresenter;
import im.xingzhe.util.ClubEntrances;

import java.util.List;

public class ClubManagerFragment extends MemberListFragment {

    public static final String EXTRA_IS_SELECTOR = "extra_is_selector";
    /**
     * Read once in onCreate from the arguments; it stays false when there are no arguments or no
     * key, which gives admin-setting mode.
     */
    public boolean mIsSelectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSelectionManager = bundle.getBoolean(EXTRA_IS_SELECTOR, false);
        }
    }

    @Override
    protected BaseAdapter getMembersAdapter() {
        // The adapter receives the mode flag so that every row shows the matching add or remove
        // action.
        return new ClubManagerAdapter(mPresenter, mIsSelectionManager, getActivity());
    }

    @Override
    protected void initView() {
        // Selector mode gets search; admin mode gets the add button that opens the selector.
        if (mIsSelectionManager) {
            initSearch();
        } else {
            nextText.setVisibility(View.VISIBLE);
            nextText.setText(R.string.club_member_list_operate_add);
            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0x4C is the request code that onActivityResult matches to recognise the
                    // selector's reply.
                    ClubEntrances.startSelectManagerActivity(ClubManagerFragment.this,
                            mPresenter.getClubId(), 0x4C);
                }
            });
        }
        titleView.setText(mIsSelectionManager ? R.string.club_member_list_title_add_admin
                : R.string.club_manager_subtitle_admin_setting);
    }

    @Override
    protected void startSearchActivity() {
        ClubEntrances.startMemberSearchActivity(this, this.mPresenter.getClubId(), true, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply to the selector request is handled; the picked member arrives under
        // "extra_member", and RESULT_OK is passed on to this fragment's own activity.
        if (requestCode == 0x4C && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                MemberV4 memberV4 = (MemberV4) data.getSerializableExtra("extra_member");
                mPresenter.addManager(memberV4);
                getActivity().setResult(Activity.RESULT_OK);
            }
            // In admin mode the list is reloaded so the new manager appears; this runs even when
            // the reply carried no data.
            if (!mIsSelectionManager) {
                autoRefresh();
            }
        }
    }

    @Override
    public void filter(List<MemberV4> memberV4List, int page, int orderBy) {
        // Only a non-empty page in order type 3, the selector's starting order, is passed to
        // filterWithLevel with level 1; every other page is left as loaded.
        if (memberV4List != null && !memberV4List.isEmpty()
                && orderBy == 3) {
            filterWithLevel(memberV4List, 1);
        }
    }

    @Override
    public boolean onClubEvent(int id, long clubId, Object data) {
        // Once detached, the fragment reports the event as unhandled and does not refresh.
        if (isDetached()) return false;

        // 9: a manager was added
        if (id == 9 && !mIsSelectionManager) {
            this.autoRefresh();
            return true;
        }
        // All other events, and event 9 in selector mode, go to the parent handler.
        return super.onClubEvent(id, clubId, data);
    }


    @Override
    public int getInitOrderType() {
        // Selector mode starts in order 3, the order that filter() acts on; admin mode starts in
        // order 4.
        return mIsSelectionManager
                ? 3
                : 4;
    }

    /**
     * Ranking row adapter whose per-row button adds or removes a manager, depending on the mode it
     * was built with.
     */
    private static class ClubManagerAdapter extends MemberListWithRankingAdapter {

        boolean mIsSelectionManager;

        public ClubManagerAdapter(IMemberListPresenter presenter, boolean isSelector, Context context) {
            super(presenter, context);
            mIsSelectionManager = isSelector;
        }


        @Override
        public boolean hasTitle(int position) {
            // No row gets a section title, so the parent's ranking headers never show.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final MemberV4 memberV4 = (MemberV4) getItem(position);
            final MemberViewHolder holder = (MemberViewHolder) view.getTag();
            // Both visibilities are set on every bind, because rows may be recycled through
            // convertView.
            holder.removeView.setVisibility(View.VISIBLE);
            holder.hotsOrMiles.setVisibility(View.GONE);

            // The listener captures this row's member, so it is replaced on each bind to keep it
            // matched with a reused view.
            if (mIsSelectionManager) {
                holder.removeView.setText(R.string.club_member_list_operate_add);
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.addManager(memberV4);
                    }
                });
            } else {
                holder.removeView.setText(R.string.club_member_list_operate_remove);
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.removeManager(memberV4);
                    }
                });
            }
            return view;
        }
    }
}
