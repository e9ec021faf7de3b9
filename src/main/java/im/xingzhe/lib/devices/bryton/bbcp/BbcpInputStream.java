/*
 * Source of packed fragments, read one at a time, with mark/rewind replay and fragment counts.
 */
package im.xingzhe.lib.devices.bryton.bbcp;

interface BbcpInputStream {

    byte[] readPackage() throws BbcpValidationException;
    void mark();
    void rewind();

    short getDataFragmentCount();
    byte getLastDataFragmentSize();
    void close();
}
