/*
 * Writes one stored workout's trackpoints as a GPX file into a given directory on a background
 * thread, then hands the file path to a GpxExportActivity. The GpxTrackWriter calls follow a fixed
 * order: prepare, header, begin track, open segment, one point per trackpoint, close segment, end
 * track, footer, close.
 */
package im.xingzhe.thread;

import android.content.Context;
import android.os.AsyncTask;

import im.xingzhe.activity.GpxExportActivity;
import im.xingzhe.io.GpxTrackWriter;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GpxExportTask extends AsyncTask<Void, Integer, Boolean> {
    
    private final Context context;
    private final File directory;
    private long workoutId;
    private GpxExportActivity activity;
    private GpxTrackWriter writer;
    /**
     * Set only once the output file is open, so it stays null when the export fails before that.
     */
    private String filePath;
    
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public GpxExportTask(GpxExportActivity activity, File directory, long workoutId) {
        this.activity = activity;
        this.workoutId = workoutId;
        this.directory = directory;
        context = activity.getApplicationContext();
        writer = new GpxTrackWriter(context);
        filePath = null;
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        // Fails with false when there is no SD card or the workout has no trackpoints, before any
        // file is created.
        if(!FileUtils2.isSdCardAvailable()){
            return false;
        }

        List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPoint(workoutId);
        if(trackpoints == null || trackpoints.size() == 0){
            return false;
        }
        
        Workout workout = Workout.getById(workoutId);

        // The name is the workout's start day in year-month-day form, made unique within the
        // directory, with a gpx extension.
        String filename = CommonUtils.buildUniqueFileName(directory, dateFormat.format(workout.getStartTime()), "gpx");
        FileOutputStream fos;
        try
        {
            File file = new File(directory, filename);
            fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
        filePath = directory + "/" + filename;

        writer.prepare(fos);
        writer.writeHeader(workout);
        writer.writeBeginTrack(workout);
        writer.writeOpenSegment();

        for (int i = 0; i < trackpoints.size(); i++)
        {
            // Cancellation closes the writer, deletes the half-written file and returns true.
            if (isCancelled())
            {
                writer.close();
                new File(directory, filename).delete();
                return true;
            }
            writer.writePoint(trackpoints.get(i));
            // Progress is points written and the total, e.g. 1 of 3, 2 of 3, 3 of 3.
            publishProgress(i + 1, trackpoints.size());
        }

        writer.writeCloseSegment();
        writer.writeEndTrack();
        writer.writeFooter();
        writer.close();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(activity != null){
            activity.onAsyncTaskCompleted(success, filePath);
        }
    }

    @Override
    protected void onPreExecute() {
        if(activity != null){
            activity.showMyProgressDialog("正在导出");
        }
    }
}
