/*
 * Stores one row per user of five integer values parsed from JSON, read back with getByUserId.
 * fastjson fills the five counters from snake_case keys, while userId and updateTime are set by
 * callers. isExpired tells when a stored row was written on an earlier day.
 */
package im.xingzhe.model.database;

import com.alibaba.fastjson.annotation.JSONField;
import com.orm.SugarRecord;
import com.orm.query.Select;

import im.xingzhe.util.DateTimeUtil;

public class LevelHP extends SugarRecord {
    /**
     * Each JSONField maps a JSON key to a field whose name may differ, e.g. team_create fills
     * clubCreate and bang_create fills bangCreate.
     */
    @JSONField(name = "workout_export")
    private int workoutExport;

    @JSONField(name = "workout_3d")
    private int workout3D;

    @JSONField(name = "dorrorix_download")
    private int dorrorixDownload;

    @JSONField(name = "team_create")
    private int clubCreate;

    @JSONField(name = "bang_create")
    private int bangCreate;

    /**
     * Not mapped from JSON; isExpired compares it with the current time, so callers set it when
     * they store new values.
     */
    private long updateTime;

    private long userId;

    /**
     * Returns the first row for the user; the user_id column is Sugar's name for the userId field.
     */
    public static LevelHP getByUserId(long userId) {
        return Select.from(LevelHP.class)
                .where("user_id = ?", new String[]{String.valueOf(userId)})
                .first();
    }

    public int getBangCreate() {
        return bangCreate;
    }

    public int getClubCreate() {
        return clubCreate;
    }

    public int getDorrorixDownload() {
        return dorrorixDownload;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public int getWorkout3D() {
        return workout3D;
    }

    public int getWorkoutExport() {
        return workoutExport;
    }

    /**
     * True when updateTime and now fall on different days as judged by DateTimeUtil.isSameDay, so
     * a row updated earlier today counts as current.
     */
    public boolean isExpired() {
        return !DateTimeUtil.isSameDay(System.currentTimeMillis(), updateTime);
    }

    public void setBangCreate(int bangCreate) {
        this.bangCreate = bangCreate;
    }

    public void setClubCreate(int clubCreate) {
        this.clubCreate = clubCreate;
    }

    public void setDorrorixDownload(int dorrorixDownload) {
        this.dorrorixDownload = dorrorixDownload;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWorkout3D(int workout3D) {
        this.workout3D = workout3D;
    }

    public void setWorkoutExport(int workoutExport) {
        this.workoutExport = workoutExport;
    }

    /**
     * Lists only the five counters; userId and updateTime are left out.
     */
    @Override
    public String toString() {
        return "workoutExport: " + workoutExport
                + ", workout3D: " + workout3D
                + ", dorrorixDownload: " + dorrorixDownload
                + ", clubCreate: " + clubCreate
                + ", bangCreate: " + bangCreate;
    }
}
