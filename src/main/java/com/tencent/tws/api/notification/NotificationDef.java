/*
 * Holds shared constants for notifications. Integer type codes are grouped in blocks by thousands
 * for application, alarm, call, message and chat notifications. String keys, each under the
 * com.google.android.wearable.stream prefix, name notification fields such as package, icons,
 * title colors, voice data and content bitmaps.
 */
package com.tencent.tws.api.notification;

public class NotificationDef {
    /**
     * Type tag for this definition set; its value is the class's simple name as a string.
     */
    public static final String TYPE = "NotificationDef";
    public static final int    TYPE_APPLICATION         = 0;

    /**
     * Codes sit in blocks of a thousand per category, and the last digits pick the event inside
     * that block; for example, 2001 is a missed call in the call block.
     */
    public static final int    TYPE_ALARM_ALERT         = 1000;
    public static final int    TYPE_ALARM_DONE          = 1001;

    public static final int    TYPE_CALL_INCOMING       = 2000;
    public static final int    TYPE_CALL_MISSED         = 2001;
    public static final int    TYPE_CALL_ANSWERING      = 2002;

    public static final int    TYPE_MSG_RECEIVE         = 3000;

    public static final int    TYPE_WECHAT_TEXT         = 4000;
    public static final int    TYPE_WECHAT_PICTURE      = 4001;

    public static final int    TYPE_QQ_TEXT             = 5000;
    public static final int    TYPE_QQ_PICTURE          = 5001;
    
    /*===========================================================================================*/
    
    /**
     * package name
     */
    public static final String ACTION_PACKAGE_NAME      = "com.google.android.wearable.stream.ACTION_PACKAGE_NAME";
    
    /**
     * small icon
     */
    public static final String ACTION_ICON_BITMAP       = "com.google.android.wearable.stream.ACTION_ICON_BITMAP";
    
    /**
     * big icon
     */
    public static final String ACTION_HEAD_IMG_ADDRESS  = "com.google.android.wearable.stream.ACTION_HEAD_IMG_ADDRESS";
    
    /**
     * app title
     */
    public static final String ACTION_TITLE_TEXT_COLOR  = "com.google.android.wearable.stream.ACTION_TITLE_TEXT_COLOR";
    
    /**
     * notification title
     */
    public static final String ACTION_SUB_TITLE         = "com.google.android.wearable.stream.ACTION_SUB_TITLE";
    /**
     * Key for the color of the notification title text stored under ACTION_SUB_TITLE.
     */
    public static final String ACTION_SUB_TITLE_TEXT_COLOR = "com.google.android.wearable.stream.ACTION_SUB_TITLE_TEXT_COLOR";
    
    /*===========================================================================================*/
    // voice
    public static final String ACTION_VOICE_ADDRESS = "com.google.android.wearable.stream.ACTION_VOICE_ADDRESS";
    /**
     * The sample rate, channel configuration and audio format keys describe raw PCM voice data,
     * and their names follow the parameters of Android's AudioTrack and AudioRecord.
     */
    public static final String ACTION_PCM_SAMPLE_RATE_IN_HZ = "com.google.android.wearable.stream.ACTION_PCM_SAMPLE_RATE_IN_HZ";
    public static final String ACTION_PCM_CHANNEL_CONFIG = "com.google.android.wearable.stream.ACTION_PCM_CHANNEL_CONFIG";
    public static final String ACTION_PCM_AUDIO_FORMAT = "com.google.android.wearable.stream.ACTION_PCM_AUDIO_FORMAT";
    public static final String ACTION_VOICE_TYPE = "com.google.android.wearable.stream.ACTION_VOICE_TYPE";
    // voice card
    public static final String ACTION_VOICE_BUBBLE_LIGHT_COLOR = "com.google.android.wearable.stream.ACTION_VOICE_BUBBLE_LIGHT_COLOR";
    /**
     * Two separate keys carry a light and a dark bubble color for the voice card, alongside
     * bitmaps for its icon and picture.
     */
    public static final String ACTION_VOICE_BUBBLE_DARK_COLOR = "com.google.android.wearable.stream.ACTION_VOICE_BUBBLE_DARK_COLOR";
    public static final String CONTENT_ICON_BMP = "com.google.android.wearable.stream.CONTENT_ICON_BMP";
    public static final String CONTENT_PICTURE_BMP = "com.google.android.wearable.stream.CONTENT_PICTURE_BMP";
    
}
