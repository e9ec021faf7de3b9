/*
 * Holds a device's identity and scan data (type, name, address, scan record, RSSI, protocol,
 * flags) as a Parcelable, so it can be passed through Android Parcels. DeviceProvider creates and
 * stores these records, and AntPlusScanner fills them from search results. TYPE_ constants below
 * 1000 name single device models, while 1000 and above name device groups.
 */
package im.xingzhe.lib.devices.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备类型定义,同时用来保存设备信息
 */
public interface SmartDevice extends Parcelable {

    /**
     * 蓝牙协议
     */
    int PROTOCOL_BLE = 1;

    /**
     * Ant+协议
     */
    int PROTOCOL_ANT_PLUS = 2;


    /**
     * Ids are neither contiguous nor in declaration order (17 comes before 16; 7 to 10, 13, 15 and
     * 18 to 25 are unused), so don't treat them as ranges or array indexes.
     */
    int TYPE_UNKNOW = 0;

    /**
     * Bici5
     */
    int TYPE_BICI = 1;

    /**
     * 踏频器
     */
    int TYPE_CADENCE = 2;

    /**
     * 心率带
     */
    int TYPE_HEARTRATE = 3;

    /***
     * 单品智能手表
     */
    int TYPE_SMARTWATCH = 4;

    /**
     * 星咔X1
     */
    int TYPE_XINGZHE_X1 = 5;

    /**
     * 星咔Q1
     */
    int TYPE_XINGZHE_Q1 = 6;

    /**
     * 测速传感器
     */
    int TYPE_XOSS_G = 17;

    /***
     *
     * 心率带,备用
     */
    int TYPE_HEARTRATE_BELT = 16;

    /**
     * 导航
     */
    int TYPE_XOSS_NAV = 28;

    /**
     * iGPS
     */
    int TYPE_IGPS = 11;

    /***
     * 智能系码表
     */
    int TYPE_BRYTON = 12;

    /***
     * 智能系码表
     */
    int TYPE_DISCOVERY = 14;

    /***
     * 魔镜
     */
    int TYPE_MENCETH_600 = 27;

    /**
     * CycleX2
     */
    int TYPE_CYCLE_PLUS_M2 = 26;

    /**
     * CycleX1
     */
    int TYPE_CYCLE_PLUS_M1 = 29;

    /**
     * 智能骑卡码表
     */
    int TYPE_HR_X2_PRO = 30;

    /**
     * 1600X 自行车灯
     */
    int TYPE_LIGHT_CBL_1600X = 31;

    /**
     * X-Lab
     */
    int TYPE_X_LAB = 32;

    /**
     * ROCKBROS R1 自行车灯
     */
    int TYPE_ROCK_BROS_R1 = 33;

    /**
     * 心率背夹
     */
    int TYPE_HR_X2_PRO_PLX = 34;

    /**
     * Nebula 自行车灯
     */
    int TYPE_LIGHT_NEBULA = 35;

    /**
     * SEEMEE R300 自行车灯
     */
    int TYPE_LIGHT_SEEMEE_R300 = 36;

    /**
     * 自行车后视镜
     */
    int TYPE_GLASS_DEVICE = 37;

    /**
     * 自行车灯
     */
    int TYPE_BATCH_R1 = 38;

    /**
     * 自行车灯
     */
    int TYPE_BATCH_ROAD = 39;


    /**
     * Cyzoda Tx 自行车灯
     */
    int TYPE_CYZODA_TX = 40;

    /**
     * 手机
     */
    int TYPE_PHONE = 41;

    /**
     * 51 lies outside both the model ids listed above and the group ids starting at 1000.
     */
    int TYPE_SENSOR_HEART_RATE = 51;

    /*******
     * 以下定义主要用来标识设备组，实际功能上可能区别很大 <br/>
     *******/
    int TYPE_SENSORS = 1000;
    /**
     * Group ids run consecutively from TYPE_SENSORS 1000 up to TYPE_BIKES 1006.
     */
    int TYPE_SENSOR_CADENCE_OR_SPEED = 1001;
    int TYPE_SENSOR_CADENCE_AND_SPEED = 1002;
    int TYPE_BIKE_COMPUTER = 1003;
    int TYPE_BIKE_COMPUTER_SUPPORT_LORDEVIO = 1004;
    int TYPE_LIGHTS = 1005;
    int TYPE_BIKES = 1006;

    /**
     * 设备名称含有此字符串则判断为替代bici的设备
     */
    String BICI_KEY_NAME = "bc";
    String DFU_KEY_NAME = "dfu";
    String IGPS_KEY_NAME = "igs";

    /**
     * 设备名含有该字符则判定为 g3
     */
    String XOSS_G_KEY_NAME = "xoss g";


    int getType();
    void setType(int type);

    String getName();
    void setName(String name);

    /**
     * Holds a Bluetooth MAC address or, for ANT+, the device number as a decimal string, as
     * AntPlusScanner sets it.
     */
    String getAddress();
    void setAddress(String address);

    byte[] getScanRecord();
    void setScanRecord(byte[] scanRecord);

    int getRssi();
    void setRssi(int rssi);

    /**
     * Expected values are PROTOCOL_BLE 1 or PROTOCOL_ANT_PLUS 2, equal to the protocol constants
     * in PeerDevice and DeviceManager.
     */
    int getProtocol();
    void setProtocol(int protocol);

    /**
     * DeviceProvider.removeByTypeAndFlag selects records by this value together with the type.
     */
    int getFlags();
    void setFlags(int flags);

    @Override
    void writeToParcel(Parcel dest, int flags);

    /**
     * Must read fields in the same order writeToParcel writes them, because Parcel data carries no
     * field names.
     */
    void readFromParcel(Parcel source);

}
