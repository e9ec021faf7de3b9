package im.xingzhe.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The distance that navigation speaks and shows before a step: from a kilometre on it reads in
 * tenths of a kilometre, rounded down as the metre readings are.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationServiceDistanceTest {

    @Test
    public void kilometresReadInTenths() {
        NavigationService service = Robolectric.buildService(NavigationService.class).get();
        assertEquals("1.2km", service.calFormatDistance(1234));
    }
}
