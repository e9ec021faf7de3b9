/*
 * Replaces the number with "--" for heart rate, cadence, temperature and power (types 21, 18, 35,
 * 26) whenever the sport context reports no such sensor; other types behave as in the parent. The
 * check runs at reset, on each sensor-state update and before each value update, the last two only
 * while not sporting.
 */
package im.xingzhe.model.sport;

import im.xingzhe.calc.data.DisplayPoint;

/**
 * 未检测到传感器，或者没有传感器，显示占位符
 */
public class SportSmartDigitalItem extends SportDigitalItem {

    public SportSmartDigitalItem(ISportContext sportContext, int type) {
        super(sportContext, type);
    }

    /**
     * Returns true only when it wrote "--"; with the sensor present value is left untouched and
     * callers fall through to normal formatting.
     */
    private boolean resetNone(int type){
        ISportContext context = getSportContext();
        if(type == 21){
            if(!context.hasHeartRate()){
                value = "--";
                return true;
            }
        }else if(type == 18){
            if(!context.hasCadence()){
                value = "--";
                return true;
            }
        }else if(type == 35){
            if(!context.hasTemperature()){
                value = "--";
                return true;
            }
        }else if(type == 26){
            if(!context.hasPower()){
                value = "--";
                return true;
            }
        }
        return false;
    }

    @Override
    void resetDefault(int type) {
        if(resetNone(type)) return;
        super.resetDefault(type);
    }

    @Override
    public void updateBleState(boolean updateDirectlly) {
        super.updateBleState(updateDirectlly);
        if(!isSporting()){
            resetNone(type);
        }
    }

    @Override
    void updateValue(DisplayPoint displayPoint) {
        if(!isSporting() && resetNone(type)) return;
        // While sporting the point is always formatted, so a missing sensor shows whatever the
        // point yields rather than "--".
        super.updateValue(displayPoint);
    }
}
