package im.xingzhe.ble;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Base of the older Bici link's commands (ble/cmd): a command is its id byte, a second header byte
 * (16, the protocol version), then type-length-value entries. A command made from received bytes
 * reads the id and hands the entries to parse; the commands that read their entries in decode
 * reach it through parse. encode writes the whole command, header included.
 */
public abstract class BaseCMD implements Serializable {

    protected byte cmdId;
    protected byte cmdType;

    public BaseCMD() {
    }

    public BaseCMD(byte[] datas) {
        if (datas != null && datas.length >= 2) {
            cmdId = datas[0];
            cmdType = datas[0];
            parse(Arrays.copyOfRange(datas, 2, datas.length));
        }
    }

    public void parse(byte[] data) {
        decode(data);
    }

    public void decode(byte[] datas) {
    }

    protected abstract byte[] encode(Map<Byte, Object> map);
}
