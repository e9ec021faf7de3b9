/*
 * Immutable snapshot of four int values, wheel and cadence sums each paired with a time value, set
 * once in the constructor and only read afterward; toString lists them in constructor order.
 */
package im.xingzhe.model.event;

public class CadenceEvent {
    private int sumWheel;
    private int wheelTime;
    private int sumCadence;
    private int cadenceTime;

    public CadenceEvent(int sumWheel, int wheelTime, int sumCadence, int cadenceTime){
        this.sumWheel = sumWheel;
        this.wheelTime = wheelTime;
        this.sumCadence = sumCadence;
        this.cadenceTime = cadenceTime;
    }

    public int getCadenceTime() {
        return cadenceTime;
    }

    public int getSumCadence() {
        return sumCadence;
    }

    public int getSumWheel() {
        return sumWheel;
    }

    public int getWheelTime() {
        return wheelTime;
    }

    @Override
    public String toString() {
        return "sumWheel = " + sumWheel + " , wheelTime = " + wheelTime + " , sumCadence = " + sumCadence + " , cadenceTime = " + cadenceTime;
    }
}
