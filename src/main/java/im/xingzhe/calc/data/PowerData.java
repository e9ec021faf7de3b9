/*
 * Holds one sample of riding conditions and the power estimate built from them: temperature, air
 * pressure, speed, bearing, acceleration, wind, grade, total power, and four component powers.
 * Callers fill it through the setters and read it back through the getters. getPowerExtar packs
 * the four component powers into a JSON string. recycle zeroes the numbers so one instance can be
 * reused for the next sample, and clone gives a separate copy.
 */
package im.xingzhe.calc.data;

import im.xingzhe.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Cloneable lets super.clone in clone succeed; RecycleData supplies the recycle
 * reset.
 */
public class PowerData implements Cloneable,RecycleData {
    private float temperature;//温度
    private float pressure;//大气压
    private float speed;//速度
    private float bearing;//方位
    private float acceleration;//加速度
    private float windSpeed;//风速
    private float windDeg;//风向
    private float grade;//坡度
    private float power;//功率
    private float windPower;//风阻功率
    private float rollPower;//滚阻功率
    private float gravPower;//爬坡功率
    private float accePower;//克服惯性的功率
    /**
     * recycle does not reset this flag, so it keeps its value across reuses until setTrainingMode
     * changes it.
     */
    private boolean isTrainingMode;//是否课程训练模式
    public float getAccePower() {
        return accePower;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getBearing() {
        return bearing;
    }

    public float getGrade() {
        return grade;
    }

    public float getGravPower() {
        return gravPower;
    }

    public float getPower() {
        return power;
    }
   /*
    * {
    *  "windPower":0.00,
    *  "rollPower":0.00,
    *  "gravPower":0.00,
    *  "accePower":0.00
    * }
    **/
    public String getPowerExtar()
    {
        // The JSON has the keys windPower, rollPower, gravPower and accePower, each rounded to two
        // decimals by CommonUtils.roundDouble. If a put throws, the stack trace is printed and the
        // keys added so far are still returned.
        JSONObject ret = new JSONObject();
        try {
            ret.put("windPower", CommonUtils.roundDouble(windPower,2));//风阻功率
            ret.put("rollPower", CommonUtils.roundDouble(rollPower,2));//滚阻功率
            ret.put("gravPower", CommonUtils.roundDouble(gravPower,2));//爬坡功率
            ret.put("accePower", CommonUtils.roundDouble(accePower,2));//克服惯性的功率
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
    public float getPressure() {
        return pressure;
    }

    public float getRollPower() {
        return rollPower;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getWindDeg() {
        return windDeg;
    }

    public float getWindPower() {
        return windPower;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    @Override
    public void recycle() {
        // All thirteen float fields are set to zero, but isTrainingMode is left as it was.
        this.temperature=0;
        this.pressure=0;
        this.speed=0;
        this.bearing=0;
        this.acceleration=0;
        this.windSpeed=0;
        this.windDeg=0;
        this.grade=0;
        this.power=0;
        this.windPower=0;
        this.rollPower=0;
        this.gravPower=0;
        this.accePower=0;
    }
    public boolean isTrainingMode() {
        return isTrainingMode;
    }


    public void setAccePower(float accePower) {
        this.accePower = accePower;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public void setGravPower(float gravPower) {
        this.gravPower = gravPower;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setRollPower(float rollPower) {
        this.rollPower = rollPower;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTrainingMode(boolean trainingMode) {
        isTrainingMode = trainingMode;
    }

    public void setWindDeg(float windDeg) {
        this.windDeg = windDeg;
    }

    public void setWindPower(float windPower) {
        this.windPower = windPower;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    protected PowerData clone()  {
        // Every field is a primitive, so the shallow copy from super.clone shares no state with
        // this object.
        PowerData clone = null;
        try {
            clone = (PowerData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, so with
            // this class the method returns a copy rather than null.
            e.printStackTrace();
        }
        return clone;
    }
}
