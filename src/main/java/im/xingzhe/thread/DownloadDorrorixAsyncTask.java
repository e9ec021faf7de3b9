/*
 * Downloads a URL to a file on AsyncTask's background thread while forwarding progress and the
 * outcome to an activity on the UI thread. The activity is held only in a field that setActivity
 * can swap or null, and each callback checks that field first. The result and error text are kept
 * after onPostExecute, so an activity attached later still receives them through setActivity.
 */
package im.xingzhe.thread;

import android.os.AsyncTask;

import im.xingzhe.activity.DownloadDorrorixActivity;
import im.xingzhe.util.debug.CrashHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads dorrorixUrl into file and reports progress and outcome to the attached activity, which
 * may be replaced or null.
 */
public class DownloadDorrorixAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    private DownloadDorrorixActivity downloadDorrorixActivity;
    private String dorrorixUrl;
    private File file;
    private String error;
    private boolean success;
    private boolean completed;

    public DownloadDorrorixAsyncTask(DownloadDorrorixActivity activity, File file, String dorrorixUrl) {
        this.downloadDorrorixActivity = activity;
        this.file = file;
        this.dorrorixUrl = dorrorixUrl;
        success = false;
        completed = false;
    }

    /**
     * Attaching an activity after onPostExecute has run replays the stored outcome at once;
     * passing null detaches it, and callbacks are skipped until another activity is set.
     */
    public void setActivity(DownloadDorrorixActivity downloadDorrorixActivity) {
        this.downloadDorrorixActivity = downloadDorrorixActivity;

        if (completed && downloadDorrorixActivity != null) {
            downloadDorrorixActivity.onAsyncTaskCompleted(success, error);
        }
    }

    @Override
    protected void onPreExecute() {

        if (downloadDorrorixActivity != null) {
            downloadDorrorixActivity.showProgressDialog();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(dorrorixUrl);
            URLConnection conn = url.openConnection();
            conn.connect();

            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lengthOfFile = conn.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(file);

            byte[] data = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                // 检测是否被取消
                if (isCancelled()) {
                    CrashHandler.close(output);
                    file.delete();
                    // Cancelling deletes the partial file; AsyncTask then calls onCancelled
                    // instead of onPostExecute, so this true never reaches the activity and
                    // completed stays false.
                    return true;
                }
                total += count;
                // publishing the progress....
                Integer tpp = (int)(total * 100);
                publishProgress(tpp, lengthOfFile);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Thrown when the URL or the target file cannot be opened; the fixed message asks the
            // user to check the number and download again.
            this.error = "请确认编号是否正确，然后重新下载";
            return false;
        } catch (Exception e) {
            this.error = e.toString();
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, so streams left open by an exception are closed too.
            CrashHandler.close(input);
            CrashHandler.close(output);
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (downloadDorrorixActivity != null) {
            downloadDorrorixActivity.setProgressDialogValue(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        this.success = result;
        this.completed = true;

        if (downloadDorrorixActivity != null) {
            downloadDorrorixActivity.onAsyncTaskCompleted(result, error);
        }
    }

}
