/*
 * Holds one unit of work: an id, a priority, a run limit, a status code, a payload object and a
 * list of PopDialog entries, with the real work passed to a TaskWork callback. Setters for work,
 * id, priority and dialogs return the task, so calls can be chained.
 */
package im.xingzhe.util.Pop;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Task任务及TaskWork
 */
public class Task implements Comparable<Task> {
    private int taskId;
    private int priority;
    private int        maxTimes     = 1;
    private TaskWork   taskWork;
    private Object     object;
    private ArrayList<PopDialog> popDialogs   = new ArrayList<>();
    /**
     * Holds one of the STATUS_ constants and starts at STATUS_UN_START; this class never changes
     * it itself.
     */
    private int                  taskStatus   = 0;

    public static final int STATUS_UN_START = 0;
    public static final int STATUS_RUNNING  = 1;
    public static final int STATUS_SUCCESS  = 2;
    public static final int STATUS_FAIL     = 3;

    public @interface  TaskStatus{}

    public interface TaskWork {
        void onWorkRun(Task task);
        void onWorkInterrupt(Task task);
    }

    public Task setTaskWork(TaskWork taskWork) {
        this.taskWork = taskWork;
        return this;
    }

    public TaskWork getTaskWork() {
        return taskWork;
    }

    /**
     * Does nothing when no TaskWork is set.
     */
    public void run() {
        if (taskWork != null) {
            taskWork.onWorkRun(this);
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public Task setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public Task setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Object getObject() {
        return object;
    }

    public Task addPopDialog(PopDialog popDialog) {
        this.popDialogs.add(popDialog);
        return this;
    }

    public Task addPopDialog(List<PopDialog> popDialogs) {
        this.popDialogs.addAll(popDialogs);
        return this;
    }

    /**
     * Returns the live list, so a caller's changes alter this task's dialogs.
     */
    public List<PopDialog> getPopdialogs() {
        return popDialogs;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public int compareTo(Task o) {
        if (priority > o.getPriority()) {
            return 1;
        } else if (priority < o.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }
}
