/*
 * Edits one watch-face page's DisplayProfile as a reorderable list; the profile and its page
 * position come from the arguments. Tapping a row opens a data-field selector that writes the
 * chosen value into the profile, and long-pressing a row starts a drag that the adapter turns into
 * a reorder. The preview button sends the nine field values and the count plus 3 to
 * SprintPreviewActivity; an OK result stores the returned count minus 3. saveValues returns the
 * edited profile and its position as the activity result; the presenter is only stored.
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
import im.xingzhe.adapter.SprintDisplayProfileAdapter;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.sprint.entity.DisplayProfile;
import im.xingzhe.lib.devices.sprint.entity.Watchface;
import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.view.SprintWatchfaceDataFieldSelector;

public class SprintPagingWatchfaceSettingsFragment extends BaseFragment implements SprintSettingsView {

    private final int pageId = 1;
    private SprintSettingsPresenter presenter;
    private RecyclerView recyclerView;
    private RecyclerViewItemClickHelper clickHelper;
    private SprintDisplayProfileAdapter adapter;
    private DisplayProfile displayProfile;
    private int position;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sprint_settings_watch_face, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The click helper is built anew in each onViewCreated, so it is released together with
        // the view.
        clickHelper.destroy();
        clickHelper = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle extra = getArguments();
        // Arguments are required. "display_profile" and "position" are the same keys saveValues
        // writes into the result.
        displayProfile = extra.getParcelable("display_profile");
        position = extra.getInt("position");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only vertical drags are allowed; the swipe flags are 0, so rows cannot be swiped away.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The adapter reorders its data first, then the move is announced; returning true
                // tells ItemTouchHelper the move was applied.
                adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        });

        // A tap edits the field at the row's position, and a long press hands the row to the touch
        // helper for dragging.
        clickHelper = new RecyclerViewItemClickHelper(new RecyclerViewItemClickHelper.OnItemClickListener() {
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

        clickHelper.attachToRecyclerView(recyclerView);

        // The adapter gets the touch helper as well as the profile it displays.
        adapter = new SprintDisplayProfileAdapter(displayProfile, touchHelper);
        recyclerView.setAdapter(adapter);

        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(touchHelper);

        Button previewBtn = (Button) view.findViewById(R.id.btn_sprint_watch_face_preview);
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPreview();
            }
        });
    }

    @Override
    public void refreshValues() {

    }

    @Override
    public void setPresenter(SprintSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void saveValues() {
        Intent intent = new Intent();
        intent.putExtra("display_profile", displayProfile);
        intent.putExtra("position", position);
        // getActivity() is dereferenced here, so this must run while the fragment is attached; the
        // activity is not finished here.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void settingSyncStatus(boolean sync) {

    }

    private void showFieldSelector(final int position) {

        // The row's position is mapped to its profile key, and the field's current value
        // preselects the selector.
        final String key = Watchface.keyOf(position);
        final int curVal = displayProfile.getItem(key);

        final SprintWatchfaceDataFieldSelector selector = new SprintWatchfaceDataFieldSelector(getContext());
        selector.select(curVal);
        selector.show();

        final View confirmBtn = selector.findViewById(R.id.tv_sprint_watchface_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int val = selector.getValue();
                // -1 means nothing was chosen. An unchanged value also skips the update; the
                // selector is dismissed in every case.
                if (val != -1 && val != curVal) {
                    displayProfile.setItem(key, val);
                    adapter.notifyItemChanged(position);
                    selector.dismiss();
                } else {
                    selector.dismiss();
                }
            }
        });
    }

    private void startPreview() {

        // The nine keys are read in order, so indexes[0] holds the value for "1th" and indexes[8]
        // the value for "9th".
        String[] keys = {"1th", "2th", "3th", "4th", "5th", "6th", "7th", "8th", "9th"};
        int[] indexes = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            indexes[i] = displayProfile.getItem(keys[i]);
        }

        Intent intent = new Intent(getActivity(), SprintPreviewActivity.class);
        intent.putExtra("extra_item_indices", indexes);
        // The count is sent plus 3 and onActivityResult subtracts 3, so a count of 4 is sent as 7,
        // and a returned 7 is stored as 4.
        intent.putExtra("extra_item_count", displayProfile.getCount() + 3);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int count = data.getIntExtra("extra_item_count", displayProfile.getCount());
            displayProfile.setCount(count - 3);
            // The count changes how many rows exist, so the whole list is rebound rather than
            // single items.
            adapter.notifyDataSetChanged();
        }
    }
}
