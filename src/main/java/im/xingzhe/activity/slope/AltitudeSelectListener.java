/*
 * Callback type for reporting one selected altitude value as a Float.
 */
package im.xingzhe.activity.slope;

public interface AltitudeSelectListener {
    void onAltitudeSelected(Float entry);
}
