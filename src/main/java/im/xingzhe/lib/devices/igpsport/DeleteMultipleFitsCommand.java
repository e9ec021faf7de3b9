/*
 * Builds a delete request as a FIT file. It writes a file id message of type activity summary,
 * then a control-file event with event type value 4, then one activity message for each requested
 * local time, and returns the bytes of the file. The file at the given path is replaced on each
 * call and stays on disk afterwards. Any exception is printed and gives null, so callers must
 * check for null.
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

public class DeleteMultipleFitsCommand extends CommandBase {
    private String mFilename;
    private List<Long> mLocaltimes;
    public DeleteMultipleFitsCommand(String filename, List<Long> localtimes) {
        this.mFilename = filename;
        this.mLocaltimes = localtimes;
    }

    @Override
    public byte[] getCommandData() {
        try{
            File file = new File(mFilename);
            // Removing the file first makes the encoder start from an empty file rather than one
            // left by an earlier call.
            if (file.exists()) file.delete(); // 删除已存在的文件
            FileEncoder encode = new FileEncoder(file);

            // Generate FileIdMessage
            FileIdMesg fileIdMesg = new FileIdMesg();
            fileIdMesg.setType(com.garmin.fit.File.ACTIVITY_SUMMARY);

            // Generate EventMessage
            EventMesg eventMesg = new EventMesg();
            eventMesg.setTimestamp(new DateTime((long)0));
            eventMesg.setEvent(Event.getByValue((short)FIT_EVENT_CTRL_FILE));
            // Event type value 4 tells this request apart from the list request (1) and the fetch
            // request (2) built by the sibling commands.
            eventMesg.setEventType(EventType.getByValue((short)4));

            // translate data structure
            encode.write(fileIdMesg);
            encode.write(eventMesg);

            try {
                // Each long is used both as the FIT DateTime and as the local timestamp. An empty
                // list leaves only the two header messages. A null list throws
                // NullPointerException, which is caught below and gives null.
                for (long localtime : mLocaltimes) {
                    ActivityMesg recordMsg = new ActivityMesg();
                    recordMsg.setTimestamp(new DateTime(localtime));
                    recordMsg.setLocalTimestamp(localtime);
                    encode.write(recordMsg);
                }
            } finally {
                // Closing finishes the encoded file before it is read back; the finally block
                // releases it even if a write fails.
                encode.close();
            }
            FileInputStream fis = new FileInputStream(file);
            try {
                // The length is read after close, so it covers everything the encoder wrote; the
                // int cast assumes the file is under 2 GB.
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
        return CommandType.delteMultiActivities;
    }
}
