/*
 * Orders PopTasks by priority and releases their dialogs in that order, even when tasks finish out
 * of order. pushToQueue adds tasks, replacing one with the same id, runTask starts each unstarted
 * one, and outcomes come in through onTaskGoSuccess or onTaskInterrupt. A successful task goes
 * into finishedTasks, and only when it is the queue head does checkFirstAndNotify push its dialogs
 * to the owned PopManager, request a show and remove it. Interrupting a task also calls
 * checkFirstAndNotify so a finished task behind it can be released.
 */
package im.xingzhe.util.Pop;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskManager {

    private static TaskManager instance;
    private PriorityBlockingQueue<PopTask> taskQueue = new PriorityBlockingQueue();
    /**
     * Made with new, so it has its own queue and handler apart from PopManager.getInstance(); the
     * static currentDialog is still shared.
     */
    private PopManager popManager = new PopManager();

    /**
     * Succeeded tasks that may still wait behind the head; matched by object identity in
     * checkFirstAndNotify.
     */
    private ArrayList<PopTask> finishedTasks = new ArrayList();


    private boolean containsTaskId(PopTask task, PriorityBlockingQueue<PopTask> queue) {
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (((PopTask) iterator.next()).getTaskId() == task.getTaskId()) {
                return true;
            }
        }
        return false;
    }

    private boolean isTaskFirst(PopTask task) {
        synchronized (this) {
                Object object = null;

                try {
                    // The size check avoids the NoSuchElementException element() throws on an
                    // empty queue; the catch covers the queue emptying between the two calls.
                    if (this.taskQueue.size() > 0) {
                        object = this.taskQueue.element();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Matched by id, so a different object with the same id also counts as first.
                if (object != null && (((PopTask) object).getTaskId() == task.getTaskId())) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Task ");
                    stringBuilder.append(task.getTaskId());
                    stringBuilder.append("   |    firstTask :");
                    stringBuilder.append(((PopTask) object).getTaskId());
                    Log.d("RM isTaskFirstPriority", stringBuilder.toString());
                    return true;
                }

                return false;

        }
    }

    private void notifyPopManager(PopTask task) {

        try {
            if (task.getPopdialogs() != null && task.getPopdialogs().size() > 0) {
                pushToPopManager(task.getPopdialogs());
                // Pushing only enqueues; this call asks PopManager to show its head if nothing is
                // on screen.
                popManager.showNextPopDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TaskManager removeFromQueue(PopTask task) {
        synchronized (this) {
            this.taskQueue.remove(task);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Task ");
            stringBuilder.append(task.getTaskId());
            Log.d("RM removeFromQueue", stringBuilder.toString());
            return this;
        }
    }

    public static TaskManager getInstance() {

        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;

    }

    public void checkFirstAndNotify() {

        synchronized (this) {
            PopTask task = taskQueue.peek();

            if (task != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Task ");
                stringBuilder.append(task.getTaskId());
                stringBuilder.append("  status");
                stringBuilder.append(task.getTaskStatus());
                Log.d("RM checkFirstAndNotify", stringBuilder.toString());

                // Releases only a finished head, and one per call; a finished task behind it waits
                // until a later success or interrupt runs this check again.
                if (finishedTasks.contains(task)) {
                    notifyPopManager(task);
                    removeFromQueue(task);
                }
            }
        }


    }

    public void dismissCurrent() {
        try {
            this.popManager.dismissCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PopTask getTaskFromQueue(int taskId) {
        if (this.taskQueue != null) {
            Iterator iterator = this.taskQueue.iterator();

            while (iterator.hasNext()) {
                PopTask task = (PopTask) iterator.next();

                if (task.getTaskId() == taskId) {
                    return task;
                }
            }
        }

        return null;
    }

    public void interruptAllTasks() {
        if (taskQueue != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("queue size ");
            stringBuilder.append(this.taskQueue.size());
            Log.d("RM interruptAllTasks", stringBuilder.toString());
            PopTask task;
            PopTask.TaskWork work;
            // Each callback runs in its own try so one failure does not skip the rest; the queue
            // iterator does not follow priority order.
            for (Iterator<PopTask> iterator = taskQueue.iterator(); iterator.hasNext(); ) {
                task = iterator.next();

                try {
                    if (task.getTaskWork() != null) {

                        work = task.getTaskWork();
                        work.onWorkInterrupt(task);

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            finishedTasks.clear();
            taskQueue.clear();
            // dismissCurrent closes the visible dialog and may start the next queued one; clear
            // then empties the dialog queue and dismisses whatever became current.
            popManager.dismissCurrent();
            popManager.clear();


        }
    }

    public boolean isEmpty() {

        return taskQueue == null || taskQueue.isEmpty();

    }

    public void onTaskGoSuccess(PopTask task) {
        synchronized (this) {
            // Tasks no longer queued, such as replaced or interrupted ones, are ignored and their
            // dialogs never pushed.
            if (!taskQueue.contains(task)) {
                return;
            }

            task.setTaskStatus(PopTask.STATUS_SUCCESS);
            finishedTasks.add(task);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" Task ");
            stringBuilder.append(task.getTaskId());
            stringBuilder.append(" status");
            stringBuilder.append(task.getTaskStatus());
            Log.d("RM onTaskGoSuccess", stringBuilder.toString());
            // A head is released at once; otherwise its dialogs enter PopManager's queue now and
            // show only when a later showNextPopDialog reaches them, while the task stays queued.
            // Pushing them again when it becomes head is absorbed by PopManager's uid check.
            if (isTaskFirst(task)) {
                checkFirstAndNotify();

            } else if (task.getPopdialogs() != null && task.getPopdialogs().size() > 0) {
                pushToPopManager(task.getPopdialogs());


            }
        }
    }

    /**
     * Marks FAIL and drops the task without calling its TaskWork.onWorkInterrupt; the check
     * afterwards releases the next head if it already succeeded.
     */
    public void onTaskInterrupt(PopTask task) {

        synchronized (this) {
            task.setTaskStatus(PopTask.STATUS_FAIL);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Task ");
            stringBuilder.append(task.getTaskId());
            Log.d("RM onTaskInterrupt", stringBuilder.toString());
            removeFromQueue(task);
            checkFirstAndNotify();
        }
    }

    public void pushToPopManager(PopDialog popDialog) {
        this.popManager.pushToQueue(popDialog);
    }

    /**
     * Example: with a task of id 5 queued, pushing another id 5 first interrupts the queued one,
     * marking it FAIL and removing it, then adds the new one.
     */
    public TaskManager pushToQueue(PopTask task) {
        if (!containsTaskId(task, this.taskQueue)) {
            this.taskQueue.add(task);
            return this;
        } else {
            // A task with the same id replaces the queued one
            PopTask taskFromQueue = getTaskFromQueue(task.getTaskId());
            if (taskFromQueue != null)
                onTaskInterrupt(taskFromQueue);
            this.taskQueue.add(task);
            return this;
        }

    }

    public void runTask() {
        if (taskQueue != null) {
            PopTask task;
            Iterator<PopTask> iterator = taskQueue.iterator();
            while (iterator.hasNext()) {
                task = iterator.next();
                try {
                    // Only unstarted tasks run, so repeated calls do not repeat work; RUNNING is
                    // set after run() returns, and a task whose run throws stays UN_START and is
                    // tried again next time.
                    if (task.getTaskStatus() == PopTask.STATUS_UN_START) {
                        task.run();
                        task.setTaskStatus(PopTask.STATUS_RUNNING);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public void pushToPopManager(List<PopDialog> popDialogs) {
        Iterator<PopDialog> iterator = popDialogs.iterator();
        while (iterator.hasNext()) {
            PopDialog popDialog = iterator.next();
            this.popManager.pushToQueue(popDialog);
        }
    }
}
