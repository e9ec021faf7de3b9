/*
 * Exports one workout as a GPX file. onCreate starts a GpxExportTask that writes into an external
 * directory. On success the file goes to ExportDocumentActivity for saving, and the outcome is
 * reported before this activity finishes.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import im.xingzhe.thread.GpxExportTask;
import im.xingzhe.util.FileUtils2;

import java.io.File;

public class GpxExportActivity extends BaseActivity {

    private static final int DEFAULT_ID = 0;
    private String exportDirPath;
    private GpxExportTask exportTask;
    private long workoutId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // ExportDocumentActivity shows no success toast when it has a calling activity, so
                // this toast is the only success message. The activity finishes whatever the
                // result.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "导出成功", Toast.LENGTH_LONG).show();
                }
                finish();
                break;
        }
    }

    public void onAsyncTaskCompleted(boolean isSuccess, String filePath) {
        dismissLoadingDialog();
        if (isSuccess) {
            File src = new File(filePath);
            // Uses createIntent, which has no delete flag, so the generated file is kept after it
            // is saved.
            Intent saveDocument = ExportDocumentActivity.createIntent(this, src, "application/gpx+xml", src.getName());
            startActivityForResult(saveDocument, 1);
        } else {
            Toast.makeText(this, "发生错误", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extra = getIntent();
        // A missing extra reads as DEFAULT_ID (0), which counts as no workout and finishes at
        // once.
        workoutId = extra.getLongExtra("workoutId", DEFAULT_ID);
        if (workoutId == DEFAULT_ID) {
            finish();
            return;
        }
        exportDirPath = FileUtils2.buildExternalDirectoryPath("dorrorix/");
        if (exportDirPath == null) {
            finish();
            return;
        }
        exportTask = new GpxExportTask(GpxExportActivity.this, new File(exportDirPath), workoutId);
        exportTask.execute();
    }

}
