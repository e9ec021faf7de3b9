/*
 * Builds one direction path with a single surface and a single instruction and stores it in a
 * BundleWrapper's Bundle under the route-book key. The Bundle is then written into a Parcel and
 * read back. The Serializable value goes through Java serialization on the way, so each nested
 * type has to survive it for the two field reads to succeed.
 */
package im.xingzhe.storage.room.entity.lordevio.direction

import android.os.Bundle
import android.os.Parcel
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lordevio.bean.upload.Surface
import im.xingzhe.util.BundleWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A planned route's direction, kept in the route book's bundle as a Serializable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LordeVioDirectionTest {

    @Test
    fun directionWithSurfacesAndInstructionsSurvivesAParcel() {
        val path = LordeVioDirectionPath(
            1, null, listOf(Surface(0, 5, "paved")), 120.0,
            listOf(Instruction(listOf(), 120.0, 0, 90.0, "Turn left", 0.0, 2, "Main St", 5)),
            "_p~iF~ps|U_ulLnnqC", 1, "", 0
        )
        val wrapper = BundleWrapper().putValue("bundle_route_book_mapbox_direction", LordeVioDirection(mutableListOf(path)))
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(wrapper.bundle)
            // Rewinds to the start; without this, readBundle would read from past the written
            // data.
            parcel.setDataPosition(0)
            // The test's class loader is passed so the serialized route classes can be found when
            // the bundle is read.
            val read = parcel.readBundle(javaClass.classLoader)!!
                .getSerializable("bundle_route_book_mapbox_direction") as LordeVioDirection
            assertEquals("Turn left", read.paths[0].instructions[0].instruction)
            assertEquals("paved", read.paths[0].surfaces!![0].surface)
        } finally {
            // Returns the parcel to its pool even when an assertion fails.
            parcel.recycle()
        }
    }
}
