package im.xingzhe.util;

/**
 * The average of the last values given, at most a given number of them.
 */
public class AverageBuffer {

    private final double[] values;
    private int count;
    private int next;

    public AverageBuffer(int size) {
        values = new double[size];
    }

    /** Adds a value in place of the oldest once the buffer is full. */
    public void setNext(double value) {
        values[next] = value;
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
    }

    public double getAverage() {
        if (count == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return sum / count;
    }

    public void reset() {
        count = 0;
        next = 0;
    }
}
