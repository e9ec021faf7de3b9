/*
 * Keeps one process-wide set of listeners and hands ANT+ cadence and heart rate values to those
 * that implement the matching interface. Listeners are stored as plain objects in insertion order,
 * so an object that implements both interfaces receives both kinds of value. The device classes in
 * this package call the package-private notify methods. terminate drops the instance, and the next
 * getInstance builds an empty one, so listeners must register again.
 */
package im.xingzhe.lib.devices.antplus;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 向已注册的监听者分发 ANT+ 踏频和心率数据
 *
 */
public class AntPlusDataDispatcher {

    public interface OnAntPlusCandenceListener {
        void onCadenceData(int type, int cadence, int periph);
        void onCadenceData(int type, int eventCount, int cadence, int rev, int periph, int wheel, int cumWheel);
    }

    public interface OnAntPlusHeartrateListener {
        void onHeartrate(int type, int heartrate);
    }

    private static AntPlusDataDispatcher INSTANCE = null;

    /**
     * A set, so registering the same object twice keeps one entry, and that object is called once
     * per value.
     */
    private final Set<Object> mListenerSet = new LinkedHashSet<>();

    private AntPlusDataDispatcher(){}

    public static AntPlusDataDispatcher getInstance() {
        synchronized (AntPlusDataDispatcher.class) {
            if (INSTANCE == null) {
                INSTANCE = new AntPlusDataDispatcher();
            }
        }
        return INSTANCE;
    }

    public static void terminate() {
        AntPlusDataDispatcher instance;
        synchronized (AntPlusDataDispatcher.class) {
            instance = INSTANCE;
            INSTANCE = null;
        }
        if (instance != null) {
            // Cleared under the instance lock, so it cannot overlap a notify loop still running on
            // the old instance.
            synchronized (instance) {
                instance.mListenerSet.clear();
            }
        }
    }

    synchronized void notifyCadenceData(int cadence, int period) {

        // Callbacks run while this lock is held; a listener must not register or unregister from
        // inside a callback, since the set is being iterated.
        for (Object l : mListenerSet) {
            if (l instanceof OnAntPlusCandenceListener) {
                ((OnAntPlusCandenceListener) l).onCadenceData(2, cadence, period);
            }
        }
    }

    synchronized void notifyHeartrateData(int heartrate) {
        for (Object l : mListenerSet) {
            if (l instanceof OnAntPlusHeartrateListener) {
                ((OnAntPlusHeartrateListener) l).onHeartrate(3, heartrate);
            }
        }
    }

    synchronized void notifyRawCadenceData(int eventCount, int cadence, int rev, int period, int wheel, int cumWheel) {
        for (Object l : mListenerSet) {
            if (l instanceof OnAntPlusCandenceListener) {
                ((OnAntPlusCandenceListener) l).onCadenceData(2, eventCount, cadence, rev, period, wheel, cumWheel);
            }
        }
    }

    public synchronized void registerAntPlusDataListener(Object o) {
        if (o != null) {
            mListenerSet.add(o);
        }
    }

    public synchronized void ungisterAntPlusDataListener(Object o) {
        if (o != null) {
            mListenerSet.remove(o);
        }
    }

}
