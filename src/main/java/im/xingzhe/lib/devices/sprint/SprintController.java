package im.xingzhe.lib.devices.sprint;

import im.xingzhe.lib.devices.core.exception.TimeoutException;

/**
 * Operations report through notifyCmdStatus with either a WINGS_ value or a negative ERROR_ value.
 */
public interface SprintController {

    /**
     * Failure handling flow - High level failure types
     *
     * connection failure
     * basically time out in high level.
     * */
    int ERROR_CONNECTION_LOST = -1;

    /**
     *
     * time out: the package is not correct, time out for wait response.
     * */
    int ERROR_SPRINT_TIMEOUT = -3;

    /**
     *
     * not a real failure, the operation may have been cancelled.
     * */
    int ERROR_ABORTED = -2;

    /**
     *
     * unknown state
     * */
    int ERROR_INVALID_STATE = -4;

    /**
     * Reported when sendFile gets a path that does not exist locally.
     */
    int ERROR_FILE_NOT_FOUND = -5;

    int WINGS_SUCCESS = 0;

    int WINGS_FAILURE = 1;

    int WINGS_FINISHED = 2;

    /**
     * STATUS_ values are compared with Response.getStatus(). Sprint accepts one STATUS_IDLE before
     * the status it waits for.
     */
    byte STATUS_IDLE = 4;

    int STATUS_POSTING = 6;

    int STATUS_DEVICE_MEMORY_CAPACITY = 0x0A;

    int STATUS_DELETE_FILE_ON_SUCCESS = 0xE;

    int STATUS_FILE_NOT_FOUND = 0x12;

    int CMD_GET_CURRENT_STATUS = -1;

    /**
     * CMD_ values are the first argument to Commands.create.
     */
    int CMD_GET_FILE = 5;

    int CMD_POST_FILE = 7;

    int CMD_DELETE_FILE = 0xD;

    int CMD_REQUEST_MEMORY_CAPACITY = 9;

    /**
     * reset current sprint configuration.
     */
    void reset();

    /**
     * request file list
     */
    void getFileList();

    /**
     * request a file.
     * @param fileName file name
     */
    void getFile(String fileName);

    /**
     * delete a file.
     * @param fileName file name
     */
    void delete(String fileName);

    /**
     * send a file to sprint
     * @param filePath file path
     */
    void sendFile(String filePath);


    boolean sendCmdAsync(Command command);

    Response execute(Command command) throws TimeoutException;

    /**
     * Abort current operation if any.
     */
    void abort();

    void registerSprintListener(SprintListener listener);

    void unregisterSprintListener(SprintListener listener);

    boolean sendCmd(Command command);

    void connect();

    void disconnect();

    String getAddress();

    String getFirmwareVersion();

    boolean isConnected();

    int getBattery();
}
