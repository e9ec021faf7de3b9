/*
 * Reports a file list reception phase through the RECV_STATE constants plus a file count; it is
 * Serializable, so it can be stored or passed where Java serialization is used.
 */
package im.xingzhe.model.event;

import java.io.Serializable;

public class FilelistEvent implements Serializable{
    public static final int RECV_STATE_NONE = 0;
    public static final int RECV_STATE_START = 1; // 正在接收
    public static final int RECV_STATE_STOP = 2; // 结束接收

    private int recvState;
    /**
     * Stays 0 unless setFileCount is called, because the constructor takes only the state.
     */
    private int fileCount = 0;


    public FilelistEvent(int recvState){
        this.recvState = recvState;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getRecvState() {
        return recvState;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setRecvState(int recvState) {
        this.recvState = recvState;
    }

    @Override
    public String toString() {

        return "FilelistEvent: "+"recvState = "+recvState+", fileCount = "+fileCount;
    }
}
