/*
 * Adds nothing to CameraPresenter: the constructor passes the context and event listener straight
 * through.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;

import camera.CameraEventListener;

/**
 * The name CameraActivity gives CameraPresenter.
 */
public class CameraPresenterImpl extends CameraPresenter {

    public CameraPresenterImpl(Context context, CameraEventListener view) {
        super(context, view);
    }
}
