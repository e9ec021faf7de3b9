/*
 * Shows the discovery grid either as a regular fragment or as a bare view through getView, and
 * both routes share one inflated binding whose root can move between parents. The grid is built
 * only once, guarded by listReady, with a five-column layout and an adapter that captures the
 * presenter at that moment, so setPresenter must come first. A broadcast receiver lives from
 * onCreate to onDestroy: it bumps the topic badge on new replies and opens a grid item by position
 * on request.
 */
package im.xingzhe.mvp.view.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.databinding.FragmentDiscoveryGridItemBinding;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.mvp.presetner.TopicsDataUtils;
import im.xingzhe.mvp.presetner.workout.DiscoveryGridView;

public class DiscoveryMenuFragment extends BaseFragment implements DiscoveryMenuView {

    /**
     * Carries an int extra "item_id" that is taken as a grid position; missing or out-of-range
     * values are ignored.
     */
    public static final String ACTION_DISCOVERY_ITEM_CLICK = "im.xingzhe.action.DISCOVERY_ITEM_CLICK";

    private DiscoveryGridView presenter;
    private FragmentDiscoveryGridItemBinding binding;
    private DiscoveryGridItemAdapter adapter;
    /**
     * Set once the adapter is installed, so getView and onViewCreated together still build only
     * one adapter.
     */
    private boolean listReady;

    @Override
    public Object getLauncher() {
       return this;
    }

    /**
     * Used outside the fragment lifecycle: it inflates with no saved state and sets up the grid at
     * once.
     */
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = getViewInner(inflater, container, null);
        setupRecycler(view, null);
        return view;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActionReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container no view is returned, so onViewCreated does not run and the grid is not
        // set up through this route.
        if (container != null) {
            return getViewInner(inflater, container, savedInstanceState);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Precondition: a presenter is set before start. Type 1200's badge is re-applied with its
        // current count, flagged by whether a new reply exists.
        presenter.setBadgeCount(1200, presenter.getBadgeCount(1200), TopicsDataUtils.hasNewReply());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            setupRecycler(view, savedInstanceState);
        }
    }

    @Override
    public void setPresenter(DiscoveryGridView presenter) {
        this.presenter = presenter;
    }

    // Inflates the binding once and detaches its root from any previous parent on reuse.
    private View getViewInner(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_grid_item,
                    container, false);
        } else {
            // A view can have only one parent, so the reused root must be removed first or adding
            // it elsewhere would throw.
            ViewGroup parent = (ViewGroup) binding.getRoot().getParent();
            if (parent != null) {
                parent.removeView(binding.getRoot());
            }
        }

        return binding.getRoot();
    }

    private void openGridItem(int position) {
        // Bounds-checked against the adapter, so the default -1 from a missing extra returns
        // early.
        if (adapter == null || presenter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        DiscoveryGridItem item = adapter.getItem(position);
        if (item != null) {
            presenter.onGridItemClick(item);
        }
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.action.newTopicReply");
        filter.addAction(ACTION_DISCOVERY_ITEM_CLICK);
        // Both branches register as not exported, so broadcasts from other apps are not delivered
        // to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 因为涉及到自定义广播,所以Android13以上需要指定Flags
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void setupRecycler(View view, @Nullable Bundle savedInstanceState) {
        if (listReady) {
            return;
        }

        // binding must already exist, which holds because getViewInner runs before each call here.
        final RecyclerView grid = binding.gridView;
        int numCols = 5;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numCols, RecyclerView.VERTICAL, false);
        grid.setLayoutManager(layoutManager);
        // The presenter is read now; a later setPresenter does not reach this adapter.
        grid.setAdapter(adapter = new DiscoveryGridItemAdapter(presenter));
        // Nested scrolling is off, so the grid lets an enclosing scroller handle scrolling.
        ViewCompat.setNestedScrollingEnabled(grid, false);
        listReady = true;
    }
    private void unregisterActionReceiver() {
        // Pairs with the registration in onCreate; getContext must still return the attached
        // context at this point.
        getContext().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new reply redraws the grid and raises the type 1200 badge count by one with its
            // flag set, e.g. 2 becomes 3.
            if ("im.xingzhe.action.newTopicReply".equals(action)) {
                notifyDataSetChanged();
                if (presenter != null) {
                    presenter.setBadgeCount(1200,presenter.getBadgeCount(1200) + 1, true);
                }
            } else if (ACTION_DISCOVERY_ITEM_CLICK.equals(action)) {
                int itemId = intent.getIntExtra("item_id", -1);
                openGridItem(itemId);
            }
        }
    };
}
