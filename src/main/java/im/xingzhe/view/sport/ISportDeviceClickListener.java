/*
 * Callbacks for taps on the heart-rate and cadence items.
 */
package im.xingzhe.view.sport;

public interface ISportDeviceClickListener {

    /**
     * 心率点击事件
     */
    void onHeartRateClick();
    /**
     * 踏频点击事件
     */
    void onCadenceClick();
}
