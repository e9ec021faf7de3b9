/*
 * Sends a QuateFen with a 25-character street name through sendQuateFen on a built but not set-up
 * GlassDeviceActivity. It then reads the frame that is logged under the activity's tag.
 */
package im.xingzhe.activity.bluetooth.display

import android.app.Application
import android.os.Looper
import app.quatefen.QuateFen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The navigation frame keeps 18 bytes after its fields for the street name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendQuateFenTest {

    @Test
    fun longStreetNameIsCutToItsField() {
        val activity = Robolectric.buildActivity(GlassDeviceActivity::class.java).get()

        sendQuateFen(QuateFen(streetName = "Avenue des Champs-Elysees"), 1, activity)
        shadowOf(Looper.getMainLooper()).idle()

        // single fails if no logged frame, or more than one, starts with "01 ".
        val frame = ShadowLog.getLogsForTag("GlassDeviceActivity").map { it.msg }.single { it.startsWith("01 ") }
        // Each byte prints as two hex digits and two spaces; only the first 18 characters of the
        // name ("Avenue des Champs-") remain.
        assertEquals("01 01  " + "Avenue des Champs-".map { "%02x  ".format(it.code) }.joinToString(""), frame)
    }
}
