package im.xingzhe.bryton.bbcp;

import im.xingzhe.lib.devices.bryton.bbcp.BbcpValidationException;

/**
 * A block of settings that BBDevice.writeDataBlock sends, packed by its maker.
 */
public interface DataBlock {
    byte[] getBytes() throws BbcpValidationException;
}
