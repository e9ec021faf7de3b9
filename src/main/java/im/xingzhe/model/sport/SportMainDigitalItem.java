/*
 * Extends the numeric field with four companion items for temperature, cadence, power and heart
 * rate (types 35, 18, 26 and 21), each a SportSmartDigitalItem on the same sport context so it
 * shows "--" when its sensor is missing.
 */
package im.xingzhe.model.sport;

import androidx.annotation.Nullable;

/**
 * 运动数据-数字项（主显示项）
 */
public class SportMainDigitalItem extends SportDigitalItem {

    private ISportItem[] subItems;
    private ISportItem temperatureItem;
    private ISportItem cadenceItem;
    private ISportItem powerItem;
    private ISportItem heartRateItem;

    public SportMainDigitalItem(ISportContext sportContext, int type) {
        super(sportContext, type);
        temperatureItem = new SportSmartDigitalItem(sportContext, 35);
        cadenceItem = new SportSmartDigitalItem(sportContext, 18);
        powerItem = new SportSmartDigitalItem(sportContext, 26);
        heartRateItem = new SportSmartDigitalItem(sportContext, 21);
        // getSubItems exposes them in this order: temperature, heart rate, power, cadence.
        subItems = new ISportItem[]{
                temperatureItem,
                heartRateItem,
                powerItem,
                cadenceItem,
        };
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

    @Nullable
    @Override
    public ISportItem[] getSubItems() {
        // Returns the field itself, so writes into the array change what later calls see.
        return subItems;
    }

    public ISportItem getTemperatureItem() {
        return temperatureItem;
    }
}
