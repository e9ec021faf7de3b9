/*
 * Implements the library's device storage on the app's Sugar ORM Device table. Every query and
 * delete is scoped by the current user id, read from the app context at call time. Questions about
 * device types are passed to static checks on Device, and save persists only objects that are
 * Device instances.
 */
package im.xingzhe.devices.config;

import com.orm.SugarRecord;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.model.database.Device;

import java.util.ArrayList;
import java.util.List;

public class AppDeviceProvider implements DeviceProvider {

    @Override
    public SmartDevice create() {
        // Returns a new record that is not yet stored; nothing is written until save is called
        // with it.
        return new Device();
    }

    @Override
    public SmartDevice getDeviceByAddress(String address) {
        // Matches on address for the current user, like the list and delete queries
        // below.
        return Select.from(Device.class)
                .where("user_id = ? and address = ?", new String[]{
                        String.valueOf(App.getContext().getUserId_2()), address})
                .first();
    }

    @Override
    public List<SmartDevice> getDevices() {
        String[] para = {
                String.valueOf(App.getContext().getUserId_2())
        };
        List<Device> deviceList = SugarRecord.find(Device.class, "user_id = ?", para);
        // Copied into a new list of the interface type because Java generics do not let a
        // List<Device> be used as a List<SmartDevice>.
        return new ArrayList<SmartDevice>(deviceList);
    }

    @Override
    public List<SmartDevice> getDevicesByType(int type) {
        String[] para = {
                String.valueOf(App.getContext().getUserId_2()),
                String.valueOf(type)
        };
        List<Device> deviceList = SugarRecord.find(Device.class, "user_id = ? and type = ?", para);
        return new ArrayList<SmartDevice>(deviceList);
    }

    @Override
    public boolean isAutoConnectDeviceType(int deviceType) {
        return Device.isThisTypeNeedAutoConnect(deviceType);
    }

    @Override
    public boolean isSecondGenerationDevice(int deviceType) {
        return Device.isSecondGenerationDevice(deviceType);
    }

    @Override
    public boolean isSensorDevice(int deviceType) {
        return Device.isSensorType(deviceType);
    }

    @Override
    public void removeByType(int deviceType) {
        String[] para = {
                String.valueOf(App.getContext().getUserId_2()),
                String.valueOf(deviceType)
        };
        // Deletes all of the current user's records of this type and leaves other users' devices
        // untouched.
        SugarRecord.deleteAll(Device.class, "user_id = ? and type = ? ", para);
    }

    @Override
    public void removeByTypeAndFlag(int deviceType, int flags) {
        String[] para = {
                String.valueOf(App.getContext().getUserId_2()),
                String.valueOf(deviceType),
                String.valueOf(flags)
        };
        // The flags value must match as a whole number, not as a bit test. Passing 3 does not
        // delete a record whose flags are 1.
        SugarRecord.deleteAll(Device.class, "user_id = ? and type = ? and flags = ? ", para);
    }

    @Override
    public void save(SmartDevice device) {
        // Any other SmartDevice implementation is ignored without error.
        if (device instanceof Device) {
            ((Device) device).save();
        }
    }
}
