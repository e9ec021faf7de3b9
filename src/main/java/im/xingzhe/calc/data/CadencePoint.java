/*
 * Holds one sample of cadence-sensor data: raw cumulative crank and wheel counts with their times,
 * pressure and temperature, and values computed from them such as cadence, wheel rpm, speed and
 * distance. It also holds local barometer, thermometer and altitude readings and running totals
 * for the current period. All seventeen fields are primitives with plain getters and setters. copy
 * fills a given or new instance so points can be reused, recycle returns every field to its
 * default before reuse, and clone makes an independent duplicate through Object.clone.
 */
package im.xingzhe.calc.data;

/**
 * 踏频数据点
 * 传感器实时提供的数据都在该类中
 *
 */
public class CadencePoint implements Cloneable, RecycleData{

    //#################### 踏频计 ####################

    /**
     * 累计踏频转数
     */
    private int sumCadence;

    /**
     * 累计踏频时间
     */
    private int cadenceTime;

    /**
     * 滚轮累计转数
     */
    private int sumWheel;

    /**
     * 滚轮累计时间
     */
    private int wheelTime;

    /**
     * 压力
     */
    private int pressure;

    /**
     * 温度
     */
    private int temperature;


    //#################### 根据计算获取的实时数据 ####################
    /**
     * 实时踏频
     */
    private int cadence;

    /**
     * 实时滚轮转速
     */
    private int wheelRpm;

    /**
     * 实时速度
     */
    private double speed;

    /**
     * 里程
     */
    private double distance;



    //######################## 本地传感器 ##################################
    /**
     * 本地气压计数据
     */
    private float realPressure;

    /**
     * 本地温度计数据
     */
    private float realTemperature;

    /**
     * 本地海拔计数据
     */
    private float altitude;

    /**
     * 是否已校准过
     */
    private boolean isCalibrated;

    //############################ 其他 ###################################
    
    private int source = 2;

    /**
     * 当前一段时间的累计时间
     */
    private int sumDuration;

    /**
     * 当前一段时间的累计距离
     */
    private int sumDistance;


    /**
     * Copies every field into dest and returns it, allocating a new point only when dest is null,
     * so callers can pass a recycled instance to avoid allocation. Any added field has to be
     * listed here and in recycle; clone copies it automatically.
     */
    public CadencePoint copy(CadencePoint dest) {

        if (dest == null) {
            dest = new CadencePoint();
        }
        dest.sumCadence = sumCadence;
        dest.cadenceTime = cadenceTime;
        dest.sumWheel = sumWheel;
        dest.wheelTime = wheelTime;
        dest.pressure = pressure;
        dest.temperature = temperature;
        dest.cadence = cadence;
        dest.wheelRpm = wheelRpm;
        dest.speed = speed;
        dest.distance = distance;
        dest.realPressure = realPressure;
        dest.realTemperature = realTemperature;
        dest.altitude = altitude;
        dest.isCalibrated = isCalibrated;
        // The source tag is copied like the other fields, so a copy keeps its origin and is not
        // reset to 2.
        dest.source = source;
        dest.sumDuration = sumDuration;
        dest.sumDistance = sumDistance;

        return dest;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getCadence() {
        return cadence;
    }

    public int getCadenceTime() {
        return cadenceTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getPressure() {
        return pressure;
    }

    public float getRealPressure() {
        return realPressure;
    }

    public float getRealTemperature() {
        return realTemperature;
    }

    public int getSource() {
        return source;
    }

    public double getSpeed() {
        return speed;
    }

    public int getSumCadence() {
        return sumCadence;
    }


    public int getSumDistance() {
        return sumDistance;
    }

    public int getSumDuration() {
        return sumDuration;
    }

    public int getSumWheel() {
        return sumWheel;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getWheelRpm() {
        return wheelRpm;
    }

    public int getWheelTime() {
        return wheelTime;
    }

    /**
     * Returns the flag set by setCalibrated; it is false on a new or recycled point.
     */
    public boolean isCalibrated() {
        return isCalibrated;
    }

    /**
     * Returns the point to the state of a newly built one: numbers to 0, isCalibrated to false and
     * source to 2. This keeps a pooled instance from carrying values over from its last use.
     */
    @Override
    public void recycle() {
        sumCadence = 0;
        cadenceTime = 0;
        sumWheel = 0;
        wheelTime = 0;
        pressure = 0;
        temperature = 0;
        cadence = 0;
        wheelRpm = 0;
        speed = 0;
        distance = 0;
        realPressure = 0;
        realTemperature = 0;
        altitude = 0;
        isCalibrated = false;
        // Must match the field initializer, or recycled and newly built points would report
        // different sources.
        source = 2;
        sumDuration = 0;
        sumDistance = 0;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCadenceTime(int cadenceTime) {
        this.cadenceTime = cadenceTime;
    }

    public void setCalibrated(boolean isCalibrated) {
        this.isCalibrated = isCalibrated;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRealPressure(float realPressure) {
        this.realPressure = realPressure;
    }

    public void setRealTemperature(float realTemperature) {
        this.realTemperature = realTemperature;
    }

    /**
     * Defaults to 2 when the point is built and after recycle.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSumCadence(int sumCadence) {
        this.sumCadence = sumCadence;
    }

    public void setSumDistance(int sumDistance) {
        this.sumDistance = sumDistance;
    }

    public void setSumDuration(int sumDuration) {
        this.sumDuration = sumDuration;
    }

    public void setSumWheel(int sumWheel) {
        this.sumWheel = sumWheel;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setWheelRpm(int wheelRpm) {
        this.wheelRpm = wheelRpm;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    /**
     * Every field is a primitive, so the shallow copy from Object.clone is a fully independent
     * duplicate. The class implements Cloneable, so Object.clone does not throw here; the catch
     * branch prints the trace and returns null only as a formal fallback.
     */
    @Override
    public CadencePoint clone() {
        try {
            return (CadencePoint) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }


}
