/*
 * Parses one response from the watch, held in a byte array. The constructor consumes the header: a
 * one-byte unsigned length, that many bytes of UTF-8 link id, and a status byte. Only when the
 * status is 0 does it also read a type byte, which it looks up among the WOS_DATA_TYPE codes. The
 * shared readHelper then sits at the payload, so buildSportData must run after construction, and a
 * second call reads on from where the first stopped.
 */
package com.obnetia.watch.sdk.wosdata;

import android.util.Log;

import java.util.ArrayList;

/*
 * 每次跟手表通讯时，都需要打开一个BLE管道，向手表写入命令，手表会根据命令返回相应的数据
 * 数据会通过BLE接收的回调告诉本地。
 * 这个类负责解析手表返回的数据
 */

public  class WosDataBuilder {
    private String phone_linkId;
    private int status = 0;
    private ReqWatchOsData.WOS_DATA_TYPE wos_data_type = null;
    ArrayList<SportData> sportDataList = null;
    private BytesReadHelper readHelper ;

    public WosDataBuilder(byte[] src) {
        this.readHelper = new BytesReadHelper(src);
        int phone_linkIdSize = readHelper.readByte() & 0xff;
        this.phone_linkId = readHelper.readString(phone_linkIdSize);
        this.status = readHelper.readByte();
        if(this.status == 0) {
            this.wos_data_type = getInitWosDataType();
        }
    }

    public int getStatus() {
        return this.status;
    }

    public ReqWatchOsData.WOS_DATA_TYPE getWosDataType() {
        return this.wos_data_type;
    }

    private ReqWatchOsData.WOS_DATA_TYPE  getInitWosDataType() {
        byte type = readHelper.readByte();
        for(ReqWatchOsData.WOS_DATA_TYPE wdt:ReqWatchOsData.WOS_DATA_TYPE.values()) {
            if(wdt.type == type)
                return wdt;
        }
        return null;
    }
    public ArrayList<SportData> buildSportData() {
        ArrayList<SportData> sportDataList = new ArrayList<SportData>();
        // dataSize is a signed little-endian short. A size of 0, or any value of 0x8000 and up,
        // takes the error branch and yields an empty list.
        short dataSize = readHelper.readShort();
        if(dataSize > 0) {
            byte[] sportBytes = readHelper.readbytes(dataSize);
            BytesReadHelper sportReader = new BytesReadHelper(sportBytes);
            // Records are counted from the bytes actually copied, which readbytes may have cut
            // short. Each record is 22 bytes: year 2, month 1, day 1, steps 4, floors 2, distance
            // 4, calories 4, activity 4. For example, 50 bytes give 2 records and the last 6 bytes
            // are ignored.
            int readNum = sportBytes.length/22; //天数，每天22字节
            for(int i=0 ;i<readNum;i++)
            {
                SportData sportData = new SportData();

                sportData.setYear(sportReader.readShort());
                sportData.setMonth(sportReader.readByte());
                sportData.setDay(sportReader.readByte());
                sportData.setStep(sportReader.readInt());
                sportData.setFloor(sportReader.readShort());
                sportData.setDistance(sportReader.readInt()*10);
                sportData.setCalorie(sportReader.readInt());
                sportData.setActivity(sportReader.readInt());
                sportDataList.add(sportData);
            }
        }
        else {
            Log.e(getClass().getSimpleName(),"数据位长度错误 dataSize="+dataSize);
        }
        return sportDataList;
    }


    public String getPhone_linkId() {
        return this.phone_linkId;
    }

}
