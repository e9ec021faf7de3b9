package im.xingzhe.sport.manager;

import im.xingzhe.calc.manager.RemoteServiceManager;

/**
 * The Bici sport mode of the workout service: while started, the display points come from the
 * Bici (RemoteServiceManager's Bici mode).
 */
public class SportManager {

    private static final SportManager instance = new SportManager();

    public static SportManager getInstance() {
        return instance;
    }

    public void start() {
        RemoteServiceManager.getInstance().inBiciMode();
    }

    public void stop() {
        RemoteServiceManager.getInstance().outBiciMode();
    }
}
