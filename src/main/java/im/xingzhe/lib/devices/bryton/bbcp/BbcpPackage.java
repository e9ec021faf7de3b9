package im.xingzhe.lib.devices.bryton.bbcp;

/**
 * Common contract for BBCP packets: pack to bytes for sending, unpack from received bytes.
 */
public interface BbcpPackage {

    /**
     * BBCP 数据类型
     */
    byte DATA_FRAGMENT_START    = 0x00; // 第一包数据: 用来定义要传送的数据量大小和命令行数据
    byte DATA_FRAGMENT_END      = 0x01; // 最后一包数据: 为 BBCP 的校验字段.
    byte DATA_FRAGMENT_DATA     = 0x02; // 中间包数据: 为 BBCP 标准 Payload 数据

    byte ACTION_CODE_UNKNOWN_ERROR  = 0x00; // 未知错误
    byte ACTION_CODE_CRC_ERROR      = 0x01; // CRC 错误
    byte ACTION_CODE_PACKAGE_LOSE   = 0x02; // 包缺失（错乱）
    byte ACTION_CODE_SUCCESS        = 0x03; // 传送成功
    byte ACTION_CODE_ABORT          = 0x04; // 中止指定命令序列
    byte ACTION_CODE_FLOW_CONTROL   = 0x05; // 流控制
    byte ACTION_CODE_CONTINUE       = 0x06; // 继续执行指定命令

    /**
     * -1 marks unknown, outside every defined code.
     */
    byte CMD_TYPE_UNKNOWN = -1;
    byte CMD_TYPE_REQUEST = 0x00;
    byte CMD_TYPE_RESPONSE = 0x01;
    byte CMD_TYPE_ACTION = 0x02;

    byte CMD_ID_UNKNOWN                 = -1;
    byte CMD_ID_RESET                   = 0x01; // 重启
    byte CMD_ID_ABORT_COMMAND           = 0x02; // 终止指定命令序列
    byte CMD_ID_WRITE_PROFILE           = 0x03; // 写设备信息(Profile) to Device
    byte CMD_ID_READ_LOG_DATA           = 0x04; // 读运动记录数据 from Device
    byte CMD_ID_WRITE_ALARM_SETTINGS    = 0x05; // Set a number of Alarm Settings
    byte CMD_ID_READ_DEVICE_INFO        = 0x06; // 获取所有设置数据 from Device
    byte CMD_ID_READ_DEVICE_STATUS      = 0x07; // 获取整体状态 from Device
    byte CMD_ID_WRITE_USER_ADDRESS      = 0x08; // Write User Addressed Data to Device
    byte CMD_ID_WRITE_IMAGE             = 0x09; // 修改显示图标
    byte CMD_ID_WRITE_SYNC_TIME         = 0x0A; // 同步时间
    byte CMD_ID_READ_LOG_FILE_LIST      = 0x0B; // 获取运动记录文件列表
    byte CMD_ID_READ_LOG_FILE           = 0x0C; // 读 log file data
    byte CMD_ID_READ_PROFILE            = 0x0D; // 读 device profile data
    byte CMD_ID_WRITE_SERVEREE          = 0x0E; // 写 server EE 数据到设备

    // 下面是 BBCP 返回的状态值
    byte STATUS_CODE_UNKNOWN_ERROR = 0x00; // Unknown Error, Command Unknown/Not Present, Command Sequence Unknown
    byte STATUS_CODE_BUSY = 0x01;
    byte STATUS_CODE_OK = 0x02; // Protocol operation is operation with no error
    byte STATUS_CODE_FACTORY_STATE = 0x03; // Factory condition
    byte STATUS_CODE_ADDRESS_ERROR = 0x04;
    byte STATUS_CODE_NEED_SYNC_TIME = 0x05; // 需要同步时间
    byte STATUS_CODE_NO_DATA = 0x06;    // 无任何数据

    /**
     * 将要发送给设备的内容转换为 bytes
     */
    byte[] pack() throws BbcpValidationException;

    /**
     * 子类重写这个方法实现将 byte 解析成对象
     */
    void unpack(byte[] data) throws BbcpValidationException;

}
