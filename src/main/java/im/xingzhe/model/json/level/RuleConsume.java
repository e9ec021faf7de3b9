/*
 * Credit cost of each paid action, bound from JSON by fastjson. A key missing from the JSON leaves
 * its field at the int default of 0.
 */
package im.xingzhe.model.json.level;

import com.alibaba.fastjson.annotation.JSONField;

public class RuleConsume {
    @JSONField(name = "dorrorixDownload")
    private int dorrorixDownload;  // 下载路书次数
    @JSONField(name = "workout3D")
    private int workout3D; // 三维消费
    @JSONField(name = "workoutExport")
    private int workoutExport;  // 导出消费

    public int getDorrorixDownload() {
        return dorrorixDownload;
    }

    public int getWorkout3D() {
        return workout3D;
    }

    public int getWorkoutExport() {
        return workoutExport;
    }

    public void setDorrorixDownload(int dorrorixDownload) {
        this.dorrorixDownload = dorrorixDownload;
    }

    public void setWorkout3D(int workout3D) {
        this.workout3D = workout3D;
    }

    public void setWorkoutExport(int workoutExport) {
        this.workoutExport = workoutExport;
    }
}
