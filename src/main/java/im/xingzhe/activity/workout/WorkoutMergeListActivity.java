/*
 * Lets the user arrange a set of workouts, passed in by id, before merging them: rows can be
 * reordered by drag, removed by swipe, or tapped to open their detail. A WorkoutDownloadPresenter
 * owns the list and reports download progress through the DownloadProgressView callbacks, which
 * replace the download button with the preview button when finished. Preview opens
 * WorkoutMergePreviewActivity for a result, and an OK result is passed back to this screen's
 * caller before it finishes. The presenter and click helper are created during onCreate and
 * released in onDestroy.
 */
package im.xingzhe.activity.workout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.DownloadProgressView;
import im.xingzhe.R;
import im.xingzhe.adapter.WorkoutMergeListAdapter;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.presetner.WorkoutDownloadPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutListPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.ui.LinearItemDecoration;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.lang.ref.WeakReference;

public class WorkoutMergeListActivity extends BaseViewActivity implements DownloadProgressView, View.OnClickListener, RecyclerViewItemClickHelper.OnItemClickListener {
    /**
     * Request code for the preview screen, checked in onActivityResult.
     */
    private static final int REQUEST_PREVIEW = 2;

    private WorkoutListPresenter presenter;
    private RecyclerViewItemClickHelper clickHelper;
    private TextView previewButton;
    private TextView downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        long[] ids = intent.getLongArrayExtra("workout_id_arrays");
        // Without ids the screen finishes before any layout is set, so the views and click helper
        // are never created.
        if (ids == null || ids.length == 0) {
            toast(R.string.params_error);
            finish();
            return;
        }

        boolean initialDesc = intent.getBooleanExtra("initial_order_desc", false);
        presenter = new WorkoutDownloadPresenter(ids, this, initialDesc);
        // A merge needs at least two workouts. Finishing here happens after the presenter exists,
        // so onDestroy still destroys it.
        if (presenter.getItemCount() < 2) {
            toast(R.string.workout_merge_minimum);
            finish();
            return;
        }

        setContentView(R.layout.activity_workout_merge_list);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover the early-return paths in onCreate, where clickHelper, and on the
        // first path the presenter too, were never assigned.
        if (clickHelper != null) {
            clickHelper.destroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        clickHelper = null;
    }

    private void setupViews() {
        setupActionBar(true);
        setTitle(R.string.workout_merge_list_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a 6dp gap in the common background colour.
        recyclerView.addItemDecoration(new LinearItemDecoration(
                ContextCompat.getColor(this, R.color.common_back),
                DensityUtils.dp2px(this, 6.0F)));
        // The callback holds the presenter weakly and allows drag or swipe only while no download
        // is running.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ListItemTouchCallback(presenter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new WorkoutMergeListAdapter(presenter, itemTouchHelper));
        recyclerView.addItemDecoration(itemTouchHelper);

        previewButton = (TextView) findViewById(R.id.btn_preview);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        // Item taps from this helper arrive in onItemClick.
        clickHelper = new RecyclerViewItemClickHelper(this, null);
        clickHelper.attachToRecyclerView(recyclerView);

        // Exactly one of the two buttons is shown: preview if the workouts are already downloaded,
        // download otherwise.
        boolean downloaded = presenter.isDownloaded();
        previewButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);

        previewButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    private void startPreviewActivity() {
        // The ids are read from the presenter at click time, not from the launch intent.
        long[] ids = presenter.getWorkoutIds();
        Intent intent = new Intent(this, WorkoutMergePreviewActivity.class);
        intent.putExtra("workout_id_arrays", ids);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from preview ends this screen with OK. Any other result leaves the
        // user on the list.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. The positive button, labelled cancel, just dismisses
        // the dialog; the negative one, labelled confirm, finishes without calling setResult.
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.workout_merge_list_title_back_to_select)
                .setMessage(R.string.workout_merge_list_message_back_to_select)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onProgressUpdate(int current, int totalSize) {
        // The format string takes two arguments: the current count and the total.
        downloadButton.setText(getString(R.string.workout_merge_list_download_progress, current, totalSize));
    }

    @Override
    public void onDownloadStarted() {
        // The button stays disabled while downloading. The touch callback also blocks drag and
        // swipe during this time.
        downloadButton.setEnabled(false);
    }

    @Override
    public void onDownloadFailed() {
        // On failure the start label returns and the button is re-enabled so the user can try
        // again.
        toast(R.string.toast_download_failed);
        downloadButton.setText(R.string.workout_merge_list_download_start);
        downloadButton.setEnabled(true);
    }

    @Override
    public void onDownloadCompleted() {
        // After completion the download button is hidden for good and preview takes its place.
        toast(R.string.toast_download_finish);
        downloadButton.setEnabled(false);
        downloadButton.setVisibility(View.GONE);
        previewButton.setEnabled(true);
        previewButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_preview) {
            // Checked again because swipes may have left fewer than two items since the screen
            // opened.
            if (presenter.getItemCount() < 2) {
                toast(R.string.workout_merge_minimum);
                return;
            }
            boolean showAlert = false;
            int size = presenter.getItemCount();
            // The loop does not stop early. Any single workout whose count is below 10 is enough
            // to show the warning.
            for (int i = 0; i < size; i++) {
                Workout workout = presenter.getItem(i);
                if (workout.getCountByWorkout() < 10) {
                    showAlert = true;
                }
            }
            // With a low count the user must confirm before preview opens. Without one, preview
            // opens directly.
            if (showAlert) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.workout_merge_few_points)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> startPreviewActivity()).show();
            } else {
                startPreviewActivity();
            }
        } else if (v.getId() == R.id.btn_download) {
            presenter.download();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        // The detail screen opens only when the presenter returns an item for the tapped position.
        Workout workout = presenter.getItem(holder.getAdapterPosition());
        if (workout != null) {
            WorkoutDetailActivity.loadDetail(this, workout);
        }
    }

    /**
     * This is an inner class so onSwiped can reach findViewById and the two buttons. The presenter
     * is held only through a WeakReference.
     */
    private class ListItemTouchCallback extends ItemTouchHelper.Callback {
        private WeakReference<WorkoutListPresenter> presenterRef;

        public ListItemTouchCallback(WorkoutListPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            WorkoutListPresenter presenter = presenterRef.get();
            // Returning 0 when the presenter is gone or a download is running turns off both drag
            // and swipe.
            if (presenter != null && !presenter.isDownloading()) {
                // Drag up/down to reorder, swipe left to remove
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
            }
            return 0;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is off, so a drag starts only when startDrag is called on the
            // helper, which the adapter receives.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            WorkoutListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return false;
            } else {
                // The presenter is updated before the adapter is notified, so rebound rows read
                // the new order. For example, dragging row 0 over row 2 calls move(0, 2) and then
                // notifyItemMoved(0, 2).
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                presenter.move(fromPosition, toPosition);
                recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            WorkoutListPresenter presenter = presenterRef.get();
            int position = viewHolder.getAdapterPosition();
            // A position of -1 means the holder no longer maps to an adapter row, so nothing is
            // removed.
            if (presenter != null && position != -1) {
                presenter.remove(position);
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
                recyclerView.getAdapter().notifyItemRemoved(position);
                // Both buttons are enabled only while at least two items remain. For example,
                // swiping 3 items down to 1 disables both; the download button is updated even
                // when it is hidden.
                previewButton.setEnabled(presenter.getItemCount() >= 2);
                downloadButton.setEnabled(presenter.getItemCount() >= 2);
            }
        }
    }
}
