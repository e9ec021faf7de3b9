package im.xingzhe.common.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.lordevio.detail.utils.CommentCallBack;

/**
 * The comment screen (the route detail's "add comment", NewCommentActivity.startComment): a comment without text
 * is not sent; with text it goes to the caller's callback (no photos, no upload) and the screen closes once the
 * caller reports success. The user has accepted the terms (screens close without them).
 */
@RunWith(RobolectricTestRunner.class)
public class NewCommentActivityTest {

    private final List<String> sent = new ArrayList<>();

    @Test
    public void commentWithTextGoesToCallerAndScreenCloses() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Activity routeDetail = Robolectric.buildActivity(Activity.class).setup().get();
        CommentCallBack callback = (content, images, done) -> {
            sent.add(content + images);
            new Handler(Looper.getMainLooper()).post(() -> done.invoke(true));
        };
        NewCommentActivity.Companion.startComment(routeDetail, "Li", callback);
        Intent intent = shadowOf(routeDetail).getNextStartedActivity();
        NewCommentActivity screen = Robolectric.buildActivity(NewCommentActivity.class, intent).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.txt_reply_to)).getText().toString().contains("Li"));

        // the photo grid offers its add cell, which asks for a photo
        View add = ((RecyclerView) screen.findViewById(R.id.pic_rv)).getChildAt(0);
        assertTrue(add != null && add.isShown() && add.getHeight() > 0);
        add.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.txt_comment).performClick();
        waitFor(() -> false, 50);
        assertTrue(sent.isEmpty());

        ((EditText) screen.findViewById(R.id.content_edit)).setText("Nice climb");
        screen.findViewById(R.id.txt_comment).performClick();
        waitFor(() -> !sent.isEmpty(), 500);
        waitFor(screen::isFinishing, 100);
        assertEquals("[Nice climb[]]", sent.toString());
        assertTrue(screen.isFinishing());
    }

    /** Two photos taken with the camera one after the other both stay in the grid, each with its own picture. */
    @Test
    public void twoCameraPhotosAreBothKept() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        Activity routeDetail = Robolectric.buildActivity(Activity.class).setup().get();
        NewCommentActivity.Companion.startComment(routeDetail, "Li", (content, images, done) -> { });
        Intent intent = shadowOf(routeDetail).getNextStartedActivity();
        NewCommentActivity screen = Robolectric.buildActivity(NewCommentActivity.class, intent).setup().get();

        for (String shot : new String[]{"first", "second"}) {
            // the camera app writes the capture where takePhoto asked it to
            Files.write(new File(screen.getPhotoDir() + "photo_temp.jpg").toPath(), shot.getBytes(StandardCharsets.UTF_8));
            screen.onActivityResult(NewCommentActivity.Companion.getIMAGE_FROM_PHOTO(), Activity.RESULT_OK, null);
        }

        List<String> photos = screen.getPicData();
        assertEquals(2, photos.size());
        assertEquals("first", new String(Files.readAllBytes(new File(photos.get(0)).toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(photos.get(1)).toPath()), StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
