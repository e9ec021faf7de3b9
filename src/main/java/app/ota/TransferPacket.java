/*
 * Holds the state of one transfer message: its number, packet size, a list of hex-string data and
 * an index into that data, plus the bytes received back. The first four values come from the
 * constructor; receiveData is filled only through its setter.
 */
package app.ota;

import java.util.List;

/**
 * 每条讯息的dataSize
 *
 */
public class TransferPacket {
    private int dataIndex;
    private List<String> dataList;
    /**
     * Not set by the constructor, so it is null until setReceiveData is called.
     */
    private byte[] receiveData;
    private int messageNumber;
    private int packetSize;

    public TransferPacket(int messageNumber, int packetSize, List<String> dataList, int dataIndex) {
        this.messageNumber = messageNumber;
        this.packetSize = packetSize;
        this.dataList = dataList;
        this.dataIndex = dataIndex;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public byte[] getReceiveData() {
        return receiveData;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void setReceiveData(byte[] receiveData) {
        this.receiveData = receiveData;
    }
}
