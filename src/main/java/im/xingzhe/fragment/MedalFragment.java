/*
 * Shows a paged grid of medals of one type, loaded through a presenter into a list that the
 * adapter reads directly. Pull-to-refresh resets pageIndex to 0 and asks for the first page. The
 * adapter's load-end callback asks for the page at the current pageIndex. onRequestListResult
 * clears the list on page 0, advances pageIndex only after a full page, and pads each batch with
 * empty Medal objects to a multiple of three. refreshComplete ends both the load-more state and
 * the pull header.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import app.contract.MedalListView;

import im.xingzhe.R;
import im.xingzhe.activity.MedalDetailActivity;
import im.xingzhe.adapter.MedalAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.Medal;
import im.xingzhe.mvp.presetner.MedalListPresenterImpl;
import im.xingzhe.mvp.presetner.workout.MedalListPresenter;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MedalFragment extends BaseFragment
        implements MedalListView {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_MEDAL_TYPE = "medal_type";
    private static final String KEY_MEDAL_ID = "medal_id";

    /**
     * When the arguments lack these keys, medalType becomes 1 and medalId becomes -1; medalId
     * marks the medal the adapter highlights as new.
     */
    private int medalType;
    private long medalId;

    private GridView gridView;
    private PtrFrameLayout refreshLayout;

    private MedalAdapter adapter;
    /**
     * The adapter is built with this same list instance, so the grid is updated by mutating it and
     * calling notifyDataSetChanged; reassigning the field would detach it from the adapter.
     */
    private List<Medal> medals = new ArrayList<>();
    private MedalListPresenter presenter;

    /**
     * Index of the next page to request; only onRefreshBegin resets it and only
     * onRequestListResult advances it.
     */
    private int pageIndex = 0;
    private int pageSize = 12;

    private void bindViews(View view) {
        gridView = view.findViewById(R.id.gridview);
        refreshLayout = view.findViewById(R.id.refreshView);
    }

    public static MedalFragment newInstance(int medalType, long medalId) {
        MedalFragment fragment = new MedalFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_MEDAL_TYPE, medalType);
        arguments.putLong(KEY_MEDAL_ID, medalId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void autoRefresh() {
        // Before onCreateView has bound the views this does nothing; otherwise the refresh is
        // started 100 ms later.
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medalType = getArguments().getInt(KEY_MEDAL_TYPE, 1);
            medalId = getArguments().getLong(KEY_MEDAL_ID, -1);
        }

        presenter = new MedalListPresenterImpl(this);
        adapter = new MedalAdapter(getActivity(), medals);
        adapter.setNewMedalId(medalId);
        // The load-end callback reuses whatever pageIndex the last result left, so it asks for the
        // page after the last full one.
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                presenter.requestMedalList(pageSize, pageIndex, medalType);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medal_list, container, false);
        bindViews(view);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes medals directly, padding placeholders included. Opening the
                // highlighted medal sets the id to -1 so the highlight disappears.
                if (medals.get(position).getMid() == medalId) {
                    adapter.setNewMedalId(-1);
                    adapter.notifyDataSetChanged();
                }

                Intent intent = new Intent(getActivity(), MedalDetailActivity.class);
                intent.putExtra("medal", medals.get(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.dialog_enter, 0);
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The grid is passed instead of content, so the refresh check is made against the
                // grid's own scroll position.
                return super.checkCanDoRefresh(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 0;
                presenter.requestMedalList(pageSize, pageIndex, medalType);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onRequestListResult(List<Medal> newList) {
        // With pageSize 12, a batch of 12 moves pageIndex from 0 to 1 and keeps load-more on. A
        // batch of 7 turns it off. 7 % 3 = 1, so two empty Medal objects are appended, giving 9
        // cells. Because 12 is a multiple of three, padding only happens on a short, final batch.
        if (pageIndex == 0) {
            this.medals.clear();
        }
        if (newList.size() >= pageSize) {
            pageIndex += 1;
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }

        this.medals.addAll(newList);
        int remainder = newList.size() % 3;
        if (remainder > 0) {
            for (int i = 0; i < (3 - remainder); i++) {
                this.medals.add(new Medal());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void pullData(boolean createViewCompleted) {
        // Skips refreshing only when medals already holds items and the view is finished; in every
        // other case it triggers autoRefresh.
        if (medals != null && !medals.isEmpty() && createViewCompleted) {
            return;
        }
        autoRefresh();
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    @Override
    public void refreshComplete() {
        // The adapter is reset on the calling thread. The pull header is finished on the UI
        // thread, and only while the fragment still has an activity.
        adapter.setLoadingMoreFinished();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            });
        }
    }


}
