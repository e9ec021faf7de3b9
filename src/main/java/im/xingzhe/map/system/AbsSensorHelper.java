/*
 * Base class for sensor helpers. It gets the SensorManager from the context and keeps the listener
 * passed to start. Subclasses register with the hardware, set isOpen, and push readings out
 * through dispatchListener.
 */
package im.xingzhe.map.system;

import android.content.Context;
import android.hardware.SensorManager;

public abstract class AbsSensorHelper {
    SensorManager sensorManager;

    AbsSensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public abstract boolean isSupported();

    /**
     * 开启传感器
     *
     * @param listener      监听器
     * @param samplingPeriodUs 数据采样频率
     * @return 传感器是否成功开启
     */
    public boolean start(OnSensorChangedListener listener, int samplingPeriodUs) {
        mListener = listener;
        // The base version only stores the listener and reports failure. Subclasses call it and
        // then return their own registration result.
        return false;
    }

    private OnSensorChangedListener mListener;

    /**
     * 关闭传感器
     */
    public abstract void stop();

    /**
     * 传感器状态
     */
    boolean isOpen;

    /**
     * 判断传感器是否已打开
     *
     * @return boolean
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Readings are dropped when no listener has been set.
     */
    void dispatchListener(float value) {
        if (mListener != null) {
            mListener.onValueChanged(value);
        }
    }
}
