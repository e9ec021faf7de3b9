/*
 * Builds, parses and prints frames laid out as one opcode byte, then content bytes, then a
 * trailing XOR checksum byte. create(int, byte[]) computes the checksum over the content and the
 * opcode to build an outgoing Command, and toBytes lays that Command out as bytes. createRaw does
 * both steps at once, straight to bytes. Incoming frames go through create(byte[]) or
 * createResponse, which take the first and last byte as opcode and checksum and copy the middle as
 * content. parseFileName reads that content as text.
 */
package im.xingzhe.lib.devices.sprint;

import im.xingzhe.lib.devices.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 *  通用交互指令，包含指令生成{@link #create}，
 * 指令解析{@link #createResponse}等
 *
 */
public class Commands {
public static final byte ABORT_TREANSFER               = (byte) 0x1F; //取消传输
/**
 * MIN_CONTENT_LEN doubles as the index where content starts. Parsers subtract it and
 * MAX_CHECKSUM_LEN from the frame length, so a 5-byte frame carries 3 content bytes.
 */
private static final int MAX_OPCODE_LEN                = 1;
private static final int MIN_CONTENT_LEN               = 1;
private static final int MAX_CONTENT_LEN               = 18;
private static final int MAX_CHECKSUM_LEN              = 1;

//3.1	GET_CURRENT_STATUS (0XFF)
public static final byte    GET_CURRENT_STATUS         = (byte) 0xFF; //与STOP相同
public static final byte    RECORDING                  = 0x00; //get
public static final byte    PAUSING                    = 0X01; //get
public static final byte    IDLE                       = 0X04; //get
public static final byte    POSTING                    = 0X06; //get

//3.2	STOP (0XFF)
public static final byte    STOP                       = (byte) 0xFF;
/**
 * Has the same value as CMD_START_RECORD_HEARTRATE, so the two cannot both be case labels in one
 * switch.
 */
public static final byte    FORCE_STOP                 = (byte) 0x75;

//3.3	POST_USER_ID(0X40)
public static final byte    POST_USER_ID               = (byte) 0x40;//Response 显示 0x1,前面为固定格式

//3.4	POST_FILE(0X07)
public static final byte POST_FILE                     = (byte) 0x07;

//3.5	GET_FILE(0X05)
public static final byte GET_FILE                      = (byte) 0x05;

//3.6	DEVICE_MEMORY_CAPACITY(0X0A)
public static final byte    DEVICE_MEMORY_CAPACITY     = (byte) 0x0A;

//3.7	REQUEST_GNSS_EXPIRED_TIME (0X77)
public static final byte REQUEST_GNSS_EXPIRED_TIME    = (byte) 0x77;

//3.7	RESPONSE_GNSS_EXPIRED_TIME (0X78)
public static final byte RESPONSE_GNSS_EXPIRED_TIME    = (byte) 0x78;

//3.8	UPDATE_UTC_TIME(0X54)
public static final byte UPDATE_UTC_TIME               = (byte) 0x54;

//3.9	RESPONSE_UPDATE_UTC_TIME (0X55)
public static final byte RESPONSE_UPDATE_UTC_TIME      = (byte) 0x55;


//4.	DEVICE_MEMORY_CAPACITY(0X0A)
public static final byte    REQUEST_MEMORY_CAPACITY    = 0x09;

//5.	DEL_FILE(0X0F)
//5.1	DEL_SINGLE_FILE (0X0D)
public static final byte    DEL_SINGLE_FILE            = 0x0D;
//5.2	DEL_MULTIP_FILES (0X0F)
public static final byte    DEL_MULTIP_FILES           = 0x0F;
//5.3	DEL_FILE_ON_SUCCESSFUL (0X0E)
public static final byte    DEL_FILE_ON_SUCCESSFUL     = 0x0E;

    //Response 业务层指令码
public static final byte    VERIFICATION_FAILED        = 0X11; //校验失败
public static final byte    FILE_NOT_FOUNT             = 0X12; //文件不存在
public static final byte    OUT_OF_MEMORY              = 0x13; //Ble 设备空间不足
public static final byte    NOT_IDLE                   = 0x14; //未暂停
public static final byte    ERROR_FILE_NOT_EXIST_CRASH = 0x0C; //Error File id does not exist crash file or it be training
public static final byte    FILE_ANALYSIS_FAILED       = 0X15; //analysis error
public static final byte    RECEIVING                  = 0X08; //ble 接收数据中
//扩展
public static final byte     CMD_HEARTRATE_DEVICE_SUPPORT_TYPE = 0X70;//设置支持的采样频率
public static final byte     CMD_HEARTRATE_ALERT_X2P_DEVICE = 0x71;//设置x2p蓝牙设备上设置心率报警值
public static final byte     CMD_RECORD_STEP_X2P_DEVICE = 0x72;//开启步频记录
public static final byte     CMD_REQUEST_OXIMETER = 0x73;//请求血氧
public static final byte     CMD_REQUEST_VO2MAX = 0x74;//计算并获取VO2max
public static final byte     CMD_START_RECORD_HEARTRATE = 0X75;//开启心率带记录
public static final byte     CMD_HEARTRATE_RECORD_MODE = 0x76; //开启心率记录模式
public static final byte CMD_CONTENT_RESET_DISTANCE   = 0x00;
public static final byte CMD_CONTENT_RESET_SETTING    = 0x01;
public static final byte CMD_CONTENT_RESET_BOND       = 0x02;
public static final byte CMD_CONTENT_RESET_ALL        = 0x03;

public static final byte CMD_CONTENT_START_RECORD     = 0x01;
public static final byte CMD_CONTENT_PAUSE_RECORD     = 0X03;
public static final byte CMD_CONTENT_STOP_RECORD      = 0x02;

public static final byte SWITCHABLE_CADENCE_SWITCH      = (byte) 0x30; //踏频感应器 switch
public static final byte SWITCHABLE_CADENCE_TYPE        = (byte) 0x31; //踏频感应器 sensor type

public static final byte CMD_RESET_HEARTRATE_DEVICE     = (byte) 0xCC;
public static final byte CMD_RESET_HEARTRATE_DEVICE_RESPONSE     = (byte) 0xCD;

    /**
     * 恢复出厂设置指令
     */
public static final byte RESET_DEVICE                  = (byte) 0xCC;
public static final byte MOTION                        = (byte) 0xAC;
public static final byte ENTER_DFU_MODE                = (byte) 0xDF;

/**
 *{@link Commands#checksum(byte[], int, int) }用于 BLE 指令检验
 * <p>
 * {@link Commands#create(int, byte[]) }根据传入的值生成一条命令
 * <p>
 * {@link Commands#create(byte[])}根据蓝牙传入的byte数组，生成一条指令
 * <p>
 * {@link Commands#createRaw(byte, byte[])}生成指令的原始byte数据（应由ｂｌｅ写入）
 * <p>
 * {@link #createResponse(byte[])}  根据ｂｙｔｅ数据生成一个消息回复
 * <p>
 * 使用的时候，先调用{@link #create(int, byte[])}生成一个{@link im.xingzhe.lib.devices.sprint.Command}，
 * 再调用{@link #toBytes(Command)}获取蓝牙写入的原始 byte 数据
 */


    /*
    * |        操作码          |     数据值      | 检验和|
    * | 1 Byte(FF/GET FILE ID) | 0-18Byte | 1Byte |
    ***/

    /*
    *校验指令
    * @param Bytes 需要校验的 byte 数组
    * @param offset 需要校验的开始位置
    * @param length 需要校验的长度
     */

    /**
     * 生成校验码，应在生成命令(Command)前调用
     * @param bytes 需要初始化{@link Command#content }的byte数组
     * @param offset 需要校验的开始位置
     * @param length 需要校验的长度
     * @return byte 校验码
     */
    public static byte checksum(byte[] bytes, int offset, int length) {
        // Null or empty input, a negative offset or a negative length all return 0x00, which is
        // also what an empty range XORs to.
        if (bytes == null || bytes.length == 0 || offset < 0 || length < 0) {
            return 0x00;
        }
        byte b = 0x00;
        // A range that runs past the array is cut at its end instead of throwing. For example,
        // {0x05, 0x01, 0x02} with offset 0 and length 3 gives 0x05 ^ 0x01 ^ 0x02 = 0x06.
        for (int i = 0; i < length; i++) {
            int index = offset + i;
            if (index >= bytes.length) {
                break;
            }
            b ^= bytes[index];
        }
        return b;
    }

    /**
     * @param data 蓝牙传入的byte数组
     * @return 解析得到的指令
     */
    public static Command create(byte[] data) {


        // Reading data[0] and the last byte needs a non-null, non-empty frame. The checksum byte
        // is kept as received and is not recomputed here.
        Command command = new Command();
        command.cmd = data[0];
        command.checksum = data[(data.length - 1)];

        // A one-byte frame makes this -1, which the array allocation rejects, and a two-byte frame
        // gives empty content.
        int length = data.length - MIN_CONTENT_LEN - MAX_CHECKSUM_LEN;

        if (ByteUtils.assertNotNull(data)) {
            command.content = new byte[length];
            System.arraycopy(data, MIN_CONTENT_LEN, command.content, 0, length);
        } else {
            command.content = null;
        }
        return command;
    }

    /**
     * @param cmd 控制指令
     * @param content 发送给车表的数据
     * @return 生成自于 Emulator 使用的指令
     */
    public static byte[] createRaw(byte cmd, byte[] content) {
        // Null content counts as one 0x00 content byte, the same as create(int, byte[]) does for
        // null.
        int usedContentLen = MAX_OPCODE_LEN;
        if (ByteUtils.assertNotNull(content)) {
            usedContentLen = content.length;
        }
        byte[] raw = new byte[MAX_OPCODE_LEN + usedContentLen + 1]; //INS+data.length+MAX_CHECKSUM_LEN
        raw[0] = cmd;
        if (ByteUtils.assertNotNull(content)) {
            System.arraycopy(content, 0, raw, MAX_OPCODE_LEN, usedContentLen);
        } else {
            raw[MAX_OPCODE_LEN] = (byte) 0x00;
        }
        // The checksum covers every byte but the last, that is the opcode and all content, so it
        // equals what create(int, byte[]) computes. For example, opcode 0x05 with content {0x01}
        // gives {0x05, 0x01, 0x04}.
        raw[raw.length - 1] = Commands.checksum(raw,
                0,
                raw.length - MAX_CHECKSUM_LEN);
        return raw;
    }

    /**
     * @param data ( ＲＡＷ格式要求）当ＣＥＴＴＩＮＧ模块收到自ＢＬＥ收到的数据后，将开始调用此方法进行进一步的消息处理
     * @return 将对每一条消息回复生成一个{@link Response }
     */
    public static Response createResponse(byte[] data) {
        // Unlike create(byte[]), this keeps the raw frame. In a one-byte frame that single byte is
        // both the opcode and the checksum.
        Response mResponse = new Response();
        mResponse.raw = data;
        mResponse.cmd = data[0];
        mResponse.checksum = data[mResponse.raw.length - 1];

        int len = data.length - MIN_CONTENT_LEN - MAX_CHECKSUM_LEN;

        // A reply with no content bytes gets content {0x01} instead. For example, frame {0x40,
        // 0x40} gives content {0x01}.
        if (len > 0) {
            mResponse.content = new byte[len];
            System.arraycopy(data, MIN_CONTENT_LEN, mResponse.content, 0, len);
        } else {
            ByteBuffer buffer = ByteBuffer.allocate(1);
            buffer.put((byte) 1);
            mResponse.content = buffer.array();
        }
        return mResponse;
    }

    /**
     * 用于Bike解析文件名
     * @param bytes 将{@code bytes}解析为{@link Command}用于返回FileId即相关文件名
     * @return 文件名
     */
    public static String parseFileName(byte[] bytes) {
        // Null gives an empty name. Any other input goes through create(byte[]) and must meet its
        // length rules.
        if (null == bytes) {
            return "";
        }
        Command command = create(bytes);
        byte[] content = command.getContent();
        // Decodes with the platform default charset. trim() also strips leading and trailing bytes
        // up to 0x20, including 0x00, so "abc" followed by two 0x00 bytes gives "abc".
        String fileName = content != null ? new String(content) : "";
        return fileName.trim();
    }

    /**
     * Writes the stored checksum without recomputing it. Content must be non-null, because its
     * length is read before any check.
     */
    public static byte[] toBytes(Command command) {
        byte[] contents = command.getContent();
        int contentLen = contents.length;
        int d1 = MIN_CONTENT_LEN + contentLen + MAX_CHECKSUM_LEN;
        byte[] data = new byte[d1];

        data[0] = command.getCmd();

        if (ByteUtils.assertNotNull(contents)) {
            System.arraycopy(command.getContent(), 0, data, MIN_CONTENT_LEN, command.getContent().length);
        }

        data[d1 - 1] = command.getChecksum();
        return data;
    }

    /**
     * 用于RawBytes调试日志
     */
    public static String toString(Command command) {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd: ").append(ByteUtils.toHex(command.cmd));
        builder.append("\n");

        builder.append("Data: ").append(ByteUtils.printlnByteArrayToUnsignHexString(command.content));
        builder.append("\n");

        builder.append("Checksum: ").append(ByteUtils.toHex(command.checksum));
        builder.append("\n");

        return builder.toString();
    }

    /**
     * Decodes the text the same way as parseFileName(byte[]), but from a Command that is already
     * parsed.
     */
    public static String parseFileName(Command command) {
        if (null == command) {
            return "";
        }
        byte[] content = command.getContent();
        String fileName = content != null ? new String(content) : "";
        return fileName.trim();
    }

    public static Command create(int CMD, byte[] contents) {
        // Null content becomes one 0x00 byte, so toBytes can later read its length.
        if (contents == null) {
            contents = new byte[1]; //微处理器数据格式
            contents[0] = 0x00;
        }

        Command command = new Command();
        // Casting to byte keeps only the low 8 bits, so 0x1FF becomes 0xFF. The content array is
        // stored as given, so changing it later changes the Command's content but not its
        // checksum.
        command.cmd = (byte) CMD;
        command.content = contents;
        command.checksum = checksum(command.content, 0, contents.length);
        // Adding the opcode to the XOR makes the checksum cover the whole frame except itself. For
        // example, CMD 0x0D with content {0x31, 0x32} gives 0x31 ^ 0x32 = 0x03, then 0x03 ^ 0x0D =
        // 0x0E.
        command.checksum ^= command.cmd;

        return command;
    }

    /**
     * Prints a raw frame without parsing it. The data shown runs from index 1 up to the byte
     * before the checksum.
     */
    public static String toString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd: ").append(ByteUtils.toHex(data[0]));
        builder.append("\n");

        builder.append("Data: ").append(ByteUtils.printlnByteArrayToUnsignHexString(data, MIN_CONTENT_LEN, data.length - MIN_CONTENT_LEN - MAX_CHECKSUM_LEN));
        builder.append("\n");

        builder.append("Checksum: ").append(ByteUtils.toHex(data[data.length - 1]));
        builder.append("\n");
        return builder.toString();
    }
}
