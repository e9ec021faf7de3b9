/*
 * Declares three lifecycle methods, and only start receives an Android Context.
 */
package im.xingzhe.common.daemon;

import android.content.Context;

/**
 * 进程保活策略
 */
public interface ProcessAliveStrategy {

    public void start(Context context);

    public void stop();

    public void release();
}
