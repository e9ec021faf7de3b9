package im.xingzhe.manager;

import android.content.Context;

import im.xingzhe.calc.manager.RemoteServiceManager;

/**
 * Started by BleService when it starts: binds the workout service (once; repeated calls do
 * nothing), whose sport state the Bluetooth link reads before it connects or binds a device.
 */
public class SessionStarter {

    public SessionStarter(Context context) {
        RemoteServiceManager.getInstance().bindWorkoutService();
    }
}
