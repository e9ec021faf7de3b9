/*
 * Immutable event carrying a type code and a battery value; toString prints both, for example
 * "type = 1 , battery = 80".
 */
package im.xingzhe.model.event;

public class BatteryEvent {
    private int type;
    private int battery;

    public BatteryEvent(int type, int battery){
        this.type = type;
        this.battery = battery;

    }

    public int getType() {
        return type;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "type = "+type+" , battery = "+battery;
    }
}
