/*
 * Decodes a FIT file with the Garmin SDK and forwards its messages over the app's event bus as
 * they are read. A file-id message of activity type copies the file into the directory built in
 * the constructor, named by its creation timestamp. It then either posts an IgpsStatus for a new
 * activity or pauses decoding when a Workout with that id already exists. Record, activity and
 * session messages are posted in file order, and events are only logged. Decode or I/O failures
 * post IgpsStatus(10) instead of throwing.
 */
package im.xingzhe.fit;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.Decode;
import com.garmin.fit.EventMesg;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

import im.xingzhe.igps.IgpsStatus;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.DateTimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The constructor registers each new instance on the shared bus. Beyond the target directory, the
 * reader holds no per-file state.
 */
@Deprecated
public class FitReader {

    /**
     * Destination directory for copied activity files, set once in the constructor.
     */
    private String activtyDir;

    public FitReader() {
        BusProvider.getInstance().register(this);
        activtyDir = FileUtils2.buildExternalDirectoryPath("peripheral", ".igps", "fit");
    }

    public void read(String filepath) {
        File file = new File(filepath);
        read(file);
    }

    public void read(final File aFit) {
        AppLog.d("igpsTag", "FitReader file name " + aFit.getPath() + ", " + aFit.length());

        final Decode fitDecode = new Decode();

        // Try-with-resources closes the stream once decoding returns or throws. Listener callbacks
        // run inside fitDecode.read, so every post happens before this method returns.
        try (FileInputStream inputStream = new FileInputStream(aFit)) {
            fitDecode.read(inputStream,
                    new MesgListener() {
                        @Override
                        public void onMesg(Mesg mesg) {
                            AppLog.d("igpsTag", "Decode mesg name = " + mesg.getName() + " Num = " + mesg.getNum());
                            // Message number 0 is wrapped as FileIdMesg; only activity files
                            // trigger the copy and the duplicate check.
                            if (mesg.getNum() == 0) {
                                FileIdMesg fileIdMesg = new FileIdMesg(mesg);
                                AppLog.d("igpsTag", "fileIdMesg type : " + fileIdMesg.getType() + " TimeCreated = " + fileIdMesg.getTimeCreated());

                                if (fileIdMesg.getType() == com.garmin.fit.File.ACTIVITY) {
                                    // The creation timestamp serves both as the copied file's name
                                    // and as the Workout id looked up next.
                                    long timestamp = fileIdMesg.getTimeCreated().getTimestamp();
                                    FileUtils2.copyFile(aFit, new File(activtyDir), timestamp + "");
                                    // An existing workout pauses the decoder, so later records and
                                    // the session are not posted. The file has already been copied
                                    // by then.
                                    if(Workout.getById(timestamp) == null) {
                                        IgpsStatus igpsStatus = new IgpsStatus(3);
                                        igpsStatus.setTime(timestamp);
                                        BusProvider.getInstance().post(igpsStatus);
                                    }else {
                                        // 该活动已存在，停止解析
                                        fitDecode.pause();
                                    }
                                }
                            }
                            // Event messages are decoded only for logging.
                            if (mesg.getNum() == 21) {
                                EventMesg eventMesg = new EventMesg(mesg);
                                AppLog.d("igpsTag", "eventMesg type : " + eventMesg.getTimestamp().getTimestamp()
                                        + " , " + eventMesg.getEvent() + " , " + eventMesg.getEventType());
                            }
                            // Records, activity and session messages are each posted as their SDK
                            // wrapper for bus subscribers to consume.
                            if (mesg.getNum() == 20) {
                                RecordMesg recordMesg = new RecordMesg(mesg);
                                BusProvider.getInstance().post(recordMesg);
                            }
                            if (mesg.getNum() == 34) {
                                ActivityMesg activityMesg = new ActivityMesg(mesg);
                                BusProvider.getInstance().post(activityMesg);
                                AppLog.d("igpsTag", "onActivityMesg : " + activityMesg.getName() + ", " + activityMesg.getTimestamp().getTimestamp()
                                        + ", " + activityMesg.getLocalTimestamp() + ", " + DateTimeUtil.format(activityMesg.getTimestamp().getDate().getTime()));
                            }
                            if (mesg.getNum() == 18) {
                                SessionMesg sessionMesg = new SessionMesg(mesg);
                                BusProvider.getInstance().post(sessionMesg);
                            }
                        }
                    });
        } catch (FitRuntimeException e) {
            // Both failure paths post the same IgpsStatus(10) and differ only in the log text.
            BusProvider.getInstance().post(new IgpsStatus(10));
            AppLog.d("igpsTag", "fit file decode error : " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            BusProvider.getInstance().post(new IgpsStatus(10));
            AppLog.d("igpsTag", "fit file read error : " + e.getMessage());
            e.printStackTrace();
        }
    }

}
