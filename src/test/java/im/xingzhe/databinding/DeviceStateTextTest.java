/*
 * Checks the English state line BindingAdapters.getDeviceStateString gives for a device that is
 * syncing the user profile, on a plain Application.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants;

/** The device home screens' state line (BindingAdapters.getDeviceStateString), as the SG/FG homes bind it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStateTextTest {

    @Test
    public void aComputerSyncingTheUserProfileSaysSo() {
        // Resources resolve under Robolectric's default English locale, which yields the English
        // text.
        assertEquals("Syncing user profile", BindingAdapters.getDeviceStateString(RuntimeEnvironment.getApplication(),
                XossDeviceConstants.DeviceUIState.SYNCING_PROFILE, 28));
    }
}
