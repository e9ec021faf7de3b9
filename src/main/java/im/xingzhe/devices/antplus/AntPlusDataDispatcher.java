/*
 * Process-wide hub that the ANT+ device classes in this package push readings into, and that fans
 * them out to registered listeners. Listeners are stored as plain Objects, and each notify method
 * delivers only to those implementing the matching interface, tagging heart rate with source type
 * 3 and cadence with 2. All listener-set access holds the instance lock. terminate detaches the
 * singleton so that the next getInstance builds an empty one.
 */
package im.xingzhe.devices.antplus;

import java.util.HashSet;
import java.util.Set;

public class AntPlusDataDispatcher {

    private static AntPlusDataDispatcher INSTANCE;

    public static AntPlusDataDispatcher getInstance() {
        synchronized (AntPlusDataDispatcher.class) {
            if (INSTANCE == null) {
                INSTANCE = new AntPlusDataDispatcher();
            }
        }
        return INSTANCE;
    }

    /**
     * Created on first registration, so any notify before then does nothing; the HashSet keeps one
     * entry per equal listener.
     */
    private Set<Object> mListenerSet;

    synchronized void notifyHeartrateData(int bpm) {
        if (mListenerSet != null) {
            for (Object l : mListenerSet) {
                if (l instanceof OnAntPlusHeartrateListener) {
                    OnAntPlusHeartrateListener antPlusHeartrateListener = (OnAntPlusHeartrateListener) l;
                    antPlusHeartrateListener.onHeartrate(3, bpm);
                }
            }
        }
    }

    synchronized void notifyCadenceData(int cadence, int speed) {
        if (mListenerSet != null) {
            for (Object l : mListenerSet) {
                if (l instanceof OnAntPlusCandenceListener) {
                    OnAntPlusCandenceListener antPlusCandenceListener = (OnAntPlusCandenceListener) l;
                    antPlusCandenceListener.onCadenceData(2, cadence, speed);
                }
            }
        }
    }

    synchronized void notifyRawCadenceData(int sumWheel, int wheelTime, int sumCadence, int cadenceTime, int pressure, int temperature) {
        if (mListenerSet != null) {
            for (Object l : mListenerSet) {
                if (l instanceof OnAntPlusCandenceListener) {
                    OnAntPlusCandenceListener antPlusCandenceListener = (OnAntPlusCandenceListener) l;
                    antPlusCandenceListener.onCadenceData(2, sumWheel, wheelTime, sumCadence, cadenceTime, pressure, temperature);
                }
            }
        }
    }

    public synchronized void registerAntPlusDataListener(Object listener) {
        if (mListenerSet == null) {
            mListenerSet = new HashSet<>();
        }
        mListenerSet.add(listener);
    }

    public synchronized void ungisterAntPlusDataListener(Object listener) {
        // A null listener or a set that was never created is ignored.
        if (mListenerSet != null && listener != null) {
            mListenerSet.remove(listener);
        }
    }

    public interface OnAntPlusHeartrateListener {
        void onHeartrate(int sourceType, int bpm);
    }

    public interface OnAntPlusCandenceListener {
        void onCadenceData(int sourceType, int cadence, int speed);

        void onCadenceData(int sourceType, int sumWheel, int wheelTime, int sumCadence, int cadenceTime, int pressure, int temperature);
    }

    /**
     * Callers of getInstance afterwards get a fresh dispatcher, so listeners registered before
     * terminate receive nothing until they register again.
     */
    public static void terminate() {
        AntPlusDataDispatcher instance;
        synchronized (AntPlusDataDispatcher.class) {
            instance = INSTANCE;
            INSTANCE = null;
        }
        if (instance != null) {
            // The set is cleared under the old instance's lock, so a notify already running on it
            // finishes before the clear.
            synchronized (instance) {
                if (instance.mListenerSet != null) {
                    instance.mListenerSet.clear();
                }
            }
        }
    }

}
