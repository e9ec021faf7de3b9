/*
 * Defines shared names for health kit data: day counts for query periods, broadcast action strings
 * and the extra key for responses. It also names the database, the heart rate and step count
 * tables, and their column names.
 */
package com.tencent.tws.healthkit;

public class HealthKitConstants {
    public static final int PERIOD_ONE_DAY = 1;
    public static final int PERIOD_TWO_DAY = 2;
    /**
     * Each value equals its number of days, so PERIOD_ONE_WEEK is 7 and a period can serve
     * directly as a day count.
     */
    public static final int PERIOD_THERE_DAY = 3;
    public static final int PERIOD_FOUR_DAY = 4;
    public static final int PERIOD_FIVE_DAY = 5;
    public static final int PERIOD_SIX_DAY = 6;            
    public static final int PERIOD_ONE_WEEK = 7;
    
    public static final String HEALTHKIT_RESPONSE_ACTION = "Action.response.healthkit";
    public static final String HEALTHKIT_RESPONSE_ACTION_AUTO_TIME = "Action.heartrate.auto.test";
    public static final String HEALTHKIT_RESPONSE = "healthKitResponse";
    // for database
    public static final String HEALTHKIT_DATABASE_NAME = "tws_healthkit";
    public static final String HEART_RATE_TABLE = "heart_rate";
    public static final String STEP_COUNT_TABLE = "step_counter";
    public static final String MOTION_TYPE = "motionType";
    public static final String HEALTH_TYPE = "type";
    public static final String HEALTH_VALUE = "value";
    public static final String TIME_STAMP = "timestamp";
    public static final String LOCATION = "location";
    public static final String DEIVICE_ID = "deviceid";
    public static final String DELIVERY_STATUS = "deliverystatus";
    public static final String ID = "id";
}
