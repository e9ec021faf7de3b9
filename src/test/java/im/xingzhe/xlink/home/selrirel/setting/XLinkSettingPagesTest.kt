/*
 * Builds a fake bike computer on Robolectric's Bluetooth shadows and opens its settings, storage,
 * route book, import and quick navigation pages the way the device home launches them. The tests
 * check which controls show, where they sit and what taps do. Each test calls connect with the
 * files the device should serve. connect registers the device, wires a shadow GATT whose write
 * callback answers file requests with YMODEM blocks, and hands the UART service to the device.
 * setUp binds Room's invalidation service, accepts the privacy agreement and fills ContextHolder
 * before any page starts. tearDown clears the device cache and Sugar.
 */
package im.xingzhe.xlink.home.selrirel.setting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.MultiInstanceInvalidationService
import app.ble2.BleUuids
import app.ble2.ContextHolder
import app.ble2.Crc16
import app.selrirel.device.SelriRelDevice
import co.lorvodex.xlink.core.model.data.Cycling
import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.TrainingProfile
import co.lorvodex.xlink.core.model.data.UserProfile
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.Zone
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.data.Gear
import co.lorvodex.xlink.core.model.data.GearProfileSetting
import co.lorvodex.xlink.tools.XLink
import com.google.gson.Gson
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkImportLordeVioActivity
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioActivity
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.XLinkQuickNavActivity
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageManageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowBluetoothGatt
import start.ShadowProcessUtil
import java.lang.ref.WeakReference

