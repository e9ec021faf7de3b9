/*
 * Opens a gallery picker whose pick state lives in the LocalImageHelper singleton. onCreate reads
 * the limit and the pre-picked paths, seeds the helper's pending list and starts its scan. The
 * helper's onLoad and onUpdate callbacks refill the list the grid adapter reads. onSelectFile
 * edits the list that getCheckedItems returns, and updateDone and done read it back.
 * LocalImageHelper.init must run before getInstance, and the adapter must exist before the first
 * show().
 */
package im.xingzhe.util.img;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import im.xingzhe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks up to {@link ImageChooserUtil#EXTRA_MAX_SELECTABLE} images from the device's gallery
 * (LocalImageHelper's scan), with the paths in {@link ImageChooserUtil#EXTRA_SELECTED_LIST}
 * picked already. The grid shows all images first; the title switches to one folder. "Done"
 * returns RESULT_OK with the picked {@link LocalFile}s, in the order they were picked, under
 * {@link ImageChooserUtil#EXTRA_RETURN_PICTURES}; back returns RESULT_CANCELED.
 */
public class ImageChooserActivity extends AppCompatActivity
        implements LocalImageHelper.OnLoadImageListener, ImageChooserAdapter.OnSelectListener {

    /** When the caller names no limit. */
    private static final int DEFAULT_MAX_SELECTABLE = 9;

    /**
     * Backing list of the adapter; show() clears and refills it in place rather than replacing it,
     * so notifyDataSetChanged is enough for the grid to see the change.
     */
    private final List<LocalFile> shown = new ArrayList<>();
    private ImageChooserAdapter adapter;
    private TextView titleView;
    private TextView doneView;
    /**
     * Always positive after onCreate.
     */
    private int maxSelectable;
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);

        Intent intent = getIntent();
        maxSelectable = intent.getIntExtra(ImageChooserUtil.EXTRA_MAX_SELECTABLE, DEFAULT_MAX_SELECTABLE);
        // A zero or negative extra, e.g. 0, falls back to 9, so the limit check in onSelectFile
        // never refuses every pick.
        if (maxSelectable <= 0) {
            maxSelectable = DEFAULT_MAX_SELECTABLE;
        }
        // Null when the caller sends no list; handled below.
        ArrayList<String> selected = intent.getStringArrayListExtra(ImageChooserUtil.EXTRA_SELECTED_LIST);

        titleView = findViewById(R.id.image_chooser_title);
        doneView = findViewById(R.id.image_chooser_done);
        GridView grid = findViewById(R.id.image_chooser_grid);

        // Created before any show() call, since show() notifies it.
        adapter = new ImageChooserAdapter(this, shown);
        adapter.setOnSelectListener(this);
        grid.setAdapter(adapter);

        findViewById(R.id.image_chooser_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        titleView.setOnClickListener(v -> chooseFolder());
        doneView.setOnClickListener(v -> done());

        LocalImageHelper.init(getApplicationContext());
        LocalImageHelper helper = LocalImageHelper.getInstance();
        // A fresh pending list clears what an earlier chooser left picked.
        helper.setCheckedPath(selected != null ? new ArrayList<>(selected) : new ArrayList<>());
        // Shows all images until the user picks a folder; onUpdate reads this to keep the same
        // folder after a rescan.
        folder = LocalImageHelper.KEY_ALL_IMAGES;
        titleView.setText(folder);
        updateDone();
        // Results arrive through onLoad and, after a rescan, onUpdate.
        helper.LoadImageMap(this);
    }

    @Override
    public void onLoad(Map<String, List<LocalFile>> folderMap) {
        // Reads the folder from the helper rather than from the passed map.
        show(folder);
    }

    @Override
    public void onUpdate(Map<String, List<LocalFile>> folderMap) {
        // The folder shown may be gone after the rescan; then all images are shown.
        show(folderMap.containsKey(folder) ? folder : LocalImageHelper.KEY_ALL_IMAGES);
    }

    private void show(String name) {
        folder = name;
        titleView.setText(name);
        List<LocalFile> files = LocalImageHelper.getInstance().getFolder(name);
        shown.clear();
        // A folder the helper does not know leaves the grid empty.
        if (files != null) {
            shown.addAll(files);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void chooseFolder() {
        Map<String, List<LocalFile>> folders = LocalImageHelper.getInstance().getFolderMap();
        // Before the scan has produced anything, the title click does nothing.
        if (folders.isEmpty()) {
            return;
        }
        // All images first, then the folders by name.
        final List<String> names = new ArrayList<>(folders.keySet());
        names.remove(LocalImageHelper.KEY_ALL_IMAGES);
        java.util.Collections.sort(names);
        names.add(0, LocalImageHelper.KEY_ALL_IMAGES);
        String[] items = new String[names.size()];
        for (int i = 0; i < items.length; i++) {
            List<LocalFile> files = folders.get(names.get(i));
            // For example "Camera (12)"; a name whose list is missing shows 0.
            items[i] = names.get(i) + " (" + (files != null ? files.size() : 0) + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.image_chooser_folders)
                .setItems(items, (dialog, which) -> show(names.get(which)))
                .show();
    }

    /**
     * The adapter has already shown or hidden the cell's shade; a pick past the limit is undone
     * here, shade included.
     */
    @Override
    public void onSelectFile(CompoundButton buttonView, boolean isChecked, LocalFile file) {
        ArrayList<LocalFile> checked = LocalImageHelper.getInstance().getCheckedItems();
        if (isChecked) {
            // With a limit of 9 and 9 already picked, the tenth check is reverted, its shade
            // hidden and a toast shown.
            if (checked.size() >= maxSelectable) {
                buttonView.setChecked(false);
                Object shade = buttonView.getTag(R.id.item_image_choose_ash);
                if (shade instanceof View) {
                    ((View) shade).setVisibility(View.GONE);
                }
                Toast.makeText(this, getString(R.string.image_chooser_max_selectable, maxSelectable),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Relies on LocalFile's value equality, so a file checked twice is kept once.
            if (!checked.contains(file)) {
                checked.add(file);
            }
        } else {
            // Removal also goes by equals, so an equal LocalFile instance works.
            checked.remove(file);
        }
        updateDone();
    }

    private void updateDone() {
        int count = LocalImageHelper.getInstance().getCheckedItems().size();
        doneView.setText(getString(R.string.image_chooser_done, count, maxSelectable));
        // Disabled at zero picks; done() checks again in case it is still reached.
        doneView.setEnabled(count > 0);
        doneView.setAlpha(count > 0 ? 1f : 0.4f);
    }

    private void done() {
        // A copy, so later edits of the helper's list do not change what goes into the result.
        ArrayList<LocalFile> picked = new ArrayList<>(LocalImageHelper.getInstance().getCheckedItems());
        if (picked.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(ImageChooserUtil.EXTRA_RETURN_PICTURES, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key reports cancel just like the back view does.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
