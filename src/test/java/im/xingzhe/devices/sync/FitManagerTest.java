package im.xingzhe.devices.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A received FIT file is looked up by its transfer id (FitManager.findFitFile): only the file of
 * that very id counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FitManagerTest {

    @Test
    public void findFitFileMatchesTheWholeId() throws Exception {
        FitManager manager = new FitManager("fit");
        File twelve = new File(manager.getPath("12"));
        assertTrue(twelve.createNewFile());

        assertNull(manager.findFitFile("2"));
        assertEquals(twelve.getName(), manager.findFitFile("12").getName());
    }
}
