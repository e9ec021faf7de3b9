/*
 * Represents a generic response that ignores any body bytes, encodes an empty body, and reports
 * only the inherited sequence id and error flag.
 */
package im.xingzhe.devices.ble.cmd;

import im.xingzhe.devices.ble.BLECommand;

import java.util.Map;

public class CommonResponseCMD extends BLECommand {

    public CommonResponseCMD() {
        // Instances built here carry command id 0x00.
        commandId = 0x00;
    }

    public CommonResponseCMD(byte[] bodyDatas) {
        super(bodyDatas);
    }

    @Override
    public void parseBody(byte[] body) {}

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> args) {
        return new byte[0];
    }

    @Override
    public String toString() {
        return "CommonResponse sequence = " + l1SequenceId + " error = " + l1ErrFlag;
    }
}
