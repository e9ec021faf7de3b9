/*
 * Dashboard digital item that owns its own cadence and heart-rate items, which share the same
 * context, and updates them after itself on every point.
 */
package im.xingzhe.model.sport;

import im.xingzhe.calc.data.DisplayPoint;

public class SportAutoDashboardItem extends SportDigitalItem {

    private ISportItem cadenceItem;

    private ISportItem heartRateItem;

    public SportAutoDashboardItem(ISportContext context, int type) {
        super(context, type);
        cadenceItem = new SportDigitalItem(context, DATA_TYPE_CADENCE);
        heartRateItem = new SportDigitalItem(context,DATA_TYPE_HEART_RATE );
    }

    public ISportItem getCadenceItem() {
        return cadenceItem;
    }


    public ISportItem getHeartRateItem() {
        return heartRateItem;
    }

    @Override
    public void update(DisplayPoint displayPoint, boolean isSporting) {
        // The parent update runs first, then both inner items receive the same point and sporting
        // flag, so their observers see matching data.
        super.update(displayPoint, isSporting);
        cadenceItem.update(displayPoint,isSporting);
        heartRateItem.update(displayPoint,isSporting);
    }
}
