/*
 * Holds one log message with its LogType and DataType from the OTA library; all three values are
 * given in the constructor and each can be replaced later through its setter.
 */
package app.ota;

import com.phy.otalib.model.DataType;
import com.phy.otalib.model.LogType;

/**
 * 消息类
 */
public class LogEntry {

    private LogType logType;
    private String log;
    private DataType dataType;

    public LogEntry(LogType logType, DataType dataType, String log) {
        this.logType = logType;
        this.dataType = dataType;
        this.log = log;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getLog() {
        return log;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
