/*
 * Holds only string constants, with no state or methods. Most are action names in the Action.Tws.
 * form, and the rest are short keys such as "data", "Result" or "OpenId". Java compares these
 * values as exact, case-sensitive strings, so both sides of any exchange need the very same value.
 * Two constants share one value, and a few values use a different prefix or case from their
 * neighbours.
 */
package com.tencent.tws.api;

public class BroadcastDef {

    /** 注册、接收 WATCH指令信息 ACTION */
    public static final String ACTION_YIYA_REV = "action.tencent.YIYA_WATCH_RECEIVER";

    /** 发送 WATCH指令信息 ACTION */
    public static final String ACTION_YIYA_SEND = "action.tencent.YIYA_WATCH_SENDER";

    /** 参数字段 */
    public static final String PARAM_DATA = "data";
    public static final String PARAM_JSON = "yiya_json";

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final static String WECHAT_GET_AUTH_ON_PHONE_REQ_ACTION = "Action.Tws.WechatGetAuthOnPhoneReq";
    public final static String WECHAT_REG_RECV_MSG_RESULT_ACTION = "Action.Tws.WeChatRegRecvMsgResult";
    public final static String WECHAT_UNREG_RECV_MSG_RESULT_ACTION = "Action.Tws.WeChatUnRegRecvMsgResult";
    public final static String WECHAT_SEND_MSG_RESULT_ACTION = "Action.Tws.WeChatSendMsgResult";
    public final static String WECHAT_GET_HEAD_ICON_RESULT_ACTION = "Action.Tws.GetHeadIconResult";
    public final static String WECHATMSGRECV_NOTIFY_ACTION = "Action.Tws.WeChatMsgReceived";
    /**
     * Holds the same string as BLOCK_RECV_WX_MSG_ACTION below, so the two cannot be told apart by
     * their string value alone.
     */
    public final static String BLOCK_RECV_WX_MSG_ACTION_RESULT = "Action.Tws.BlockRecvWxMsg";
    public final static String WECHAT_ACCOUNT_CHANGED_ACTION = "Action.Tws.WeChatAccountChanged";

    /**
     * Its value starts with Action_Tws. (an underscore, not a dot), so a test on the Action.Tws.
     * prefix does not match it.
     */
    public final static String WECHAT_GET_CURRENT_ACCOUNT_ACTION = "Action_Tws.WeChatGetCurrentAccount";
    /////////////////////////////////////////////////////////////////////////////////
    public final static String BLOCK_RECV_WX_MSG_ACTION = "Action.Tws.BlockRecvWxMsg";
    /**
     * These three values are bare words without the Action.Tws. prefix, unlike the action names
     * around them.
     */
    public final static String GET_HEAD_ICON_LIST = "GetHeadIconList";  //获取微信联系人的头像列表
    public final static String GET_HEAD_ICON_REQ_OPEN_ID = "GetHeadIconReqOpenId";
    public final static String WX_HEAD_ICON_FILE_STATE = "WXHeadIconFileState";
    // 传递数据的发送结果
    public final static String PASSTHROUGH_DATA_SEND_RESULT_ACTION = "Action.Tws.PassThroughData.SendResult";
    // 接收相关 应用 的 消息
    public final static String PASSTHROUGH_DATA_RECV_ACTION = "Action.Tws.PassThroughData.Recv";
    /**
     * PASSTHROUGH_DATA is "Data" with a capital D. That is a different key from the "data" of
     * PARAM_DATA, because string comparison is case-sensitive.
     */
    public final static String PASSTHROUGH_DATA = "Data";
    //////////////////////////////////////////////////////////////////////////////////

    // 调用第三方应用启动广播
    public final static String NOTIFICATION_ACTION = "Action.Tws.NotificationOperation";
    public final static String NOTIFICATION_POSTED_ACTION = "Action.Tws.NotificationPosted";
    public final static String NOTIFICATION_INCOMMING_CALL = "Action.Tws.IncommingCallAction";
    public final static String NOTIFICATION_ALARM = "Action.Tws.AlarmNotification";
    public final static String NOTIFICATION_REMOVED_ACTION = "Action.Tws.NotificationRemoved";
    /**
     * Differs from the value of NOTIFICATION_REMOVED_ACTION only by the extra Q, so the two never
     * compare equal.
     */
    public final static String QNOTIFICATION_REMOVED_ACTION = "Action.Tws.QNotificationRemoved";
    public final static String NOTIFICATION_OPEN_ACTION_FAILED = "Action.Tws.NotificationOpenFailed";
    // 步数目标
    public final static String STEP_GOAL_ACTION = "Action.Tws.StepGoal";
    /**
     * Its value is the plain word StepGoal with no Action.Tws. prefix, unlike STEP_GOAL_ACTION
     * just above.
     */
    public final static String STEP_GOAL_EXTRA_NAME = "StepGoal";

