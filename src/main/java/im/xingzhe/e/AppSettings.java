package im.xingzhe.e;

import im.xingzhe.calc.manager.RemoteServiceManager;

/**
 * The app's recording state as the older Bici link's receivers read it: a workout is recording
 * while the workout service reports a sport running.
 */
public class AppSettings {

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isRecording() {
        return RemoteServiceManager.getInstance().isSporting();
    }
}
