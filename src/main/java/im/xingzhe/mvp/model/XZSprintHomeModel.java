/*
 * Reuses the Sprint home model implementation, passing the context straight through and overriding
 * getSupportedVersion to return a fixed 2.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.impl.SprintHomeModelImpl;

public class XZSprintHomeModel extends SprintHomeModelImpl {

    public XZSprintHomeModel(Context context) {
        super(context);
    }

    @Override
    protected int getSupportedVersion() {
        return 2;
    }
}
