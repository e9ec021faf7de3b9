/*
 * Downloads one GPX file, chosen by the fileId extra, into the external "dorrorix" directory, and
 * survives configuration changes without starting a second download. onCreate builds the target
 * file and then either adopts the DorrorixDownloadTask retained from the previous instance
 * (re-pointing it at this activity) or creates and executes a new one. The isDorrorix extra
 * chooses between the route and workout download URLs. The public methods showProgressDialog,
 * setProgressDialogValue and onAsyncTaskCompleted drive the two managed dialogs. The progress
 * dialog's cancel stops the task, and both exits from the completion dialog close the activity.
 */
package im.xingzhe.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import im.xingzhe.R;
import im.xingzhe.net.ApiClientConfigs;
import im.xingzhe.thread.DorrorixDownloadTask;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.DialogUtils;

import java.io.File;

/**
 * Downloads a route or workout as a GPX file into the external "dorrorix" directory, with a progress
 * dialog while it runs and a completion dialog at the end.
 */
public class DownloadDorrorixActivity extends BaseActivity {

    private static final String TAG = "DownloadDorrorixActivity";
    private long fileId;
    private File file;
    private boolean isDorrorix;
    /**
     * Handed back by onRetainCustomNonConfigurationInstance, so a rotation reattaches the same
     * running task instead of downloading twice.
     */
    private DorrorixDownloadTask task;
    /**
     * Assigned only inside onCreateDialog, so it stays null until showProgressDialog has been
     * called; setProgressDialogValue relies on that null check.
     */
    private ProgressDialog progressDialog;

    private final static int DIALOG_PROGRESS = 0;
    private final static int DIALOG_COMPLETE = 1;

    static DorrorixDownloadTask getTask(DownloadDorrorixActivity activity) {
        return activity.task;
    }

    /**
     * removes /mnt from file path if starts with /mnt
     * example: /mnt/shell becomes /shell
     */
    private String normalizePath(String path) {
        String result = path;
        if (result != null) {
            if (result.startsWith("/mnt")) {
                result = result.substring(4);
            }
        }
        return result;
    }

    public void onAsyncTaskCompleted(boolean result, String error) {
        // removeDialog discards the managed progress dialog rather than just hiding it, before the
        // result dialog or toast appears.
        removeDialog(DIALOG_PROGRESS);
        if (result) {
            showDialog(DIALOG_COMPLETE);
        }
        else {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savesInstanceState) {
        super.onCreate(savesInstanceState);

        Intent intent = getIntent();
        fileId = intent.getLongExtra("fileId", 0);
        isDorrorix = intent.getBooleanExtra("isDorrorix", true);
        // The default of 0 when the extra is absent also lands here, so no file or task is
        // created.
        if (fileId <= 0) { // dorrorix id，1开始
            return;
        }

        String parentPath = FileUtils2.buildExternalDirectoryPath("dorrorix");
        // Without an external directory there is nowhere to write, so the activity closes at once.
        if (parentPath == null) {
            finish();
            return;
        }

        // For example, id 42 gives "<external dorrorix dir>/42.gpx".
        String filePath = parentPath + File.separatorChar + fileId + ".gpx";
        file = new File(filePath);
        Object instance = getLastCustomNonConfigurationInstance();
        // A task retained across a configuration change is reused and pointed at this new activity
        // instance; no new request is made.
        if (instance instanceof DorrorixDownloadTask) {
            task = (DorrorixDownloadTask) instance;
            task.setActivity(this);
        } else {
            // 如果是骑行记录需要单独处理地址
            String url = ApiClientConfigs.serverUrl(isDorrorix ? "http://www.cycling-app.example/api/download_dorrorix/" + fileId + "/" :
                    "http://www.cycling-app.example/api/download_workout/" + fileId + "/");
            // The URL ends in the id plus a slash, for example ".../download_dorrorix/42/".
            task = new DorrorixDownloadTask(this, file, url);
            task.execute();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return task;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_COMPLETE:
                String s = getString(R.string.dorrorix_download_dialog_content);
                return new BiciAlertDialogBuilder(this)
                        .setCancelable(true)
                        .setMessage(s)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
            case DIALOG_PROGRESS:
                progressDialog = DialogUtils.createHorizontalProgressDialog(this, R.string.dialog_downloading, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancel(true) allows the running download thread to be interrupted; the
                        // activity then closes.
                        task.cancel(true);
                        finish();
                    }
                });
                return progressDialog;
            default:
                return null;
        }

    }

    public void setProgressDialogValue(int value, int total) {
        if (progressDialog != null) {
            // Switches from indeterminate to a fixed scale and clamps progress, so value 120 with
            // total 100 shows 100 of 100.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(total);
            progressDialog.setProgress(Math.min(value, total));
        }
    }

    public void showProgressDialog() {
        showDialog(DIALOG_PROGRESS);
    }
}
