package im.xingzhe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.model.database.Medal;

/**
 * The medal picture beside a rider's monthly heat (mine tab, sport finish screen): a medal whose detail holds only
 * two levels shows its pictures for the heats they cover and none for heat level 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarMedalsTest {

    @Test
    public void twoLevelMedalPicturePerHeat() {
        Medal medal = new Medal();
        medal.setExpiredPic("expired.png");
        medal.setDetail("[{\"url\":\"gold.png\"},{\"url\":\"silver.png\"}]");

        assertEquals("expired.png", AvatarMedals.getTargetLevelImage(50, medal));
        assertNull(AvatarMedals.getTargetLevelImage(150, medal));
        assertEquals("silver.png", AvatarMedals.getTargetLevelImage(500, medal));
        assertEquals("gold.png", AvatarMedals.getTargetLevelImage(1500, medal));
    }
}
