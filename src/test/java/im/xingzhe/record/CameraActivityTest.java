package im.xingzhe.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import im.xingzhe.R;
import start.ShadowProcessUtil;

/**
 * The ride's camera, as the sport page opens it. Robolectric's SurfaceHolder has no Surface, which
 * the camera's opened callback draws on once the window is shown, so the screen is looked at
 * created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class CameraActivityTest {

    /** The album and shutter controls show what they do under their pictures. */
    @Test
    public void albumAndShutterSayWhatTheyDo() throws InterruptedException {
        View decor = openCamera().getWindow().getDecorView();

        assertShowsWord(decor.findViewById(R.id.camera_phone_show), R.string.dialog_photo_album);
        assertShowsWord(decor.findViewById(R.id.camera_take_photo), R.string.dialog_take_photo);
    }

    /** The flash control says Flash under its picture; a tap, with the camera open, turns it to the next mode's. */
    @Test
    public void flashSaysWhatItDoesAndTurnsTheMode() throws InterruptedException {
        CameraActivity camera = openCamera();
        TextView flash = camera.findViewById(R.id.camera_flash_switch);
        assertTrue(flash.getWidth() > 0 && "Flash".contentEquals(flash.getText()));
        flash.performClick();
        assertEquals(R.drawable.camera_flash_on, shadowOf(flash.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
    }

    /** On a phone with a front and a back camera, the switch between them says what it does. */
    @Test
    public void frontAndBackSwitchSaysWhatItDoes() throws InterruptedException {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        TextView control = openCamera().findViewById(R.id.camera_front_and_back_switch);
        assertTrue(control.getVisibility() == View.VISIBLE && control.getWidth() > 0 && control.hasOnClickListeners());
        assertEquals(control.getContext().getString(R.string.camera_front_and_back_switch), control.getText().toString());
    }

    /**
     * Created, started, resumed and laid out on a 720 x 1280 screen, with the camera open: its opened
     * callback runs within the test, not in the next test's start.
     */
    private static CameraActivity openCamera() throws InterruptedException {
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        try {
            screen.create().start().postCreate(null).resume();
        } catch (NullPointerException noSurface) {
            // the camera opened on its worker before resume's idle ended: its opened callback stops at
            // Robolectric's missing Surface, as below
        }
        View decor = screen.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // the camera opens on its worker; the opened callback then stops at Robolectric's missing Surface
        Object fragment = screen.get().getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 100 && ReflectionHelpers.getField(fragment, "camera") == null; i++) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NullPointerException noSurface) {
            }
        }
        return screen.get();
    }

    private static void assertShowsWord(View control, int word) {
        assertTrue(control.hasOnClickListeners() && control.getWidth() > 0 && control.getHeight() > 0);
        ViewGroup beside = (ViewGroup) control.getParent();
        assertEquals(View.VISIBLE, beside.getVisibility());
        String expected = control.getContext().getString(word);
        for (int i = 0; i < beside.getChildCount(); i++) {
            View child = beside.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && child.getHeight() > 0
                    && expected.contentEquals(((TextView) child).getText())) {
                return;
            }
        }
        throw new AssertionError("no word beside " + control.getResources().getResourceEntryName(control.getId()));
    }
}
