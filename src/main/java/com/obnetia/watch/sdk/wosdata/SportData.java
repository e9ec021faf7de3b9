/*
 * Holds eight int values that only setters write; none of the setters checks or converts what it
 * is given.
 */
package com.obnetia.watch.sdk.wosdata;

/*
 * 手表返回的一天的运动数据，由WosDataBuilder.buildSportData逐条读出
 */
public class SportData {
    /**
     * Any field never set keeps Java's default of 0, which looks the same as a real zero count.
     */
    private int year;
    private int month;
    private int day;
    private int step;
    private int floor;
    private int distance;
    private int calorie;
    private int activity;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }
}
