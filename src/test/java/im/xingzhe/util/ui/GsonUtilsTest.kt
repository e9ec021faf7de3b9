/*
 * Checks that fromJsonList, given QuickNavPoint as its type argument, parses a JSON array into
 * objects of that type. It reads name and commonLat back from the first element.
 */
package im.xingzhe.util.ui

import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.QuickNavPoint
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonUtilsTest {

    @Test
    fun listOfObjectsComesBackAsItsElementType() {
        val json = "[{\"name\":\"Home\",\"address\":\"A\",\"commonLat\":30.1,\"commonLon\":120.2,\"earthLat\":30.0,\"earthLon\":120.1}]"
        val points = GsonUtils.getInstance().fromJsonList<QuickNavPoint>(json)
        assertEquals("Home", points[0].name)
        assertEquals(30.1, points[0].commonLat, 0.0)
    }
}
