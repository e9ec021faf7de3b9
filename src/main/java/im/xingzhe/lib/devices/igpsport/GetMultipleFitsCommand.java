/*
 * Builds the request for specific activities as a FIT file. It writes a file id of type activity
 * summary, then a control-file event with event type value 2 and timestamp 111, then one activity
 * message for each requested local time, and returns the bytes of the file. The layout matches the
 * delete command apart from the event type and the timestamp. The target file is recreated on each
 * call and remains afterwards; failures are printed and return null.
 */
package im.xingzhe.lib.devices.igpsport;

import com.garmin.fit.DateTime;
import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.ActivityMesg;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class GetMultipleFitsCommand extends CommandBase {

    private String mFilename;
    private List<Long> mLocalTimes;

    public GetMultipleFitsCommand(String filename, List<Long> localTimes) {
        this.mFilename = filename;
        this.mLocalTimes = localTimes;
    }

    public byte[] getCommandData() {
        try{
            File file = new File(mFilename);
            if (file.exists()) file.delete(); // 删除已存在的文件
            FileEncoder encode = new FileEncoder(file);
            // This try covers every write, so the encoder is closed even when one of them throws.
            try {

            // Generate FileIdMessage
            FileIdMesg fileIdMesg = new FileIdMesg();
            fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);

            // Generate EventMessage
            EventMesg eventMesg = new EventMesg();
            // Fixed timestamp 111, where the other commands use 0.
            eventMesg.setTimestamp(new DateTime(111));
            eventMesg.setEvent(Event.getByValue((short)FIT_EVENT_CTRL_FILE));
            eventMesg.setEventType(EventType.getByValue((short)2));

            // translate data structure
            encode.write(fileIdMesg);
            encode.write(eventMesg);

            // For example, times 1000 and 2000 give two activity messages after the event, each
            // with timestamp and local timestamp equal to its value.
            for (long localtime : mLocalTimes) {
                ActivityMesg recordMsg = new ActivityMesg();
                recordMsg.setTimestamp(new DateTime(localtime));
                recordMsg.setLocalTimestamp(localtime);
                encode.write(recordMsg);
            }

            } finally {
                encode.close();
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                // Read after close, so the length includes all written messages.
                int len = (int)file.length();
                byte []result = new byte[len];
                fis.read(result, 0, len);
                return result;
            } finally {
                fis.close();
            }
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public CommandType getCommandType() {
        return CommandType.getMultiActivities;
    }
}
