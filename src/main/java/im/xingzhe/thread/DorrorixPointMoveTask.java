/*
 * Compares the app's version code with a fixed threshold when the task runs.
 */
package im.xingzhe.thread;

import im.xingzhe.App;

public class DorrorixPointMoveTask extends BaseTask {

    @Override
    public void run() {
        if(needMove()) {
        }
    }

    private boolean needMove() {
        return App.getContext().getVersionCode() <= 201501011;
    }
}
