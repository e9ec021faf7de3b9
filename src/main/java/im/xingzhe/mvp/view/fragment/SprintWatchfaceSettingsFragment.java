/*
 * Shows the watchface data fields as a vertical list and lets the user edit or reorder them
 * through the presenter given by setPresenter. Tapping a row opens a selector dialog for that
 * position's value. A long press starts a drag that the adapter applies to its own data. The
 * preview button gathers the values by position and opens SprintPreviewActivity. The presenter
 * must be set before onViewCreated, because the adapter is built with it there and every edit and
 * the preview read from it.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.SprintPreviewActivity;
import im.xingzhe.adapter.SprintWatchfaceAdapter;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.sprint.entity.Watchface;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.view.SprintWatchfaceDataFieldSelector;

import java.util.Map;

public class SprintWatchfaceSettingsFragment extends BaseFragment implements SprintSettingsView {

    private RecyclerView recyclerView;
    private SprintWatchfaceAdapter adapter;
    private SprintSettingsPresenter presenter;
    private RecyclerViewItemClickHelper itemClickHelper;

    @Override
    public void saveValues() {

    }

    @Override
    public void settingSyncStatus(boolean syncing) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void refreshValues() {

    }

    /**
     * getActivity returns null once the fragment is detached, so the host activity is closed only
     * while it is attached.
     */
    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_sprint_settings_watch_face, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The click helper is created in onViewCreated and released here, so each view lifecycle
        // gets a fresh helper; this assumes onViewCreated ran first.
        itemClickHelper.destroy();
        itemClickHelper = null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // Rows may only be dragged up or down and swiping is off. Long-press dragging is disabled
        // here because drags are started explicitly from the click helper's long-click callback.
        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The adapter's data is reordered first and the RecyclerView is told afterwards,
                // so the moved row is rebound against data that already reflects the move.
                adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        
        // A tap edits the tapped position's field and a long press hands the row to the touch
        // helper to start a drag.
        itemClickHelper = new RecyclerViewItemClickHelper(new RecyclerViewItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                showFieldSelector(viewHolder.getAdapterPosition());
            }
        }, new RecyclerViewItemClickHelper.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        itemClickHelper.attachToRecyclerView(recyclerView);

        // The adapter receives the presenter and touch helper, so a presenter that has not been
        // set yet is passed in as null.
        adapter = new SprintWatchfaceAdapter(presenter, touchHelper);
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(touchHelper);

        Button previewButton = view.findViewById(R.id.btn_sprint_watch_face_preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPreview();
            }
        });
    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The adapter position is mapped to a presenter key with Watchface.keyOf, and the dialog is
     * preselected with the stored value. The position is captured when the dialog opens.
     */
    private void showFieldSelector(final int dataPosition) {
        final String key = Watchface.keyOf(dataPosition);
        final int originalValue = presenter.getWathfaceItem(key);
        final SprintWatchfaceDataFieldSelector selector = new SprintWatchfaceDataFieldSelector(getContext());
        selector.select(originalValue);
        selector.show();

        View confirmT = selector.findViewById(R.id.tv_sprint_watchface_confirm);
        confirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = selector.getValue();

                // Nothing is written when the selector reports -1 or the same value. For example,
                // if the original is 3 and 3 is confirmed, the dialog only closes. If 5 is
                // confirmed, key gets 5 and that one row is rebound.
                if (currentValue != -1 && currentValue != originalValue) {
                    presenter.setWatchfaceItem(key, currentValue);
                    adapter.notifyItemChanged(dataPosition);
                }
                selector.dismiss();
            }
        });
    }
    
    /**
     * Builds an array whose slot i holds the value stored under keyOf(i), so the preview receives
     * values in list order. For example, with three settings the array is [value of keyOf(0),
     * keyOf(1), keyOf(2)].
     */
    private void startPreview() {
        Map<String, Integer> settings = presenter.getWatchfaceSettings();
        int[] dataFieldsIndices= new int[settings.size()];
        
        for(int i = 0; i < settings.size(); ++i) {
            String key = Watchface.keyOf(i);
            // The map must contain keyOf(i) for every i below its size. A missing key returns
            // null, and unboxing it into the int array throws NullPointerException.
            dataFieldsIndices[i] = settings.get(key);
        }

        Intent intent = new Intent(getActivity(), SprintPreviewActivity.class);
        intent.putExtra("extra_item_indices", dataFieldsIndices);

        startActivity(intent);
    }
}
