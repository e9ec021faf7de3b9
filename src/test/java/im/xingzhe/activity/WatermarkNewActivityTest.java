package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
        TextView share = (TextView) row.getChildAt(row.indexOfChild(activity.findViewById(R.id.nextBtn)) + 1);
        assertEquals(activity.getString(R.string.more_share), share.getText().toString());
    }
}
