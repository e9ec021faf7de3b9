/*
 * Both tests build DeviceSettingsActivity, tap the threshold heart rate row and idle the main
 * looper, so the dialog that tap opens is showing before ShadowDialog.getLatestDialog picks it up.
 * The first checks the dialog's layout; the second types a lone "-", presses OK and expects the
 * row's shown value to be unchanged.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.App;
import im.xingzhe.R;
import start.ShadowProcessUtil;

/** The cycling settings, opened as the device list's settings open them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DeviceSettingsActivityTest {

    /** The threshold heart rate's input dialog shows its field with room, and only the field. */
    @Test
    public void thresholdDialogShowsItsField() {
        DeviceSettingsActivity activity = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(App.getContext(), DeviceSettingsActivity.class)).setup().get();
        activity.findViewById(R.id.powerHRLTLayout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View field = dialog.findViewById(R.id.editText);
        // The field must be wider than half the dialog's decor view: with a 1080 px decor view it
        // needs more than 540 px.
        assertTrue(field.isShown() && field.getWidth() > dialog.getWindow().getDecorView().getWidth() / 2);
        // These rows are found inside the dialog, so they belong to its view tree; both must be
        // hidden so the field stands alone.
        assertFalse(dialog.findViewById(R.id.rl_speed_alert_setting).isShown());
        assertFalse(dialog.findViewById(R.id.rl_sns_setting).isShown());
        dialog.dismiss();
    }

    /** A lone minus sign in the threshold dialog is no number: OK leaves the shown threshold as it was. */
    @Test
    public void loneMinusInThresholdDialogChangesNothing() {
        DeviceSettingsActivity activity = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(App.getContext(), DeviceSettingsActivity.class)).setup().get();
        android.widget.TextView shown = activity.findViewById(R.id.powerHRLTView);
        // The value is read before the dialog opens, so the string compare after OK shows whether
        // anything rewrote it.
        String before = shown.getText().toString();
        activity.findViewById(R.id.powerHRLTLayout).performClick();
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.editText)).setText("-");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets any update posted by the button's handler run before the compare.
        ShadowLooper.idleMainLooper();
        assertTrue(before.equals(shown.getText().toString()));
    }
}
