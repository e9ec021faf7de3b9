/*
 * Combines several strategies into one and forwards start, stop and release to each of them in
 * array order. release also drops the array, so any later call does nothing. A null array passed
 * to the constructor is handled the same way.
 */
package im.xingzhe.common.daemon;

import android.content.Context;

public class MultipleProcessAliveStrategy implements ProcessAliveStrategy {

    private ProcessAliveStrategy[] strategies;

    public MultipleProcessAliveStrategy(ProcessAliveStrategy... strategies) {
        this.strategies = strategies;
    }

    @Override
    public void start(Context context) {
        if (strategies != null) {
            for (ProcessAliveStrategy strategy : strategies) {
                strategy.start(context);
            }
        }
    }

    @Override
    public void stop() {
        if (strategies != null) {
            for (ProcessAliveStrategy strategy : strategies) {
                strategy.stop();
            }
        }
    }

    @Override
    public void release() {
        if (strategies != null) {
            for (ProcessAliveStrategy strategy : strategies) {
                strategy.release();
            }
        }
        strategies = null;
    }
}
