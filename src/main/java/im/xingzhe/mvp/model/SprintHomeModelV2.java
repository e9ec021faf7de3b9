/*
 * Version-2 sprint home model; it overrides only getSupportedVersion to return 2 and inherits
 * everything else.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import im.xingzhe.lib.devices.sprint.model.impl.SprintHomeModelImpl;

public class SprintHomeModelV2 extends SprintHomeModelImpl {

    public SprintHomeModelV2(Context context) {
        super(context);
    }

    @Override
    protected int getSupportedVersion() {
        return 2;
    }
}