/**
 * The X-Link settings' user profile pages, the storage lists and the device's route books, opened as the device home opens
 * them, on a bike computer that answers its files (the user profile with its training zones, the
 * route book list) over the file channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class XLinkSettingPagesTest {

    /**
     * Every test uses this one address, which is why tearDown clears the device manager's cache
     * between tests.
     */
    private val address = "C0:FF:EE:00:00:51"

    /**
     * Served as user_profile.json. zipWithNext pairs consecutive fractions into each zone's min
     * and max, with index i and number i + 1; for example, 0.55 and 0.75 become the second power
     * zone. Power's first value, 200, is the FTP the power page shows.
     */
    private val profile = UserProfileSetting(
        "NAV", null, UserProfile(null, 0, 0, 160, 185, null, 1, 1750, 65000, 28800L), "1",
        TrainingProfile(Cycling(
            HeartRate(190, 60, 170, "MAX", 0, 10L, listOf(0.0, 0.6, 0.7, 0.8, 0.9, 1.0).zipWithNext()
                .mapIndexed { i, (min, max) -> Zone(i, max, min, i + 1) }),
            Power(200, 0, 10L, listOf(0.0, 0.55, 0.75, 0.9, 1.05, 1.2, 1.5, 3.0).zipWithNext()
                .mapIndexed { i, (min, max) -> Zone(i, max, min, i + 1) }),
        )),
        "SN", 10L,
    )

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Room's multi-instance invalidation binds to this service. The shadow application answers
        // a bindService for that component with a real MultiInstanceInvalidationService binder.
        val room = ComponentName(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(room), room,
            MultiInstanceInvalidationService().onBind(Intent()))
        AppPreferences.refresh()
        // Marks the privacy agreement accepted and reports the result to App before any page
        // starts.
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        App.getContext().onPrivacyPolicyResult(true)
        // ContextHolder takes only a weak reference; the application stays reachable because
        // Robolectric holds it.
        ContextHolder.contextRef = WeakReference(app)
    }

    @After
    fun tearDown() {
        XLink.getDeviceManager().clearCache()
        SugarContext.terminate()
    }

    @Test
    fun alertSwitchShowsOnceInItsRowAndItsTapSetsTheAlert() {
        val page = openUserProfile()
        val word = page.getString(R.string.setting_tts_heart_rate_warning)
        // Walks every shown view of the window and keeps Checkables whose text is the heart-rate
        // warning word. Exactly one may exist: the switch inside its own row.
        val switches = shown(page.window.decorView).filter { it is Checkable && (it as TextView).text == word }
        val hrAlert = page.findViewById<View>(R.id.switchHrAlert)
        assertEquals(listOf(hrAlert), switches)
        assertSame(page.findViewById<View>(R.id.row_hr_alert_switch), hrAlert.parent)

        // The tap goes through the page's own listener, and idling lets the view model publish the
        // new state.
        hrAlert.performClick()
        idle()
        // switched on with no alert stored: the code's 150 bpm, shown in the value row
        assertEquals(150, ViewModelProvider(page)[XLinkSettingViewModel::class.java].uiState.value.userHrAlert)
        val value = page.findViewById<TextView>(R.id.tvHrAlertValue)
        assertTrue(value.isShown && value.text == "150 bpm")
        assertSame(page.findViewById<View>(R.id.row_hr_alert_value), value.parent)
    }

    @Test
    fun powerZonePageShowsTheFtpAndEachZoneInItsRow() {
        val page = openUserProfile()
        // Opens the power zone page from the user profile page.
        page.findViewById<View>(R.id.row_power_zone).performClick()
        idle()
        val ftp = page.findViewById<TextView>(R.id.training_power_ftp)
        assertTrue(ftp.isShown && ftp.text == "200w")
        assertSame(page.findViewById<View>(R.id.training_power_zone_layout), ftp.parent)
        val z1 = page.findViewById<TextView>(R.id.tvZ1High)
        // Zone 1 spans 0.0 to 0.55 of the 200 FTP, that is, up to 110. The page shows 109, one
        // below the start of the next zone.
        assertTrue(z1.isShown && z1.text == "0\u2013109 W")
        assertSame(page.findViewById<View>(R.id.training_power_z1_desc).parent, z1.parent)
        // Zones 2 to 7 each have a row of their own; each high value must be non-empty and sit
        // inside that row.
        val rows = intArrayOf(R.id.training_power_p1, R.id.training_power_p2, R.id.training_power_p3,
            R.id.training_power_p4, R.id.training_power_p5, R.id.training_power_p6)
        val highs = intArrayOf(R.id.tvZ2High, R.id.tvZ3High, R.id.tvZ4High, R.id.tvZ5High, R.id.tvZ6High, R.id.tvZ7High)
        for (i in rows.indices) {
            val high = page.findViewById<TextView>(highs[i])
            assertTrue(high.isShown && high.text.isNotEmpty())
            assertSame(page.findViewById<View>(rows[i]), high.parent)
        }
        // The last zone starts at 1.5 × 200 = 300 and is shown open-ended.
        assertEquals("\u2265300 W", page.findViewById<TextView>(R.id.tvZ7High).text.toString())
    }

    @Test
    fun bikeEditPageShowsTheInUseSwitchWithItsWord() {
        // Two bikes are defined. Road has a true first field and a wheel of 2100; Gravel has a
        // false first field. That true flag is what the checked in-use switch on Road's page is
        // compared against.
        val gears = GearProfileSetting("NAV", 10L, listOf(Gear(true, 1, null, null, "Road", null, 8000, 2100, null),
            Gear(false, 2, null, null, "Gravel", null, 9500, 2200, null)), "SN", "1")
        connect(mapOf("gear_profile.json" to Gson().toJson(gears).toByteArray()))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkSettingManageActivity.launch(home, address)
        // Builds the page from the exact intent the launch call recorded on the home activity, so
        // its extras are the ones a real launch would carry.
        val page = Robolectric.buildActivity(XLinkSettingManageActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        page.findViewById<View>(R.id.rowBikeProfile).performClick()
        idle()
        // firstRow waits for the bike list to bind, then opens its first bike, Road.
        firstRow(page.findViewById(R.id.rvBikes)).performClick()
        idle()
        val switch = page.findViewById<View>(R.id.switchUsing) as Checkable
        val label = page.findViewById<TextView>(R.id.tvUsingLabel)
        assertTrue(switch.isChecked && label.isShown && label.text.isNotEmpty() && label.width > 0)
        assertSame(page.findViewById<View>(R.id.rowUsing), label.parent)
        assertEquals("Road", page.findViewById<TextView>(R.id.tvNameValue).text.toString())
        assertEquals("2100 mm", page.findViewById<TextView>(R.id.tvWheelValue).text.toString())
        // another bike becomes the one in use while this bike's page is shown: its switch turns off
        val model = ViewModelProvider(page)[XLinkSettingViewModel::class.java]
        // Making index 1 active through the view model must uncheck the switch on the page already
        // shown, without reopening it.
        model.updateBikeActiveIndex(1)
        idle()
        assertEquals(1, model.uiState.value.bikeActiveIndex)
        assertTrue(!switch.isChecked)
    }

    @Test
    fun storageListsShowTheirEditBarOnlyInEditMode() {
        connect(emptyMap())
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkStorageManageActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkStorageManageActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        // Pairs each storage entry row with the edit-bar controls it shows: route books get delete
        // and select-all, and workouts get delete, re-sync and two checkboxes.
        for ((row, controls) in listOf(R.id.ll_lorde_vio to intArrayOf(R.id.delete_text, R.id.radio_all),
                R.id.ll_workout to intArrayOf(R.id.tv_delete, R.id.tv_re_sync, R.id.cb_all, R.id.cb_synced))) {
            page.findViewById<View>(row).performClick()
            idle()
            // Outside edit mode, none of the controls is shown.
            assertTrue(controls.none { page.findViewById<View>(it).isShown })
            shadowOf(page).clickMenuItem(R.id.menu_item_edit)
            idle()
            // In edit mode, each control must be shown, laid out with a width and carry text. Each
            // one is read as a TextView, so each must be one.
            assertTrue(controls.all { page.findViewById<TextView>(it).let { c -> c.isShown && c.width > 0 && c.text.isNotEmpty() } })
            // Back returns before the next pair's row is clicked on the same page.
            page.onBackPressedDispatcher.onBackPressed()
            idle()
        }
    }

    @Test
    fun deviceRouteBookRowShowsItsDelete() {
        // Gson writes this as a routes array holding one entry with rid and name, served as
        // routebooks.json.
        val routes = mapOf("routes" to listOf(mapOf("rid" to "loop", "name" to "Loop")))
        connect(mapOf("routebooks.json" to Gson().toJson(routes).toByteArray()))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkLordeVioActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkLordeVioActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // No idle call is needed first, because firstRow idles while it polls.
        val row = firstRow(page.findViewById(R.id.rv_lordevio_list))
        val delete = row.findViewById<View>(R.id.iv_delete)
        // The delete control must be shown, laid out and carry a content description.
        assertTrue(delete.isShown && delete.width > 0 && !delete.contentDescription.isNullOrEmpty())
        // its word stands beside it
        val word = (delete.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(delete) + 1) } as TextView
        assertTrue(word.isShown && word.text.toString() == page.getString(R.string.delete))
        delete.performClick()
        idle()
        // The tap shows a dialog instead of acting at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun importRowHoldsTheRouteBookItOpens() {
        connect(emptyMap())
        // Room is written off the main thread, as the app downloads a route book
        Thread { XossRoomManager.getInstance().insertLordeVio(LordeVio().apply { serverId = 5; title = "Loop"; downloaded_path = "/loop.gpx" }) }
            .apply { start(); join() }
        // The finally removes the row by server id 5 on a worker thread, so it does not outlive
        // this test even when an assertion fails.
        try {
            val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            XLinkImportLordeVioActivity.launch(home, address)
            val page = Robolectric.buildActivity(XLinkImportLordeVioActivity::class.java, shadowOf(home).nextStartedActivity)
                .setup().get()
            val row = firstRow(page.findViewById(R.id.rv_lordevio_list))
            // the row a tap opens the route book from holds its title and its import button
            val open = row.findViewById<ViewGroup>(R.id.ll_root)
            val title = row.findViewById<TextView>(R.id.tvTitle)
            // The title must be shown inside ll_root's shown subtree, the area a tap opens the
            // route book from.
            assertTrue(title.isShown && title.text == "Loop" && shown(open).contains(title))
            assertTrue(shown(open).contains(row.findViewById(R.id.btn_import)))
        } finally {
            Thread { XossRoomManager.getInstance().deleteLordeVioByServerId(5) }.apply { start(); join() }
        }
    }

    @Test
    fun quickNavSearchPanelHoldsItsSearchControls() {
        connect(emptyMap())
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkQuickNavActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkQuickNavActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        val panel = page.findViewById<ViewGroup>(R.id.search_panel)
        val input = page.findViewById<View>(R.id.search_input_container)
        // Before search mode, the panel already holds the input container and the search field.
        assertTrue(shown(panel).containsAll(listOf(input, page.findViewById(R.id.et_search))))
        assertTrue(page.findViewById<View>(R.id.btn_close).isShown)
        // Tapping the input container switches the page into search mode.
        input.performClick()
        idle()
        // search mode: its back and search words stand in the panel's header
        val back = page.findViewById<View>(R.id.btn_search_back)
        assertTrue(shown(page.findViewById(R.id.search_header)).containsAll(listOf(back, page.findViewById(R.id.txt_search))))
        // back and the field's clear control say what they do (bare icons, which the page shows and hides itself);
        // clear empties the field
        assertEquals(page.getString(R.string.back), (back as TextView).text.toString())
        val field = page.findViewById<TextView>(R.id.et_search)
        field.text = "coast"
        val clear = page.findViewById<TextView>(R.id.img_delete_key_word)
        assertTrue(clear.isShown)
        assertEquals(page.getString(R.string.delete_key_word), clear.text.toString())
        clear.performClick()
        idle()
        assertEquals("", field.text.toString())
        back.performClick()
        idle()
        // Back leaves search mode: the back control hides and the input container shows again.
        assertTrue(!back.isShown && input.isShown)
        page.findViewById<View>(R.id.btn_close).performClick()
        // Close finishes the activity.
        assertTrue(page.isFinishing)
    }

    @Test
    fun quickNavSearchThatFindsNothingSaysSo() {
        connect(emptyMap())
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkQuickNavActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkQuickNavActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        page.findViewById<View>(R.id.search_input_container).performClick()
        idle()
        page.findViewById<TextView>(R.id.et_search).text = "nowhere"
        page.findViewById<View>(R.id.txt_search).performClick()
        val empty = page.findViewById<ViewGroup>(R.id.ll_no_data)
        // The search result is not shown at once, so the no-data view is polled for about five
        // seconds.
        for (i in 0 until 200) { idle(); if (empty.isShown) break; Thread.sleep(25) }
        // the search's place finder (here the maps stand-in) finds nothing: the page says so
        assertTrue(shown(empty).any { it is TextView && it.text.isNotEmpty() })
    }

    @Test
    fun emptyStorageListsAndDeviceRouteBooksSayTheyAreEmpty() {
        connect(emptyMap())
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkStorageManageActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkStorageManageActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        // connect was given no files, so both storage lists come back empty and each shows
        // tv_empty with text.
        for (row in intArrayOf(R.id.ll_lorde_vio, R.id.ll_workout)) {
            page.findViewById<View>(row).performClick()
            idle()
            val empty = page.findViewById<TextView>(R.id.tv_empty)
            assertTrue(empty.isShown && empty.text.isNotEmpty())
            page.onBackPressedDispatcher.onBackPressed()
            idle()
        }
        // The same home activity launches the route book page; nextStartedActivity then returns
        // this newer intent.
        XLinkLordeVioActivity.launch(home, address)
        val routeBooks = Robolectric.buildActivity(XLinkLordeVioActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val empty = routeBooks.findViewById<TextView>(R.id.tv_empty)
        // The route book list is read from the device over the file channel, so the empty view is
        // polled for about five seconds.
        for (i in 0 until 200) { idle(); if (empty.isShown) break; Thread.sleep(25) }
        assertTrue(empty.isShown && empty.text.isNotEmpty())
    }

    /**
     * Serves the profile as user_profile.json, opens the settings page from a home activity and
     * taps the user profile row. It idles after each step so the file transfer and the page switch
     * finish.
     */
    private fun openUserProfile(): XLinkSettingManageActivity {
        connect(mapOf("user_profile.json" to Gson().toJson(profile).toByteArray()))
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        XLinkSettingManageActivity.launch(home, address)
        val page = Robolectric.buildActivity(XLinkSettingManageActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        page.findViewById<View>(R.id.rowUserProfile).performClick()
        idle()
        return page
    }

    /** The list's first row, once the list (read off the main thread) shows it. */
    private fun firstRow(list: RecyclerView): View {
        // Up to 200 tries, 25 ms apart, which is about five seconds, before failing with an
        // AssertionError.
        for (i in 0 until 200) {
            idle()
            list.findViewHolderForAdapterPosition(0)?.let { return it.itemView }
            Thread.sleep(25)
        }
        throw AssertionError("no row")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A view that is not shown returns an empty list, so its whole subtree is skipped. Otherwise
     * the view comes first, followed by its children's shown views in child order.
     */
    private fun shown(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } } ?: emptyList())

    /** One YMODEM block of 128 bytes: SOH, number, its complement, data, CRC high byte first. */
    private fun block(seq: Int, content: ByteArray): ByteArray {
        // copyOf pads short content with zero bytes up to 128 and cuts longer content at 128.
        val data = content.copyOf(128)
        // The CRC covers the 128 data bytes only, not the three header bytes.
        val crc = Crc16.crc16(data, data.size).toInt()
        // The block is 1 + 2 + 128 + 2 = 133 bytes; for seq 1, the complement byte is 0xFE.
        return byteArrayOf(1, seq.toByte(), (seq xor 0xFF).toByte()) + data + byteArrayOf((crc shr 8).toByte(), crc.toByte())
    }

    /**
     * The device: GET_FILE of one of its files answered with POSTING, the file's header and blocks
     * one per ACK, then EOT; any other file is not found.
     */
    private fun connect(files: Map<String, ByteArray>) {
        // The cast requires the manager to create a SelriRelDevice for this device type.
        val device = XLink.getDeviceManager().getOrCreateDevice(address, "NAV", DeviceType.XOSS_NAV_PRO.id) as SelriRelDevice
        // The UART service gets three characteristics: a command point written with response, a
        // sender written without response, and a receiver that notifies.
        val service = BluetoothGattService(BleUuids.uartService, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        fun characteristic(uuid: java.util.UUID, properties: Int) =
            BluetoothGattCharacteristic(uuid, properties, 0).also { service.addCharacteristic(it) }
        val cmd = characteristic(BleUuids.BLE_XOSS_CHAR_CMD_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE)
        val sender = characteristic(BleUuids.BLE_XOSS_CHAR_SENDER, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
        val receiver = characteristic(BleUuids.BLE_XOSS_CHAR_RECEIVER, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
        // Delivers a value to the device as if the characteristic had notified it.
        fun notify(c: BluetoothGattCharacteristic, value: ByteArray) = device.onCharacteristicChanged(service.uuid, c.uuid, value)
        // Transfer state shared by the write callback: the requested file's name, its 128-byte
        // chunks and how many ACKs have arrived.
        var name = ""
        var blocks = listOf<ByteArray>()
        var acks = 0
        val gatt: BluetoothGatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // The device's own callback sees each write completion before any reply
                // notification is sent.
                device.gattCallback.onCharacteristicWrite(g, c, status)
                val value = c.value
                val first = value[0].toInt()
                when {
                    // A command write whose first byte is 5 carries the file name between its
                    // first and last byte; size - 2 leaves both out.
                    c === cmd && first == 5 -> if (String(value, 1, value.size - 2) in files) {
                        name = String(value, 1, value.size - 2)
                        // A 300-byte file would give chunks of 128, 128 and 44 bytes, and block
                        // pads the last one.
                        blocks = files.getValue(name).toList().chunked(128).map { it.toByteArray() }
                        acks = 0
                        notify(cmd, byteArrayOf(6, 0, 6))
                    } else {
                        notify(cmd, byteArrayOf(0x12, 0, 0x12))
                    }
                    // Before any ACK, 'C' gets header block 0, holding the name, a space and the
                    // byte count. After the header's ACK, the next 'C' gets block 1 with the first
                    // chunk.
                    c === sender && first == 'C'.code ->
                        notify(receiver, if (acks == 0) block(0, "$name ${files.getValue(name).size}".toByteArray()) else block(1, blocks[0]))
                    c === sender && first == 6 -> {
                        // Each later ACK k sends block k with chunk k - 1. The ACK after the last
                        // block, where acks - 1 equals the chunk count, is answered with EOT. With
                        // three chunks, ACKs 2 and 3 send blocks 2 and 3, and ACK 4 ends the
                        // transfer.
                        acks++
                        if (acks >= 2 && acks - 1 < blocks.size) notify(receiver, block(acks, blocks[acks - 1]))
                        else if (acks - 1 == blocks.size) notify(receiver, byteArrayOf(4))
                    }
                    // A NAK (0x15) ends the transfer with EOT at once.
                    c === sender && first == 0x15 -> notify(receiver, byteArrayOf(4))
                }
            }
        })
        // Installing the shadow GATT and capturing the built service lets the device use these
        // characteristics without a real connection.
        device.gatt = gatt
        device.xossService.captureServices(listOf(service))
    }
}
