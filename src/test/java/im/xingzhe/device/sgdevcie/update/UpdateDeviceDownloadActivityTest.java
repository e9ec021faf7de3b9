/*
 * Starts the firmware download the way the intro does, through the companion's start called on a
 * plain ComponentActivity, and builds UpdateDeviceDownloadActivity from the intent that start
 * recorded. The download URL points at port 1 on this machine, so no file arrives. Instead, the
 * download-failure broadcast for that URL is sent. The screen must move from the downloading text
 * and progress ring to the failure text and Try again. findText searches only the visible part of
 * the view tree.
 */
package im.xingzhe.device.sgdevcie.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.firmware.FirmwareDetailEntity;
import start.ShadowProcessUtil;

/** The firmware download, started as the firmware intro starts it once the rider agrees to update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class UpdateDeviceDownloadActivityTest {

    /**
     * The same string goes into the firmware entity and into the failure broadcast's uri extra.
     */
    private static final String URL = "http://localhost:1/nav.zip";

    @Test
    public void downloadSaysItIsDownloadingThenThatItFailed() {
        // The activity serves only as the context that start is called on.
        ComponentActivity intro = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FirmwareDetailEntity firmware = new FirmwareDetailEntity("1.0", "", "A1", "notes", URL, "1.1", "NAV", true, "SN",
                "NAV A1 SN", "", false);
        UpdateDeviceDownloadActivity.Companion.start(intro, "XOSS NAV", "C0:FF:EE:00:00:28", firmware);
        // getNextStartedActivity returns the intent that start recorded, so the screen is built
        // from exactly what the intro would send.
        Activity download = Robolectric.buildActivity(UpdateDeviceDownloadActivity.class, shadowOf(intro).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = download.getWindow().getDecorView();
        // Before any failure, the downloading text and the progress ring are visible and no
        // failure text is shown.
        assertNotNull(findText(decor, download.getString(R.string.firmware_downloading)));
        assertTrue(download.findViewById(R.id.donut_progress).isShown());
        assertNull(findText(decor, download.getString(R.string.firmware_download_failed)));
        // the download service reports the failure: the failure says so, with Try again, and the progress goes
        download.sendBroadcast(new Intent("im.xingzhe.download_fail").setPackage(download.getPackageName()).putExtra("im.xingzhe.uri", URL));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(decor, download.getString(R.string.firmware_download_failed)));
        assertTrue(download.findViewById(R.id.tv_try_again).isShown());
        assertFalse(download.findViewById(R.id.donut_progress).isShown());
    }

    /** The shown text view that says the text, or null. */
    private static TextView findText(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped and null means no visible match.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search in child order, returning the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
