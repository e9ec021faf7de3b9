/*
 * Downloads a URL into a target file on a background thread and reports progress and outcome to a
 * DownloadDorrorixActivity, which may be replaced or detached meanwhile. onPreExecute shows its
 * dialog, doInBackground copies the stream in 1024-byte chunks, onPostExecute stores and forwards
 * the result, and setActivity replays a stored result to a late-attached activity.
 */
package im.xingzhe.thread;

import android.os.AsyncTask;

import im.xingzhe.activity.DownloadDorrorixActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DorrorixDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private DownloadDorrorixActivity activity;
    private File targetFile;
    private String url;
    /**
     * Set only in onPostExecute, so setActivity can replay the outcome to an activity attached
     * after completion.
     */
    private boolean finished = false;
    private boolean succeeded = false;
    private String errorMessage;

    public DorrorixDownloadTask(DownloadDorrorixActivity activity, File targetFile, String url) {
        this.activity = activity;
        this.targetFile = targetFile;
        this.url = url;
        finished = false;
        succeeded = false;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            URL logUrl = new URL(url);
            // This connection only yields the content length, -1 if unknown; openStream below
            // opens a second connection for the body.
            URLConnection conn = logUrl.openConnection();
            conn.connect();
            int lenghtOfFile = conn.getContentLength();
            InputStream input = new BufferedInputStream(logUrl.openStream());
            OutputStream output = null;
            boolean complete = false;
            try {
                output = new FileOutputStream(targetFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // A cancel returns before complete is set, so the finally block deletes the
                    // partial file.
                    if(isCancelled()){
                        return true;
                    }
                    total += count;
                    // Sends bytes so far times 100 together with the total, e.g. 512 of 1024 bytes
                    // gives 51200 and 1024.
                    publishProgress((int)(total * 100), lenghtOfFile);
                    output.write(data, 0, count);
                }
                output.flush();
                complete = true;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    input.close();
                    if (!complete) {
                        targetFile.delete();
                    }
                }
            }
        } catch (FileNotFoundException e){
            e.printStackTrace();
            errorMessage = "请确认编号是否正确，然后重新下载";
            return false;
        } catch (Exception e) {
            errorMessage = e.toString();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        succeeded = success;
        finished = true;
        if(activity != null){
            activity.onAsyncTaskCompleted(success, errorMessage);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(activity != null){
            activity.setProgressDialogValue(values[0], values[1]);
        }
    }

    @Override
    protected void onPreExecute() {
        if(activity != null){
            activity.showProgressDialog();
        }
    }

    /**
     * Passing null detaches; every callback then skips the activity.
     */
    public void setActivity(DownloadDorrorixActivity activity) {
        this.activity = activity;
        if(finished && activity != null){
            activity.onAsyncTaskCompleted(succeeded, errorMessage);
        }

    }
}
