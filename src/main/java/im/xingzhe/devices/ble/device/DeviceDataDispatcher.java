/*
 * A process-wide singleton that holds cadence and heart-rate listener sets and fans each new point
 * out to every registered listener. Registration is public, but dispatching is package-private, so
 * only code in this package feeds points in. Both sets are created on first registration. Until
 * then, a dispatch call does nothing.
 */
package im.xingzhe.devices.ble.device;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.HeartratePoint;

import java.util.HashSet;
import java.util.Set;

/**
 * 设备数据分发单例，管理踏频和心率数据的监听与分发。
 */
public class DeviceDataDispatcher {

    /**
     * Created lazily under the class lock in getInstance and never reset afterwards.
     */
    private static DeviceDataDispatcher INSTANCE;

    private Set<CadencePointListener> mCadenceListenerSet;
    private Set<HeartratePointListener> mHeartrateListenerSet;

    public static DeviceDataDispatcher getInstance() {
        synchronized (DeviceDataDispatcher.class) {
            if (INSTANCE == null) {
                INSTANCE = new DeviceDataDispatcher();
            }
        }
        return INSTANCE;
    }


    /**
     * Does nothing until a listener has been registered. The instance lock covers the iteration
     * and the set lock covers each listener call.
     */
    synchronized void dispatchCadencePoint(CadencePoint cadencePoint) {
        if (mCadenceListenerSet != null) {
            for (CadencePointListener listener: mCadenceListenerSet) {
                synchronized (mCadenceListenerSet) {
                    listener.onCadencePointChanged(cadencePoint);
                }
            }
        }
    }

    /**
     * Uses the same locking and the same null-set behaviour as dispatchCadencePoint.
     */
    synchronized void dispatchHeartratePoint(HeartratePoint heartratePoint) {
        if (mHeartrateListenerSet != null) {
            for (HeartratePointListener listener: mHeartrateListenerSet) {
                synchronized (mHeartrateListenerSet) {
                    listener.onHeartratePointChanged(heartratePoint);
                }
            }
        }
    }

    public synchronized void registerCandenceListener(CadencePointListener listener) {
        if (mCadenceListenerSet == null) {
            // Created on first registration. Because it is a HashSet, registering an equal
            // listener twice keeps a single entry, so that listener is notified once per point.
            mCadenceListenerSet = new HashSet<>();
        }
        mCadenceListenerSet.add(listener);
    }

    public synchronized void registerHeartratePointListener(HeartratePointListener listener) {
        if (mHeartrateListenerSet == null) {
            mHeartrateListenerSet = new HashSet<>();
        }
        mHeartrateListenerSet.add(listener);
    }


    public interface CadencePointListener {

        void onCadencePointChanged(CadencePoint cadencePoint);

    }

    public interface HeartratePointListener {

        void onHeartratePointChanged(HeartratePoint heartratePoint);

    }

}
