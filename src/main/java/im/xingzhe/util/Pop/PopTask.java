/*
 * Pairs a piece of work with the dialogs it produces: a TaskWork callback does the work, and once
 * the task succeeds and reaches the head of TaskManager's queue its PopDialogs are handed to
 * PopManager. Status moves from UN_START to RUNNING in TaskManager.runTask, to SUCCESS in
 * onTaskGoSuccess, or to FAIL in onTaskInterrupt. compareTo sorts by ascending priority, as
 * PopDialog does.
 */
package im.xingzhe.util.Pop;

import java.util.ArrayList;
import java.util.List;

public class PopTask implements Comparable<PopTask> {

    public static final int STATUS_FAIL = 3;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_UN_START = 0;
    private int taskId;
    private TaskWork taskWork;
    private int maxTimes = 1;
    private int priority;
    /**
     * getPopdialogs returns this same list, so callers edit it directly.
     */
    private ArrayList<PopDialog> popDialogs = new ArrayList();

    @TaskStatus
    private int taskStatus = STATUS_UN_START;

    private Object object;

    public PopTask addPopDialog(PopDialog popDialog) {
        this.popDialogs.add(popDialog);
        return this;
    }

    public int getMaxTimes() {
        return this.maxTimes;
    }

    public Object getObject() {
        return this.object;
    }

    public List<PopDialog> getPopdialogs() {
        return this.popDialogs;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getTaskId() {
        return this.taskId;
    }

    @TaskStatus
    public int getTaskStatus() {
        return this.taskStatus;
    }

    public TaskWork getTaskWork() {
        return this.taskWork;
    }

    /**
     * Runs the work synchronously on the caller's thread; without a TaskWork it does nothing.
     */
    public void run() {
        if (this.taskWork != null) {
            this.taskWork.onWorkRun(this);
        }
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public PopTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public PopTask setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public void setTaskStatus(@TaskStatus int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public PopTask setTaskWork(TaskWork taskWork) {
        this.taskWork = taskWork;
        return this;
    }

    public PopTask addPopDialog(List<PopDialog> popDialogs) {
        this.popDialogs.addAll(popDialogs);
        return this;
    }

    @Override
    public int compareTo(PopTask task) {
        if (this.priority > task.getPriority()) {
            return 1;
        }else if (this.priority < task.getPriority()) {
            return -1;
        }else {
            return 0;
        }
    }

    public @interface TaskStatus {
    }

    /**
     * onWorkRun is called from run(); onWorkInterrupt is called by TaskManager.interruptAllTasks
     * for each queued task.
     */
    public interface TaskWork {

        void onWorkInterrupt(PopTask task);

        void onWorkRun(PopTask task);
    }
}
