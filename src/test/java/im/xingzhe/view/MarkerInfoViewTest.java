/*
 * Shows and hides a plain point, then shows and hides a point with content and two image URLs
 * separated by a semicolon. After each step the main looper runs for a second. The card's
 * translationY must then equal its unconstrained measured height within half a pixel, meaning the
 * whole card is out of sight.
 */
package im.xingzhe.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import im.xingzhe.model.data.Notepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The map's point card (MarkerInfoView) slides fully out of sight when hidden, whatever point it showed. */
@RunWith(RobolectricTestRunner.class)
public class MarkerInfoViewTest {

    @Test
    public void hidingAPointWithPicturesSlidesTheWholeCardAway() {
        MarkerInfoView card = new MarkerInfoView(RuntimeEnvironment.getApplication());
        Notepoint plain = new Notepoint();
        plain.setTitle("Bridge");
        card.show(plain);
        card.hide();
        // idleFor advances the looper clock by one second, so timed work posted up to then, such
        // as animation frames, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Notepoint withPictures = new Notepoint();
        withPictures.setTitle("Lake");
        withPictures.setContent("A quiet lake by the road");
        withPictures.setImage("https://img.example/a.jpg;https://img.example/b.jpg");
        card.show(withPictures);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // UNSPECIFIED specs give the card's natural height, which is the distance it must move to
        // be out of sight.
        card.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(card.getMeasuredHeight(), card.getTranslationY(), 0.5f);
    }
}
