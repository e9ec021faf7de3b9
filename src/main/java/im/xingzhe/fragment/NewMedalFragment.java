/*
 * Shows medals of one type in a three-column RecyclerView grid. The grid is split into a current
 * section and an expired section, each starting with a full-width header. Pages of up to 200 are
 * requested through the presenter on pull-to-refresh (page 0) and when scrolling near the end.
 * Each page is sorted, split by end time and the ismm flag, and appended to normalMedals or
 * expiredMedals. Both lists are then handed to the adapter as a SparseArray keyed 0 and 1. Every
 * onCreateView rebuilds presenter, lists and adapter, destroying the previous presenter first.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.MedalListView;

import im.xingzhe.R;
import im.xingzhe.activity.MedalDetailActivity;
import im.xingzhe.adapter.MedalListAdapter;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.model.database.Medal;
import im.xingzhe.mvp.presetner.MedalListPresenterImpl;
import im.xingzhe.mvp.presetner.workout.MedalListPresenter;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewMedalFragment extends BaseFragment implements MedalListView {

    /**
     * A result counts as a full page, and enables loading more, when it has at least 200 items.
     */
    private static final int PAGE_SIZE = 200;
    private static final String KEY_MEDAL_TYPE = "medal_type";
    private static final String KEY_MEDAL_ID = "medal_id";

    private PinnedHeaderRecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private MedalListAdapter adapter;
    private GridLayoutManager layoutManager;

    private int medalType;
    private long medalId;
    private MedalListPresenter presenter;
    /**
     * Next page to request; reset by onRefreshBegin, advanced by onRequestListResult.
     */
    private int pageIndex;
    /**
     * Key 0 maps to normalMedals and key 1 to expiredMedals. These are the same list instances, so
     * later pages grow the sections in place. The map stays null until onCreateView runs.
     */
    private SparseArray<List<Medal>> sections;
    private List<Medal> normalMedals;
    private List<Medal> expiredMedals;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshView);
    }

    public static NewMedalFragment newInstance(int medalType, long medalId) {
        NewMedalFragment fragment = new NewMedalFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_MEDAL_TYPE, medalType);
        arguments.putLong(KEY_MEDAL_ID, medalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again when the delayed runnable runs, not only when it
                    // is posted.
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medalType = getArguments().getInt(KEY_MEDAL_TYPE, 1);
            medalId = getArguments().getLong(KEY_MEDAL_ID, -1L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_medal_list, container, false);
        bindViews(view);

        // Destroys the presenter from a previous view so results reach this fragment through only
        // one presenter.
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = new MedalListPresenterImpl(this);

        sections = new SparseArray<>();
        normalMedals = new ArrayList<>();
        expiredMedals = new ArrayList<>();
        adapter = new MedalListAdapter(getActivity());
        adapter.setNewMedalId(medalId);
        adapter.setOnItemClickListener(new MedalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int section, int position) {
                Medal medal = adapter.getMedal(section, position);
                // getMedal can return null; such a click is ignored.
                if (medal == null) {
                    return;
                }

                if (medal.getMid() == medalId) {
                    adapter.setNewMedalId(-1);
                    adapter.notifyDataSetChanged();
                }

                Intent intent = new Intent(getActivity(), MedalDetailActivity.class);
                intent.putExtra("medal", medal);
                // The host activity's honor_message_record extra is forwarded only for the medal
                // highlighted as new.
                if (medal.getMid() == medalId && getActivity() != null) {
                    String honorMessageRecord = getActivity().getIntent().getStringExtra("honor_message_record");
                    intent.putExtra("honor_message_record", honorMessageRecord);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.dialog_enter, 0);
            }
        });

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions take all three columns so each section starts on a fresh row;
                // medals take one cell each.
                if (adapter.isSectionHeaderPosition(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setPinnable(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int last = layoutManager.findLastVisibleItemPosition();
                // Loads when scrolling down with the last visible position among the final two.
                // For example, with 30 items, position 28 or 29 triggers it. Loading must also be
                // idle and more pages expected. Setting loading-more before the request stops
                // later scroll events from sending duplicates until refreshComplete clears it.
                if (dy > 0 && last > (adapter.getItemCount() - 3)
                        && !adapter.isLoadingMore()
                        && adapter.isLoadMoreEnabled()) {
                    adapter.setLoadingMore(true);
                    presenter.requestMedalList(PAGE_SIZE, pageIndex, medalType);
                }
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The recycler view is passed instead of content, so the refresh check follows the
                // list's own scroll position.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 0;
                presenter.requestMedalList(PAGE_SIZE, pageIndex, medalType);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestListResult(List<Medal> newList) {
        // A null or empty result leaves the sections, pageIndex and the load-more setting as they
        // were.
        if (newList == null || newList.size() <= 0) {
            return;
        }
        if (pageIndex == 0) {
            sections.clear();
            expiredMedals.clear();
            normalMedals.clear();
        }
        // Sorting uses Medal's natural order and covers this page only. Across pages each section
        // holds sorted pages one after another.
        Collections.sort(newList);
        if (newList.size() >= PAGE_SIZE) {
            pageIndex += 1;
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }

        for (Medal medal : newList) {
            // A medal is expired when its end time is before now and ismm is not 1. One with ismm
            // == 1 stays in the current section even after it ends.
            if (medal.getEndTime() < System.currentTimeMillis() && medal.getIsmm() != 1) {
                expiredMedals.add(medal);
            } else {
                normalMedals.add(medal);
            }
        }

        // A key is added only when its list has medals. Because page 0 clears the map, a section
        // with no medals has no header.
        if (normalMedals.size() > 0) {
            sections.put(0, normalMedals);
        }

        if (expiredMedals.size() > 0) {
            sections.put(1, expiredMedals);
        }

        adapter.updateMedalLists(sections);
    }

    public void pullData(boolean createViewCompleted) {
        // Refreshes when nothing is loaded yet or the view is not finished; it skips only when
        // sections exist, are non-empty and the view is complete.
        if (sections == null || sections.size() == 0) {
            autoRefresh();
        } else if (!createViewCompleted) {
            autoRefresh();
        }
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    @Override
    public void refreshComplete() {
        // Clearing the loading-more flag lets the scroll listener request the next page.
        adapter.setLoadingMore(false);
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }
}
