/*
 * A single-method callback contract whose method takes no arguments and returns nothing, for
 * implementers to act on.
 */
package im.xingzhe.activity;

public interface SpeedAlertClickListener {
    void onSpeedAlertClick();
}
