/*
 * Runnable whose run does nothing, so a subclass must override run to give the task any work.
 */
package im.xingzhe.thread;

/**
 * 任务基类
 */
public class BaseTask implements Runnable {
    @Override
    public void run() {

    }
}
