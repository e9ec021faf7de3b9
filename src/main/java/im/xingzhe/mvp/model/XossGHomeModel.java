/*
 * Extends the Sprint home model so that device connects and disconnects are reported to the
 * server, and declares supported version 1.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.impl.SprintHomeModelImpl;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;

public class XossGHomeModel extends SprintHomeModelImpl {

    public XossGHomeModel(Context context) {
        super(context);
    }

    @Override
    public void connectDevice(String hardversion, String firmversion, String softversion, String serial, String name, String manufacturer, String deviceid, String devicename) throws IOException {
        // execute runs the OkHttp call synchronously and blocks the calling thread. The response
        // is closed at once because its body is not read, and network failures reach the caller as
        // IOException.
        BiciHttpClient.connectDevice(hardversion, firmversion, softversion, serial, name, manufacturer, deviceid, devicename).execute().close();
    }

    @Override
    public void disconnectDevice(String serial, String name, String manufacturer) throws IOException {
        BiciHttpClient.disconnectDevice(serial, name, manufacturer).execute().close();
    }

    @Override
    protected int getSupportedVersion() {
        return 1;
    }
}
