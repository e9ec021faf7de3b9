/*
 * Shows a club's members in a pull-to-refresh list that loads more pages as the user scrolls.
 * onAttach reads the order type, club id, viewer level and main-team flag from the arguments.
 * onViewCreated builds a MemberListPresenter from them and the createMemberFilter hook, picks an
 * adapter for the presenter's order type, and starts a first refresh. The presenter reports back
 * through refreshComplete, loadComplete and notifyDataSetChanged. Subclasses change behaviour
 * through createMemberFilter, createAdapter, onViewReady and onMemberLongClick.
 */
package im.xingzhe.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubDefaultMemberListAdapter;
import im.xingzhe.adapter.ClubHotsAndMilesMemberListAdapter;
import im.xingzhe.adapter.ClubMemberListByTimeAdapter;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.OtherClubMemberListByTimeAdapter;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.MemberListPresenter;
import im.xingzhe.mvp.presetner.workout.ClubMemberContract;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.club.MemberFilter;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ClubMemberListFragment extends BaseViewFragment implements
        ClubMemberContract.ClubMemberView, ILoadableView {

    protected PtrFrameLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected MemberListPresenter presenter;
    protected RecyclerView.Adapter adapter;

    /**
     * These four are set in onAttach, which runs before onViewCreated builds the presenter. If the
     * arguments bundle exists but a key is missing, the defaults are 0, -1, 2 and true. If there
     * is no bundle at all, the fields keep Java's defaults (0, 0, 0, false).
     */
    protected int orderBy;
    protected long clubId;
    protected int level;
    protected boolean isMainTeam;

    private RecyclerViewLoadingHelper loadingHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_list_new, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getArguments();

        // The presenter must exist before createAdapter, which reads its order type and hands it
        // to the adapter.
        presenter = new MemberListPresenter(this, orderBy, clubId, isMainTeam, createMemberFilter());

        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_list);

        // One BikeHeader serves as both the header view and a UI handler, so it draws the pull
        // progress it is told about.
        BikeHeader ptrUi = new BikeHeader(view.getContext());
        refreshLayout.addPtrUIHandler(ptrUi);
        refreshLayout.setHeaderView(ptrUi);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from page 0; later pages come through onLoading.
                presenter.requestMemberList(0);
            }
        });

        // The refresh is posted to a later main-thread message rather than started during
        // onViewCreated, so the header is already in place when it runs.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        adapter = createAdapter(presenter);

        recyclerView.setAdapter(adapter);

        // The helper receives this fragment as its ILoadableView, so its load requests reach
        // onLoading and presenter.nextPage, and loadComplete tells it the page has arrived.
        loadingHelper = new RecyclerViewLoadingHelper(this);
        loadingHelper.attachToRecyclerView(recyclerView);

        onViewReady(savedInstanceState);
    }

    @Override
    public void autoRefresh() {
        // refreshLayout is only assigned in onViewCreated, so a call made before then does
        // nothing.
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    /**
     * Picks the list adapter for the presenter's order type.
     */
    protected RecyclerView.Adapter createAdapter(MemberListPresenter presenter) {
        switch (presenter.getOrderType()) {
            // Odd order types 1 to 11 use the hots-and-miles adapter with its one-argument
            // constructor.
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
                return new HeaderAdapterWrapper(
                        new ClubHotsAndMilesMemberListAdapter(presenter));
            // Even types 2 to 12, plus 18 and 19, use the same adapter with false as its second
            // argument.
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 18:
            case 19:
                return new HeaderAdapterWrapper(
                        new ClubHotsAndMilesMemberListAdapter(presenter, false));
            // Type 15 uses the by-time adapter and type 16 uses the adapter for other clubs. Every
            // adapter returned here is wrapped in HeaderAdapterWrapper.
            case 15:
                return new HeaderAdapterWrapper(
                        new ClubMemberListByTimeAdapter(presenter));
            case 16:
                return new HeaderAdapterWrapper(
                        new OtherClubMemberListByTimeAdapter(presenter));
            case 0:
                return new HeaderAdapterWrapper(
                        new ClubDefaultMemberListAdapter(presenter));
            default:
                return null;
        }
    }

    /**
     * Called last in onViewCreated, after the presenter, adapter and loading helper exist. It is
     * empty by default.
     */
    protected void onViewReady(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter is read back from the RecyclerView. When it is a HeaderAdapterWrapper, the
        // inner adapter is notified instead of the wrapper.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof HeaderAdapterWrapper) {
                adapter = ((HeaderAdapterWrapper)adapter).getWrappedAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMemberClick(MemberV4 memberV4) {
        // A tap opens the profile for the member's user id.
        UserDisplayHelper.getInstance().goToUserInfo(getContext(), memberV4.getUserId());
    }

    /**
     * Does nothing here. ClubMemberManagementFragment overrides it to offer deletion.
     */
    @Override
    public void onMemberLongClick(MemberV4 memberV4) {

    }

    /**
     * The default returns null, so the presenter is built without a filter.
     */
    protected MemberFilter createMemberFilter() {
        return null;
    }

    @Override
    public void onLoading() {
        presenter.nextPage();
    }

    @Override
    public void loadComplete() {
        loadingHelper.complete();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read at attach time, so the fields are ready before onViewCreated uses
        // them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderBy = bundle.getInt("extra_order_by", 0);
            clubId = bundle.getLong("club_id", -1L);
            level = bundle.getInt("extra_level", 2);
            isMainTeam = bundle.getBoolean("extra_is_main_team", true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter exists only after onViewCreated, so a fragment detached before then skips
        // unbind.
        if (presenter != null) {
            presenter.unbind();
        }
    }

}
