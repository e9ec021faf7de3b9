/*
 * Pairs a power reading with its time; fields are package-readable and final.
 */
package im.xingzhe.calc.manager;

public class PowerDataItem {

    final double power;
    final long time;

    public PowerDataItem(double power, long time){
        this.power = power;
        this.time = time;
    }

}
