/*
 * A Runnable whose run method does nothing.
 */
package im.xingzhe.thread;

/**
 * Does nothing.
 */
public class NoOpRunnable implements Runnable {

    @Override
    public void run() {
    }
}
