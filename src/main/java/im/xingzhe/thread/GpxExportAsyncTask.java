/*
 * Exports one workout's trackpoints as a GPX file on a background thread. doInBackground returns
 * false when the SD card is unavailable, there are no points, or the file cannot be opened;
 * otherwise it writes the header, the track, one segment holding the points, and the footer
 * through GpxTrackWriter, in that order. The file is named from the workout's start date and kept
 * unique within the directory, and its path is handed to the activity along with the result.
 */
package im.xingzhe.thread;

import android.content.Context;
import android.os.AsyncTask;

import im.xingzhe.activity.GpxExportActivity;
import im.xingzhe.io.GpxTrackWriter;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GpxExportAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    private GpxExportActivity exportActivity;
    private final Context context;
    private final File directory;
    private long workoutId;
    private GpxTrackWriter trackWriter;
    private String savedPath;

    /**
     * Day-only pattern used for the file name; it is static, so every instance shares it.
     */
    private static SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public GpxExportAsyncTask(GpxExportActivity exportActivity, File directory, long workoutId) {
        this.exportActivity = exportActivity;
        this.workoutId = workoutId;
        this.directory = directory;
        this.context = exportActivity.getApplicationContext();
        this.trackWriter = new GpxTrackWriter(context);
        this.savedPath = null;
    }

    @Override
    protected void onPreExecute() {
        if (exportActivity != null) {
            exportActivity.showMyProgressDialog("正在导出");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!FileUtils.isSdCardAvailable()) {
            return false;
        }

        List<Trackpoint> trackpoints =  WorkoutDatabaseHelper.queryTrackPoint(workoutId);
        if (null == trackpoints || 0 == trackpoints.size()) {
            return false;
        }

        // 通过workoutId获得workout
        Workout workout = Workout.getById(workoutId);

        // 检查文件是否存在，构建文件名
        String fileName = CommonUtil.buildUniqueFileName(directory, dfm.format(workout.getStartTime()), "gpx");

        FileOutputStream stream;
        try {
            File targetFile = new File(directory, fileName);
            stream = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            return false;
        }

        // Set only once the file is open, so onPostExecute passes null with each earlier false
        // result.
        savedPath = directory + "/" + fileName;

        // The writer must be given the stream before any write call.
        trackWriter.prepare(stream);

        trackWriter.writeHeader(workout);
        trackWriter.writeBeginTrack(workout);

        trackWriter.writeOpenSegment();
        int recordSize = trackpoints.size();
        for (int i = 0; i < recordSize; i++) {
            // 检测任务是否被取消
            // 返回true，结束任务
            if (isCancelled()) {
                // 因为是手动停止的，所以直接返回true
                trackWriter.close();
                // A cancelled export removes the partial file; since AsyncTask calls onCancelled
                // instead of onPostExecute, the activity is not notified here.
                new File(directory, fileName).delete();
                return true;
            }
            trackWriter.writePoint(trackpoints.get(i));
            // Reports points written and the total, e.g. after the third of 10 points it sends (3,
            // 10).
            publishProgress(i + 1, recordSize);
        }
        trackWriter.writeCloseSegment();
        trackWriter.writeEndTrack();
        trackWriter.writeFooter();
        trackWriter.close();

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (exportActivity != null) {
            exportActivity.onAsyncTaskCompleted(result, savedPath);
        }

    }
}
