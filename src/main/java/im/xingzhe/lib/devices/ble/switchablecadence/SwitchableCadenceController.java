/*
 * Switchable cadence contract: switchTo takes an int gear ratio and returns a boolean result.
 */
package im.xingzhe.lib.devices.ble.switchablecadence;

public interface SwitchableCadenceController {

    boolean switchTo(int gearRatio);

}
