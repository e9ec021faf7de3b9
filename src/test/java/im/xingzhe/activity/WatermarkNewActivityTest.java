/*
 * Opens WatermarkNewActivity with a freshly written JPEG passed as the image_url file URI. One
 * test checks the title and the label beside the share button. The other holds back the AsyncTask
 * work to check the upload checkbox before and after that work runs, and where the checkbox sits
 * relative to the photo.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The watermark screen, opened as the ride screen opens it with the photo just taken, loads its fonts and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class WatermarkNewActivityTest {

    @Test
    public void opensWithThePhotoJustTaken() throws Exception {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // The photo is written to the app's cache dir, so the file URI points at a real, decodable
        // JPEG.
        File photo = new File(App.getContext().getCacheDir(), "ride.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(App.getContext(), WatermarkNewActivity.class)
                .putExtra("image_url", Uri.fromFile(photo).toString())
                .putExtra("address", "Lakeside");

        WatermarkNewActivity activity = Robolectric.buildActivity(WatermarkNewActivity.class, intent).setup().get();

        assertEquals("水印", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        // the share button has its word beside it
        android.view.ViewGroup row = (android.view.ViewGroup) activity.findViewById(R.id.nextBtn).getParent();
        // The share label is the sibling directly after nextBtn in the same parent, found by its
        // index.
        TextView share = (TextView) row.getChildAt(row.indexOfChild(activity.findViewById(R.id.nextBtn)) + 1);
        assertEquals(activity.getString(R.string.more_share), share.getText().toString());
    }

    @Test
    public void uploadChoiceShowsOnlyWithItsWordInTheBottomBar() throws Exception {
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        File photo = new File(App.getContext().getCacheDir(), "ride.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A larger 1600 × 1200 photo is used here, where the layout positions of the photo and
            // the bar are compared.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.util.List<Runnable> making = new java.util.ArrayList<>();
        // Every AsyncTask is queued in making instead of being run. The screen therefore stays in
        // its in-progress state until the test runs the first queued task.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(making::add);
        WatermarkNewActivity activity = Robolectric.buildActivity(WatermarkNewActivity.class, new Intent(App.getContext(),
                WatermarkNewActivity.class).putExtra("image_url", Uri.fromFile(photo).toString())).setup().get();
        CheckBox upload = activity.findViewById(R.id.cb_upload_by_wifi);
        // while the watermark is made, the choice is not shown empty
        assertFalse(upload.isShown() && upload.getText().length() == 0);
        // Runs the first queued task on the test thread, then idles the looper so the results it
        // posted to the main thread are applied.
        making.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // once it is saved, the choice says so, in the bottom bar the code fades, on the screen under the photo
        assertTrue(upload.getText().toString().startsWith("Watermark upload to cloud"));
        assertEquals(R.id.ct_nav_bottom, ((View) upload.getParent()).getId());
        View image = activity.findViewById(R.id.image);
        // The photo's bottom must be at or above the bar's top, so the bar does not cover the
        // photo.
        assertTrue(upload.isShown() && upload.getHeight() > 0 && image.getBottom() <= ((View) upload.getParent()).getTop());
        // The bar must also end inside the photo's parent, so it is not pushed past the bottom of
        // the screen.
        assertTrue(((View) upload.getParent()).getBottom() <= ((View) image.getParent()).getHeight());
    }
}
