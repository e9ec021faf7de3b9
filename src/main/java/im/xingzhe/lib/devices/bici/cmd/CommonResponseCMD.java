/*
 * A response command with no body of its own: parsing reads nothing, encoding yields zero bytes,
 * and toString reports only the inherited sequence id and error flag.
 */
package im.xingzhe.lib.devices.bici.cmd;

import im.xingzhe.lib.devices.bici.BLECommand;

import java.util.Map;

public class CommonResponseCMD extends BLECommand {

    public CommonResponseCMD() {
        commandId = 0x00;
    }

    public CommonResponseCMD(byte[] cmdBytes) {
        super(cmdBytes);
    }

    @Override
    public void parseBody(byte[] body) {
    }

    @Override
    protected byte[] encodeCMDBody(Map<Byte, Object> map) {
        return new byte[0];
    }

    @Override
    public String toString() {
        return "CommonResponse sequence = " + l1SequenceId + " " +  "error = " + l1ErrFlag;
    }
}
