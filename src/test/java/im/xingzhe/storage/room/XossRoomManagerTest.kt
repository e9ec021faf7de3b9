package im.xingzhe.storage.room

import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Route books kept on the phone: one row a server route, found again by its server id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class XossRoomManagerTest {

    // Room refuses queries on the main thread, which is the test's own here.
    private fun <T> offMain(block: () -> T): T {
        val executor = Executors.newSingleThreadExecutor()
        try {
            return executor.submit(block).get()
        } finally {
            executor.shutdown()
        }
    }

    @Test
    fun savingARouteAgainReplacesTheStoredOne() = offMain {
        val manager = XossRoomManager()
        manager.insertOrUpdateLordeVioByServerId(LordeVio(serverId = 42L, title = "first"))
        manager.insertOrUpdateLordeVioByServerId(LordeVio(serverId = 42L, title = "second"))
        assertEquals(listOf("second"), manager.queryLordeVioAll()!!.map { it.title })
        assertEquals(0, manager.insertOnlyLordeVioNotExsit(LordeVio(serverId = 42L, title = "third")))
        assertEquals("second", manager.queryLordeVioByServerId(42L)!!.title)
        // The database is a process-wide singleton: leave no row for later tests.
        manager.deleteLordeVioByServerId(42L)
    }

    @Test
    fun newestFirstQueryStartsAtTheFirstPage() = offMain {
        val manager = XossRoomManager()
        manager.insertLordeVio(LordeVio(serverId = 43L, title = "older", save_timestamp = 1L))
        manager.insertLordeVio(LordeVio(serverId = 44L, title = "newer", save_timestamp = 2L))
        val dao = XossRoomDatabase.getInstance(BaseApplication.get()).getLordeVioDao()
        try {
            assertEquals(listOf("newer", "older"), dao.doQueryOrderDescBy("save_timestamp")!!.map { it.title })
        } finally {
            manager.deleteLordeVioByServerId(43L)
            manager.deleteLordeVioByServerId(44L)
        }
    }
}
