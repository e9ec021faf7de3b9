package im.xingzhe.activity.workout.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import start.ShadowProcessUtil;

/** The track repair screen, opened as the ride's edit screen opens it, shows its action with a word, and a tap starts the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class UploadWorkoutToolActivityTest {

    @Test
    public void repairActionShowsItsWordAndStartsTheUpload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadWorkoutToolActivity.class)
                .putExtra("workoutId", 1L).putExtra("checkContinuation", false);
        UploadWorkoutToolActivity screen = Robolectric.buildActivity(UploadWorkoutToolActivity.class, intent).setup().get();
        Button action = screen.findViewById(R.id.btn_action);
        assertTrue(action.isShown());
        assertEquals(screen.getString(R.string.workout_upload_repair), action.getText().toString());

        action.performClick();

        // The upload reads the ride on a background thread: the tap shows it preparing, or (when the read is quicker
        // than the tap's return) the error for a ride this user can't upload.
        String message = ((TextView) screen.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.equals(screen.getString(R.string.workout_upload_preparing)) || message.startsWith("当前记录无法上传"));
    }
}
