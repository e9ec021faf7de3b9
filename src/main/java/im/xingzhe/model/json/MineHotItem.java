package im.xingzhe.model.json;

/**
 * One bar of the user's hot (activity) chart: the day (epoch seconds) and the hot value.
 */
public class MineHotItem {

    private long date;
    private double hot;

    public MineHotItem() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getHot() {
        return hot;
    }

    public void setHot(double hot) {
        this.hot = hot;
    }

}
