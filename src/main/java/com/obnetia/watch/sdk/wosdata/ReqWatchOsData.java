/*
 * Base for requests sent to the watch. Each subclass passes a WOS_DATA_TYPE, and getData frames
 * the request as that type's code in one byte, followed by whatever getParam returns.
 */
package com.obnetia.watch.sdk.wosdata;

import android.util.Log;

/*
 * 向手表请求各种数据的基类。
 * 这个类里只管请求数据的构建。数据的读取由WosDataBuilder进行
 */
public abstract class ReqWatchOsData {
    /**
     * Each code is written as a single byte. Every listed code is below 128, so each one also
     * matches when it is read back as a signed byte.
     */
    public static enum WOS_DATA_TYPE {
        DT_POWER(1),
        DT_LOCAL_BLE(2),
        DT_WATCH_DID(3),
        DT_USER_BIND(4),
        DT_ALTITUDE(20),
        DT_AIR_PRESSURE(21),
        DT_TEMPERATURE(22),
        DT_SPORT(50);

        public final int type;

        WOS_DATA_TYPE(int t) {
            this.type = t;
        }
    }

    private WOS_DATA_TYPE type;


    protected ReqWatchOsData(WOS_DATA_TYPE type) {
        this.type = type;
    }

    public WOS_DATA_TYPE getType() {
        return this.type;
    }

    public byte[] getData() {
        BytesWriteHelper writeHelper = new BytesWriteHelper();
        writeHelper.write((byte) this.type.type);

        byte[] params = getParam();
        if (params != null) {
            Log.i(getClass().getSimpleName(),"getData: params="+params);
            writeHelper.write(params);
        }
        return writeHelper.toBytes();
    }

    // 子类按需提供请求参数，默认无参数
    protected byte[] getParam() {
        return null;
    }
}
