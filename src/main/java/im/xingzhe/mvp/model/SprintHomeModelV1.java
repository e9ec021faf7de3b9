/*
 * Version-1 sprint home model: it reports device connect and disconnect to the server with
 * blocking OkHttp calls and reports supported version 1.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.impl.SprintHomeModelImpl;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;

import okhttp3.Call;

public class SprintHomeModelV1 extends SprintHomeModelImpl {

    public SprintHomeModelV1(Context context) {
        super(context);
    }

    @Override
    public void connectDevice(final String hwVersion,
                                final String fwVersion,
                                final String swVersion,
                                final String sn,
                                final String model,
                                final String manufacturer,
                                final String bluetoothAddress,
                                final String bluetoothName) throws IOException {
        Call call = BiciHttpClient.connectDevice(hwVersion, fwVersion, swVersion, sn, model,
                manufacturer, bluetoothAddress, bluetoothName);
        // execute() blocks the calling thread, so this must not run on the main thread. The
        // response is closed at once without reading its body or checking its status, and an
        // IOException goes to the caller.
        call.execute().close();
    }

    @Override
    public void disconnectDevice(final String sn,
                                 final String model,
                                 final String manufacturer) throws IOException {
        Call call = BiciHttpClient.disconnectDevice(sn, model, manufacturer);
        // Same blocking pattern as connectDevice; only an IOException signals failure.
        call.execute().close();
    }

    @Override
    protected int getSupportedVersion() {
        return 1;
    }
}
