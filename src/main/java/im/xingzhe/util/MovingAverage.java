package im.xingzhe.util;

/**
 * The average of up to a given number of values: add until full, then read and reset.
 */
public class MovingAverage {

    private final float[] values;
    private int count;

    public MovingAverage(int size) {
        values = new float[size];
    }

    /** Adds a value; once full, the oldest is replaced. */
    public void add(float value) {
        values[count % values.length] = value;
        count++;
    }

    public boolean isFull() {
        return count >= values.length;
    }

    public float getAverage() {
        int n = Math.min(count, values.length);
        if (n == 0) {
            return 0;
        }
        float sum = 0;
        for (int i = 0; i < n; i++) {
            sum += values[i];
        }
        return sum / n;
    }

    public void reset() {
        count = 0;
    }
}
