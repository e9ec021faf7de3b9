/*
 * Runnable base whose subclasses read coordinates stored by setXY before running.
 */
package im.xingzhe.activity.route;

public abstract class LongPressRunnable implements Runnable {

    protected float x;

    protected float y;

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
