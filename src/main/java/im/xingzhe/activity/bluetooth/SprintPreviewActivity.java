/*
 * Draws the watch-face preview as a new GridLayout on every refresh, replacing the previous one in
 * the container. shown starts at the full count and stays between 1 and that count through
 * increment and decrement. A missing extra becomes an empty array, so shown stays 0 and both
 * buttons do nothing.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.databinding.ActivitySprintPreviewBinding;
import im.xingzhe.databinding.sprint.CounterListener;
import im.xingzhe.lib.devices.sprint.entity.Watchface;

/**
 * Preview of a watch face: the data fields of "extra_item_indices" (one data field index per grid
 * position) in a grid; the counter steps how many of them the page shows.
 */
public class SprintPreviewActivity extends BaseActivity implements CounterListener {

    private ActivitySprintPreviewBinding binding;
    private int[] indices;
    private int shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sprint_preview);
        setupActionBar(true);
        setTitle(R.string.device_sprint_settings_watchface);
        // Runs before the first refresh(), whose cells take their titles from
        // Watchface.titleOfIndex.
        Watchface.load(this);
        indices = getIntent().getIntArrayExtra("extra_item_indices");
        if (indices == null) {
            indices = new int[0];
        }
        shown = indices.length;
        binding.setActionHandler(this);
        refresh();
    }

    @Override
    public void increment() {
        if (shown < indices.length) {
            shown++;
            refresh();
        }
    }

    @Override
    public void decrement() {
        if (shown > 1) {
            shown--;
            refresh();
        }
    }

    private void refresh() {
        // For example, 5 indices with 3 shown give the label "3/5".
        binding.setLayoutStyle(shown + "/" + indices.length);
        GridLayout grid = new GridLayout(this);
        // More than three fields use two columns: 5 shown gives 2 columns in 3 rows, while 3 shown
        // gives a single column.
        grid.setColumnCount(shown > 3 ? 2 : 1);
        for (int i = 0; i < shown; i++) {
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 16, 16, 16);
            cell.setText(Watchface.titleOfIndex(indices[i]));
            grid.addView(cell);
        }
        binding.gridLayoutContainer.removeAllViews();
        binding.gridLayoutContainer.addView(grid);
    }
}
