package im.xingzhe.lib.devices.utils;

import im.xingzhe.lib.devices.base.CharacteristicConverter;

/**
 * Interface of HeartrateAlert
 */

public interface IHeartRateAlert extends CharacteristicConverter {

    /**
     * When heartrate beyonds this value,
     * app will play alert.
     * @param alertValue alert when heartrate over this value
     */
    void setAlertValue(int alertValue);

    /**
     * Enable heartrate alert.
     * @param enabled if true then will play alert when heartrate over alert value, call {@link #play()} or {@link #stop()} when false
     */
    void setEnabled(boolean enabled);

    /**
     * Play alert,
     * this method will call automatically
     * when data received, if has enabled
     */
    void play();

    /**
     * Stop alert
     */
    void stop();

    /**
     * Stop alert if playing and release resources
     */
    void release();

}
