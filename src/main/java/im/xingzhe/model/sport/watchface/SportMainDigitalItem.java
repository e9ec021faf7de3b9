/*
 * Builds a watch-face digital item that passes its own type to the parent and creates four smart
 * sub-items on the same sport context. Each sub-item is reachable through its own getter and,
 * through getSubItems, as one array.
 */
package im.xingzhe.model.sport.watchface;

import androidx.annotation.NonNull;

import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportSmartDigitalItem;

public class SportMainDigitalItem extends SportDigitalItem {

    /**
     * Holds the same four objects as the fields below, so an item from a getter is also an element
     * here.
     */
    private ISportItem[] subItems;
    private ISportItem temperatureItem;
    private ISportItem cadenceItem;
    private ISportItem powerItem;
    private ISportItem heartRateItem;

    public SportMainDigitalItem(ISportContext sportContext, int type) {
        super(sportContext, type);

        // Temperature
        temperatureItem = new SportSmartDigitalItem(sportContext, 35);

        // Cadence
        cadenceItem = new SportSmartDigitalItem(sportContext, 18);

        // Power
        powerItem = new SportSmartDigitalItem(sportContext, 26);

        // Heart rate
        heartRateItem = new SportSmartDigitalItem(sportContext, 21);

        // Array order is temperature, heart rate, power, cadence, not field order; getSubItems
        // returns this same array each call.
        subItems = new ISportItem[] {temperatureItem, heartRateItem, powerItem, cadenceItem};
    }

    public ISportItem getCadenceItem() {
        return cadenceItem;
    }

    public ISportItem getHeartRateItem() {
        return heartRateItem;
    }

    public ISportItem getPowerItem() {
        return powerItem;
    }

    @NonNull
    @Override
    public ISportItem[] getSubItems() {
        return subItems;
    }

    public ISportItem getTemperatureItem() {
        return temperatureItem;
    }
}
