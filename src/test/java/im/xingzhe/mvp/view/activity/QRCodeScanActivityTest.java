/*
 * Checks the QR scanner's layout with Robolectric under ShadowProcessUtil. A plain Activity calls
 * QRCodeScanActivity.start, and the scanner is built from the intent that call started. Its decor
 * view is measured and laid out at exactly 720x1280. The test then checks that the preview fills
 * that size and that the overlay is top-aligned with it at full height. It also checks that the
 * hint text view from the QR library's layout is shown inside the overlay.
 */
package im.xingzhe.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import start.ShadowProcessUtil;

/** The QR code scanner, as the web pages and the scan-login screen open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class QRCodeScanActivityTest {

    /** The camera's preview fills the screen and the scanning overlay, with its hint, lies over it. */
    @Test
    public void previewFillsTheScreenUnderItsOverlay() {
        // start needs a calling Activity, whose shadow records the started intent used to build
        // the scanner.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeScanActivity.start(caller);
        Activity screen = Robolectric.buildActivity(QRCodeScanActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The layout is driven by hand at exactly 720x1280, so the expected preview and overlay
        // sizes are those numbers.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);

        View preview = screen.findViewById(R.id.scan_preview);
        View overlay = screen.findViewById(R.id.scan_overlay);
        assertEquals(720, preview.getWidth());
        assertEquals(1280, preview.getHeight());
        assertEquals(preview.getTop(), overlay.getTop());
        assertEquals(1280, overlay.getHeight());
        View hint = overlay.findViewById(io.github.g00fy2.quickie.R.id.title_text_view);
        // A top of zero or more means the hint begins inside the overlay and is not pushed above
        // it.
        assertTrue(hint.isShown() && hint.getTop() >= 0);
    }
}