    //////////////////////////////////////////////////////////////////////////////////
    /** LBS API 获取定位结果 */
    public static final String LBS_GET_LOCATION_RESULT_ACTION = "Action.Tws.LbsGetLocationResult";
    /** LBS API 获取天气结果 */
    public static final String LBS_GET_WEATHER_RESULT_ACTION = "Action.Tws.LbsGetWeatherResult";

    /**
     * RESULT is a bare key with no prefix, separate from the LBS action names before it.
     */
    public static final String RESULT = "Result";
    //////////////////////////////////////////////////////////////////////////////////
    // RQD 结果 ACTION
    public static final String RQD_DATA_ACTION = "Action.Tws.RqdDataAction";
    // RQD 包名和版本信息
    public static final String RQD_PACKAGE_NAME = "RQD.PackageName";
    /**
     * These values use an RQD. prefix instead of Action.Tws., which keeps them distinct from
     * RQD_DATA_ACTION.
     */
    public static final String RQD_APP_VER = "RQD.AppVer";
    public static final String RQD_DATA = "RQD.Data";

    //////////////////////////////////////////////////////////////////////////////////
    /**取消电话*/
    public final static String PHONE_CALL_HANG_UP_ACTION = "Action.Tws.PhoneCallHangUp";
    /**接听手机电话*/
    public static final String PHONE_CALL_ANSWER_ACTION = "Action.Tws.PhoneCallAnswer";
    /**回拨其他人电话*/
    public final static String PHONE_CALL_BACK_ACTION = "Action.Tws.PhoneCallBack";
    /**手机端静音*/
    public static final String PHONE_CALL_MUTE_ACTION = "Action.Tws.PhoneCallMute";


    //////////////////////////////////////////////////////////////////////////////////
    /** Watch 端接收到的短信 */
    public static final String RCV_NEW_SMS = "Action.Tws.RcvNewSms";
    /** Watch 端接收到的notification */
    public static final String RCV_NEW_NOTIFICATION = "Action.Tws.RcvNewNotification";
    /** Watch 端接收到的未接来电 */
    public static final String RCV_NEW_MISSEDCALL = "Action.Tws.RcvNewMissedCall";
    /** Watch 端注册手表鉴权的结果 */
    public static final String TWS_AUTH_REGAPP_RESULT_ACTION = "Action.Tws.AuthRegAppResult";

    //////////////////////////////////////////////////////////////////////////////////
    public static final String DEV_TYPE = "DevType";
    /**
     * Plain words with no prefix. DEV_BT holds "BT", the same text as the end of DEV_ADDRESS's
     * neighbour names, and is compared exactly like the others.
     */
    public static final String DEV_ADDRESS = "DevAddress";
    public static final String DEV_BT = "BT";
    public static final String MSG_RECEIVED_ARR = "MsgReceivedArr";
    public static final String OPEN_ID = "OpenId";

    //////////////////////////////////////////////////////////////////////////////
    /** 拉取手表头像*/
    public final static String LAUNCHER_PULL_HEADSET = "Action.Tws.PullHeadImg";
    /** 接收到手表头像*/
    public final static String LAUNCHER_RECEIVER_HEADIMG = "Action.Tws.ReceiverHeadImg";

    //////////////////////////////////////////////////////////////////////////////////
    /////////设备连接状态
    public final static String DEVICE_CONNECTED = "Action.Tws.device_connected";
    /**
     * These values end in lower-case words joined by underscores, unlike the CamelCase endings
     * above, so they must be copied exactly.
     */
    public final static String DEVICE_PASSIVE_DISCONNECTED = "Action.Tws.device_passive_disconnected";
    public final static String DEVICE_ACTIVE_DISCONNECTED = "Action.Tws.device_active_disconnected";
    public final static String DEVICE_CONNECT_FAIL = "Action.Tws.device_connect_fail";

    /////////设备状态
    public final static String DEVICE_CURRENT_DEVICE_STATE = "Action.Tws.device_connect_state";

    ////////发送指令
    public final static String DEVICE_SEND_COMMAND_INFO = "Action.Tws.send.command.info";

    //////////////////////////////////////////////////////////////////////////////
    /** 在手机上进行打开 */
    public final static String PHONE_OPENONPHONE_ACTION = "Action.Tws.OpenOnPhone";

}
