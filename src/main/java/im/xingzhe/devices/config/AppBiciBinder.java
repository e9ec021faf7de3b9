/*
 * Backs the device library's binder contract with app data. Bound state comes from the local
 * device table, the phone and user id come from the app context, and binding with the server is
 * one HTTP call.
 */
package im.xingzhe.devices.config;

import im.xingzhe.App;
import im.xingzhe.lib.devices.bici.BiciBinder;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;

public class AppBiciBinder implements BiciBinder {
    @Override
    public boolean isBound(String address) {
        return Device.getByAddress(address) != null;
    }

    @Override
    public String getPhone() {
        return App.getContext().getUserPhone();
    }

    @Override
    public long getUserId() {
        return App.getContext().getUserId_2();
    }

    @Override
    public boolean bindWithServer(String biciId) throws IOException {
        // The call is made synchronously on the calling thread. A non-success reply returns false,
        // and a transport failure is thrown as IOException.
        return BiciHttpClient.bindBiciBike(biciId).execute().isSuccessful();
    }
}
