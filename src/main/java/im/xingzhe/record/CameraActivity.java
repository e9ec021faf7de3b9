/*
 * Hosts a CameraFragment in the cameraFrameLayout container, connects it to a CameraPresenterImpl
 * and forwards key presses to the fragment. The fragment reference can be replaced through
 * setFragment, the CameraFragmentSetter callback.
 */
package im.xingzhe.record;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.watermark.CameraFragmentSetter;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.mvp.presetner.CameraPresenterImpl;
import im.xingzhe.mvp.presetner.workout.CameraPresenter;
import im.xingzhe.record.fragment.CameraFragment;

public class CameraActivity extends BaseActivity implements CameraFragmentSetter {



    CameraFragment cameraFragment;
    CameraPresenter cameraPresenter;
    private FrameLayout cameraFrame;

    private void bindView(View rootView){
        cameraFrame = (FrameLayout) rootView.findViewById(R.id.cameraFrameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_camera);
        bindView(getWindow().getDecorView());

        // When the activity is recreated, the fragment manager restores the earlier fragment. It
        // is looked up first, and a new one is added only when none exists, so the container never
        // holds two.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.cameraFrameLayout);
        if (cameraFragment == null){
            cameraFragment = CameraFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.cameraFrameLayout, cameraFragment)
                    .commit();

        }
        // The presenter is built on every onCreate with whichever fragment was found or created.
        // For a new fragment this happens even though the add transaction commits asynchronously.
        cameraPresenter = new CameraPresenterImpl(this, cameraFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (cameraFragment != null) {
            cameraFragment.handleKeyDown(keyCode);
        }
        // The fragment receives every key, and the default handling still runs afterwards.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setFragment(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

}
