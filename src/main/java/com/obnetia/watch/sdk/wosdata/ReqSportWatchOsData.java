/*
 * Builds the request for sport data: a start day and a day count. getParam encodes them as five
 * bytes, which ReqWatchOsData.getData appends after the DT_SPORT type byte.
 */
package com.obnetia.watch.sdk.wosdata;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReqSportWatchOsData extends ReqWatchOsData {

    private Date beginDate;
    private int dayNums;
    public ReqSportWatchOsData(String sBeginDate,int dayNums) throws IllegalArgumentException, ParseException {
        super(ReqWatchOsData.WOS_DATA_TYPE.DT_SPORT);
        this.dayNums = dayNums;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        beginDate = format.parse(sBeginDate);
    }

    public ReqSportWatchOsData(Date beginDate,int dayNums) throws IllegalArgumentException, ParseException {
        super(ReqWatchOsData.WOS_DATA_TYPE.DT_SPORT);
        this.dayNums = dayNums;
        // 去掉时分秒，只保留日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to yyyy-MM-dd and parsing back sets the time to midnight of that day in the
        // default time zone.
        this.beginDate = format.parse(format.format(beginDate));
        // Logs the argument, which still carries its time of day, not the truncated field.
        Log.i(getClass().getSimpleName(),"beginDate="+beginDate+" dayNums="+dayNums);
    }



    @Override
    protected byte[] getParam() {
        BytesWriteHelper writeHelper = new BytesWriteHelper();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.beginDate);
        writeHelper.write((short)(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so March is 2 and is sent as 3.
        writeHelper.write((byte)(calendar.get(Calendar.MONTH)+1));
        writeHelper.write((byte)(calendar.get(Calendar.DATE)));
        writeHelper.write((byte)this.dayNums);

        return writeHelper.toBytes();
    }
}
