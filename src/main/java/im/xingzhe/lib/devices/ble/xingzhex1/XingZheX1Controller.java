/*
 * Operations for driving an X1 display; RemoteXingZheX1Controller implements them over Binder IPC.
 */
package im.xingzhe.lib.devices.ble.xingzhex1;

public interface XingZheX1Controller {

    boolean isConnected();

    void reset(X1DisplayData data);

    void send(X1DisplayData data);

    void set(int key, float value, int mod);

    void stop();

}
