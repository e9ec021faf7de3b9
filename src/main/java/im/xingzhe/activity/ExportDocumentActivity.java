/*
 * Lets the user choose where a local file is saved with the system create-document picker, then
 * copies the file there. onCreate checks the source file, subscribes to an ExportTask ViewModel
 * and opens the picker. onActivityResult takes the chosen Uri and starts the copy on a worker
 * thread. The task posts a boolean that onExportFinished turns into an optional source delete, an
 * activity result, a toast and finish(). The destination Uri is kept in the saved state, so a
 * recreated activity can resume the export against the same ViewModel.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import im.xingzhe.R;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExportDocumentActivity extends FragmentActivity {
    /**
     * Keeps the copy running through activity recreation because the ViewModel outlives the
     * activity instance, and its LiveData hands the latest result to whichever observer is active.
     */
    public static class ExportTask extends ViewModel {
        /**
         * Makes start() run once per ViewModel. A recreated activity that calls startExport again
         * with the restored Uri does not begin a second copy.
         */
        private boolean started = false;
        final MutableLiveData<Boolean> result = new MutableLiveData<>();

        void start(Context context, File src, Uri dest) {
            if (started) {
                return;
            }
            started = true;
            new Thread(() -> {
                boolean success = false;
                // Both streams are closed by try-with-resources. A null stream from the resolver
                // is turned into an IOException, so it takes the same failure path as a failed
                // copy.
                try (FileInputStream in = new FileInputStream(src);
                     OutputStream out = context.getContentResolver().openOutputStream(dest, "w")) {
                    if (out != null) {
                        FileUtils2.copyStream(in, out);
                    } else {
                        throw new IOException("Document provider returned no stream");
                    }
                    success = true;
                } catch (IOException | RuntimeException e) {
                    Log.e("ExportDocument", "Cannot save document", e);
                    try {
                        // Removes the destination document left behind by a failed write. Failures
                        // during the delete are ignored so that the result is still posted.
                        context.getContentResolver().delete(dest, null, null);
                    } catch (RuntimeException ignored) {
                    }
                }
                // postValue is needed because this runs on the worker thread. Observers get false
                // on any caught failure.
                result.postValue(success);
            }, "export-document").start();
        }
    }

    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_MIME_TYPE = "mime_type";
    private static final String EXTRA_DISPLAY_NAME = "display_name";
    private static final String EXTRA_DELETE_SOURCE = "delete_source";
    private static final String EXTRA_DESTINATION = "destination";
    private static final int REQUEST_CREATE_DOCUMENT = 1;

    /**
     * Carries no delete flag, so onExportFinished reads false and keeps the source. Callers that
     * start this for a result use it.
     */
    public static Intent createIntent(Context context, File src, String mimeType, String displayName) {
        return new Intent(context, ExportDocumentActivity.class)
                .putExtra(EXTRA_SOURCE, src.getAbsolutePath())
                .putExtra(EXTRA_MIME_TYPE, mimeType)
                .putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    public static void launch(Context context, File src, String mimeType, String displayName, boolean deleteOnSuccess) {
        Intent intent = createIntent(context, src, mimeType, displayName)
                .putExtra(EXTRA_DELETE_SOURCE, deleteOnSuccess);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ExportTask exportTask;

    private Uri destinationUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CREATE_DOCUMENT:
                // Cancelling the picker, or getting no Uri back, finishes without a result, so the
                // caller sees RESULT_CANCELED.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    destinationUri = data.getData();
                    startExport();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra(EXTRA_SOURCE);
        if (src == null || !new File(src).isFile()) {
            finish();
            return;
        }
        exportTask = new ViewModelProvider(this).get(ExportTask.class);
        exportTask.result.observe(this, this::onExportFinished);
        // A recreated activity with a null Uri is still waiting on the picker, whose result
        // arrives through onActivityResult, so the picker is not opened a second time.
        if (savedInstanceState != null) {
            this.destinationUri = savedInstanceState.getParcelable(EXTRA_DESTINATION);
            if (this.destinationUri != null) {
                startExport();
            }
        } else {
            Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(getIntent().getStringExtra(EXTRA_MIME_TYPE))
                    .putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra(EXTRA_DISPLAY_NAME));
            // If no app can handle the picker intent, the start fails with a RuntimeException,
            // which shows the failure toast and finishes.
            try {
                startActivityForResult(createIntent, REQUEST_CREATE_DOCUMENT);
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.st_save_web_image_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_DESTINATION, destinationUri);
        super.onSaveInstanceState(outState);
    }

    private void startExport() {
        // Passes the application context, so the worker thread holds no reference to this
        // activity.
        exportTask.start(getApplicationContext(), new File(getIntent().getStringExtra(EXTRA_SOURCE)), destinationUri);
    }

    private void onExportFinished(boolean success) {
        if (success) {
            if (getIntent().getBooleanExtra(EXTRA_DELETE_SOURCE, false)) {
                new File(getIntent().getStringExtra(EXTRA_SOURCE)).delete();
            }
            setResult(Activity.RESULT_OK, new Intent().setData(destinationUri));
        }
        // A caller that started this for a result gets only the result on success and no toast.
        // Failures always show a toast.
        if (getCallingActivity() == null || !success) {
            Toast.makeText(this,
                    success ? R.string.toast_save_successful : R.string.st_save_web_image_failed,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        finish();
    }
}
