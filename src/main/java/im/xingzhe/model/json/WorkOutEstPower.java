/*
 * Holds a status code, a message and a power result, together with an IWorkout attached separately
 * through setWorkout. hasChartData decides whether the result has usable series. powerResult
 * carries the power and distance series beside summary power figures.
 */
package im.xingzhe.model.json;

import im.xingzhe.model.database.IWorkout;

import java.util.List;

public class WorkOutEstPower {

    private Integer code;
    private String msg;


    private powerResult data;

    private IWorkout workout;

    public Integer getCode() {
        return code;
    }

    public powerResult getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public IWorkout getWorkout() {
        return workout;
    }

    /**
     * True only when status is exactly 1, power is non-empty and distance is present with the same
     * size, so each power value has a distance at the same index. Three power and three distance
     * values pass; three and two do not. Calling equals on Integer.valueOf(1) keeps a null status
     * from throwing.
     */
    public boolean hasChartData() {
        return data != null
                && Integer.valueOf(1).equals(data.getStatus())
                && data.getPower() != null
                && !data.getPower().isEmpty()
                && data.getDistance() != null
                && data.getPower().size() == data.getDistance().size();
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(powerResult data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns this so the workout can be attached in the same expression that produces the object.
     */
    public WorkOutEstPower setWorkout(IWorkout workout) {
        this.workout = workout;
        return this;
    }

    /**
     * The summary figures start at 0.0, so an unset one reads as zero, though a setter can still
     * store null.
     */
    public static class powerResult {
        /**
         * Boxed, so it may be null; hasChartData treats null like any value other than 1.
         */
        private Integer status;
        private List<Float> power;
        private List<Float> distance;
        private Double powerNP = 0.0;
        private Double powerAvg = 0.0;
        private Double powerIF = 0.0;
        private Double powerMax = 0.0;
        private Double powerFTP = 0.0;
        private Double powerTSS = 0.0;
        private Double powerVI = 0.0;

        public List<Float> getDistance() {
            return distance;
        }

        public List<Float> getPower() {
            return power;
        }

        public Double getPowerAvg() {
            return powerAvg;
        }

        public Double getPowerFTP() {
            return powerFTP;
        }

        public Double getPowerIF() {
            return powerIF;
        }

        public Double getPowerMax() {
            return powerMax;
        }

        public Double getPowerNP() {
            return powerNP;
        }

        public Double getPowerTSS() {
            return powerTSS;
        }

        public Double getPowerVI() {
            return powerVI;
        }

        public Integer getStatus() {
            return status;
        }

        public void setDistance(List<Float> distance) {
            this.distance = distance;
        }

        public void setPower(List<Float> power) {
            this.power = power;
        }

        public void setPowerAvg(Double powerAvg) {
            this.powerAvg = powerAvg;
        }

        public void setPowerFTP(Double powerFTP) {
            this.powerFTP = powerFTP;
        }

        public void setPowerIF(Double powerIF) {
            this.powerIF = powerIF;
        }

        public void setPowerMax(Double powerMax) {
            this.powerMax = powerMax;
        }

        public void setPowerNP(Double powerNP) {
            this.powerNP = powerNP;
        }

        public void setPowerTSS(Double powerTSS) {
            this.powerTSS = powerTSS;
        }

        public void setPowerVI(Double powerVI) {
            this.powerVI = powerVI;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
