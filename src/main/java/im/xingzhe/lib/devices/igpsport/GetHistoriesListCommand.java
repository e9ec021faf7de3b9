/*
 * Builds the request for the list of stored histories as a FIT file. It holds a file id message of
 * type value 20 with creation time zero and a control-file event with event type value 1. The file
 * is written to the given path, which is replaced on each call, and returned as bytes. Unlike the
 * sibling commands it carries no activity messages. Exceptions are printed and give a null result.
 */
package im.xingzhe.lib.devices.igpsport;

import com.garmin.fit.DateTime;
import com.garmin.fit.Event;
import com.garmin.fit.EventType;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.EventMesg;

import java.io.File;
import java.io.FileInputStream;

public class GetHistoriesListCommand extends CommandBase {
    private String filename;
    public GetHistoriesListCommand(String filename) {
        this.filename = filename;
    }
    public byte[] getCommandData() {
        try{
            File file = new File(filename);
            if (file.exists()) file.delete(); // 删除已存在的文件
            FileEncoder encode = new FileEncoder(file);

            // Generate FileIdMessage
            FileIdMesg fileIdMesg = new FileIdMesg();
            // The type is looked up from the numeric constant, whereas the sibling commands use
            // File.ACTIVITY_SUMMARY directly.
            fileIdMesg.setType(com.garmin.fit.File.getByValue((short)FIT_FILE_ACTIVITY_SUMMARY));
            fileIdMesg.setTimeCreated(new DateTime( (long)0));

            // Generate EventMessage
            EventMesg eventMesg = new EventMesg();
            eventMesg.setTimestamp(new DateTime((long)0));
            eventMesg.setEvent(Event.getByValue((short)FIT_EVENT_CTRL_FILE));
            // Event type value 1 marks this control event as the list request.
            eventMesg.setEventType(EventType.getByValue((short)1));

            // translate data structure
            encode.write(fileIdMesg);
            encode.write(eventMesg);

            // Closed before reading back so that the file on disk is complete when its length is
            // taken.
            encode.close();
            FileInputStream fis = new FileInputStream(file);
            // The length is taken after close, so the array holds the whole encoded file.
            int len = (int)file.length();
            byte []result = new byte[len];
            fis.read(result, 0, len);
            fis.close();
            return result;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public CommandType getCommandType() {
        return CommandType.getHistoryList;
    }
}
