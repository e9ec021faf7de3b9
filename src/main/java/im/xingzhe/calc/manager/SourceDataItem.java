/*
 * Keeps a running sum and count of doubles to give their mean; init restores both, and with count
 * zero getAvg gives NaN or infinity.
 */
package im.xingzhe.calc.manager;

class SourceDataItem {

    private double sum = 0;
    private int count = 0;

    void add(double val) {
        sum += val;
        count++;
    }

    double getAvg() {
        return sum / count;
    }

    void init(double sum, int count) {
        this.sum = sum;
        this.count = count;
    }

    @Override
    public String toString() {
        return "Source data item: sum=" + (int) sum + ", count=" + count;
    }
}
