package im.xingzhe.model.json;

/**
 * How an upload of a workout stands (SportUploadTask reports it): the index of the part sent, the
 * workout's server id, the credits it earned and whether the upload is finished.
 */
public class WorkoutUploadInfo {

    private int index;
    private long workoutId;
    private double credits;
    private boolean finish;

    public WorkoutUploadInfo() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    public double getCredits() {
        return credits;
    }

    public void setCredits(double credits) {
        this.credits = credits;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

}
