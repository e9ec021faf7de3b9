/*
 * Runs bike computer and heart-rate belt pages under Robolectric against a device layer built from
 * dynamic proxies. connect answers the controller's connection queries and file requests from a
 * map, posts each requested file's arrival to the main looper, and installs the proxies through
 * DeviceHelper. beltState pushes connection states to the listeners collected in connections.
 * Pages are launched with the device intent extras and polled with idle and short sleeps until
 * their asynchronous rows appear. They are then tapped by performClick or by touch events through
 * the window. screen holds the open page so tearDown can destroy it.
 */
package im.xingzhe.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.location.LocationManager
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.RadioGroup
import im.xingzhe.activity.bluetooth.XossGInitActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateBBPActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateBBPOxActivity
import im.xingzhe.activity.bluetooth.x2p.XossHeartRateX2ProActivity
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController
import im.xingzhe.model.database.Device
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.util.ui.X2ProRecordTypeSheetFragment
import org.robolectric.shadows.ShadowDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.App
import im.xingzhe.R
import androidx.databinding.DataBindingUtil
import com.sun.net.httpserver.HttpServer
import im.xingzhe.databinding.ItemDeviceLordevioListBinding
import im.xingzhe.device.fgdevice.lordevio.FGDeviceLordeVioActivity
import im.xingzhe.device.fgdevice.setting.XossDeviceFGSettingEntryActivity
import im.xingzhe.device.sgdevcie.lordevio.DeviceLordeVioActivity
import im.xingzhe.device.home.XossDeviceHomeActivity
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.DeviceApplication
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.base.XZDeviceManager
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer
import im.xingzhe.lib.devices.sprint.SprintListener
import im.xingzhe.lib.devices.sprint.XossDeviceController
import im.xingzhe.manager.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import start.LocalServer
import start.ShadowProcessUtil
import java.io.File
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.time.Duration

/**
 * The FG and SG bike computers' bike (gear) profile lists, opened from their settings as the device
 * home opens them, on a connected computer that answers the profile file the page asks for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class XossComputerPagesTest {

    /**
     * Device address put in every intent and answered for getAddress by the controller, manager
     * and belt proxies.
     */
    private val address = "C0:FF:EE:00:00:61"
    /**
     * Controller of the page currently open; tearDown destroys it, and tests that open a second
     * page destroy the first themselves.
     */
    private var screen: ActivityController<out Activity>? = null
    private var deviceApp: DeviceApplication? = null
    /**
     * Every ConnectionListener registered through the manager proxy, kept across connect calls in
     * the same test; beltState delivers states to all of them.
     */
    private val connections = mutableListOf<ConnectionListener>()

    @Before
    fun setUp() {
        // Preferences are reloaded and the privacy agreement is marked accepted before any page
        // opens, and the app receives an accepted privacy result.
        AppPreferences.refresh()
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        App.getContext().onPrivacyPolicyResult(true)
    }

    @After
    fun tearDown() {
        // Safe calls skip this when no page was opened. Afterwards DeviceHelper gets back the
        // app's own DeviceApplication, so the next test does not meet this test's proxies.
        screen?.pause()?.stop()?.destroy()
        DeviceHelper.setDeviceApplication(App.getContext() as DeviceApplication)
    }

    @Test
    fun fgBikeRowOpensItsProfileAndItsInUseWordSelectsIt() {
        // Two bike profiles, so row 1 is the second one, Gravel.
        connect(mapOf("Setting.json" to """{"user_profile":{"bike_num":0},"bike_profile":[{"name":"Road"},{"name":"Gravel"}]}"""))
        val page = open(XossDeviceFGSettingEntryActivity::class.java, 17)
        val row = rowAt(page, 1)
        val using = row.findViewById<TextView>(R.id.txt_gear_using)
        // The in-use word must be laid out with width and text, not merely present, before it is
        // tapped.
        assertTrue(using.isShown && using.width > 0 && using.text.isNotEmpty())
        using.performClick()
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.view_dot).visibility)
        // Row 1 is fetched again because the list may have rebound its rows after the selection.
        // Tapping its body must take the rv_gear list out of the page.
        rowAt(page, 1).findViewById<View>(R.id.ll_root).performClick()
        idle()
        assertTrue(page.findViewById<RecyclerView?>(R.id.rv_gear) == null)
    }

    @Test
    fun fgSettingsResetRowsSayWhichResetTheyAre() {
        connect(mapOf("Setting.json" to """{"user_profile":{"bike_num":0},"bike_profile":[{"name":"Road"}]}"""))
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, XossDeviceFGSettingEntryActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", 17).putExtra("EXTRA_DEVICE_NAME", "DEV").putExtra("EXTRA_DEVICE_MODEL", "G")
        // setup() takes the activity through create, start, resume and visible. The page is
        // launched directly because no bike profile row is tapped here.
        val controller = Robolectric.buildActivity(XossDeviceFGSettingEntryActivity::class.java, intent).setup()
        screen = controller
        val page = controller.get()
        idle()
        // the device's own reset, which the reset-all row beside it does not name
        val reset = page.getString(R.string.device_sprint_settings_reset)
        // the rows come once the settings file is read, which a loaded machine may take a while to do
        for (i in 0 until 200) { idle(); if (shown(page.window.decorView).any { it is TextView && it.text == reset }) break; Thread.sleep(25) }
        // Checked again after the loop, because the loop ends quietly when the row never shows
        // within its 200 tries of about 25 ms each.
        assertTrue(shown(page.window.decorView).any { it is TextView && it.text == reset })
    }

    /**
     * The FG user profile of a computer whose settings file holds none of the body or heart-rate settings hides
     * their rows (they stood loose beside the two empty blocks that the page shows and hides).
     */
    @Test
    fun fgUserProfileHidesTheRowsTheComputerLacks() {
        // An empty bike profile list and a user profile holding only the bike number, so none of
        // the body or heart-rate keys exist.
        connect(mapOf("Setting.json" to """{"user_profile":{"bike_num":0},"bike_profile":[]}"""))
        val app = RuntimeEnvironment.getApplication()
        // a Sprint, whose settings page has rows for height, heart rates and FTP
        val intent = Intent(app, XossDeviceFGSettingEntryActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", 9).putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(XossDeviceFGSettingEntryActivity::class.java, intent).setup()
        screen = controller
        val page = controller.get()
        // Recomputes the texts of all shown TextViews on each call, so each poll sees the page as
        // it is then.
        val words = { shown(page.window.decorView).filterIsInstance<TextView>().map { it.text.toString() } }
        for (i in 0 until 200) { idle(); if ("User profile" in words()) break; Thread.sleep(25) }
        (shown(page.window.decorView).first { it is TextView && it.text == "User profile" }.parent as View).performClick()
        for (i in 0 until 200) { idle(); if ("Alert heart rate" in words()) break; Thread.sleep(25) }
        // the page holds the computer's settings (its alert row stands), without the rows its file has none for
        assertTrue("Alert heart rate" in words())
        // Each row name is also the failure message, so a failing assertion names the row that
        // still shows.
        for (row in listOf("Height", "Max heart rate", "Lthr", "Ftp")) assertFalse(row, row in words())
    }

    @Test
    fun sgBikeRowOpensItsProfile() {
        // The first gear is the activated one, so row 0 is the one in use.
        connect(mapOf("gear_profile.json" to """{"version":"1.0","gears":[{"name":"Road","activated":true},{"name":"Gravel","activated":false}]}"""))
        val page = open(XossDeviceSGSettingEntryActivity::class.java, 28)
        val row = rowAt(page, 0)
        // The in-use word is looked up by position, as the second child inside ll_root.
        val using = row.findViewById<ViewGroup>(R.id.ll_root).getChildAt(1) as TextView
        assertTrue(using.isShown && using.text.isNotEmpty())
        row.findViewById<View>(R.id.ll_root).performClick()
        idle()
        // Tapping the row takes the rv_gear list out of the page.
        assertTrue(page.findViewById<RecyclerView?>(R.id.rv_gear) == null)
    }

    @Test
    fun sgHomeRowsOpenTheirOwnScreens() {
        // the SG computer's home, as the device list opens a connected A1
        connect(emptyMap())
        DeviceInfo().apply { setAddress(this@XossComputerPagesTest.address); setModel("A1") }
        val intent = Intent(RuntimeEnvironment.getApplication(), XossDeviceHomeActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_NAME", "DEV").putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_SG")
        val controller = Robolectric.buildActivity(XossDeviceHomeActivity::class.java, intent).setup()
        screen = controller
        val home = controller.get()
        // the connected state reaches the rows after its 300 ms debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Each pair is a row's label string and what tapping that row must open: either an
        // activity's class name or the web_url extra of the page it starts.
        for ((word, opens) in listOf(R.string.device_sprint_home_grid_settings to XossDeviceSGSettingEntryActivity::class.java.name,
                R.string.device_home_firmware to UpdateDeviceIntroActivity::class.java.name,
                R.string.device_home_manual to "https://www.app-vendor.example/document/521",
                R.string.device_home_support to "https://support.device-vendor.example/hc/zh_CN")) {
            // The label's parent is taken as the row; first() fails if the label is not among the
            // shown views.
            val row = shown(home.window.decorView).first { it is TextView && it.text == home.getString(word) }.parent as View
            // Scrolls the row into the visible area so the touch at its centre lands on it.
            row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true)
            idle()
            tap(row)
            // nextStartedActivity removes the intent from the queue, so each row sees only the
            // start its own tap caused.
            val started = shadowOf(home).nextStartedActivity
            // A started intent that carries web_url is compared by that URL, and any other by its
            // component's class. The label is the failure message.
            assertEquals(home.getString(word), opens, started?.getStringExtra("web_url") ?: started?.component?.className)
        }
    }

    @Test
    fun sgRouteBookRowShowsFiguresOnlyForABookWithCloudData() {
        // Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Only the route-list path is answered, with one cloud entry whose id 41 matches the first
        // route book.
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path.startsWith("/api/v1/dorrorix/list_by_routes_id"))
                """{"code":0,"data":[{"id":41,"title":"river loop","distance":12345.0,"elevation_gain":321.0,"avg_grade":2.5}]}""" else null
            // Every other request gets 404, where -1 means the response has no body.
            if (body == null) exchange.sendResponseHeaders(404, -1) else {
                exchange.responseHeaders.add("Content-Type", "application/json")
                // The content length is the byte count of the body, which must be sent before the
                // body is written.
                exchange.sendResponseHeaders(200, body.toByteArray().size.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            exchange.close()
        }
        server.start()
        try {
            LocalServer.use(server)
            // Route 41 has an entry on the server and route 42 has none, so row 0 should show
            // figures and row 1 none.
            connect(mapOf("routebooks.json" to """{"routes":[{"rid":"41","name":"river loop","source":0},{"rid":"42","name":"own route","source":1}]}"""))
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, DeviceLordeVioActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
                .putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_MODEL", "G").putExtra("EXTRA_DEVICE_NAME", "DEV")
            val controller = Robolectric.buildActivity(DeviceLordeVioActivity::class.java, intent).setup()
            screen = controller
            val page = controller.get()
            // Polls up to 400 times, about 10 s of sleeps, until the server's data has arrived and
            // both route books are in the adapter.
            for (i in 0 until 400) {
                idle()
                if (page.routebooksOnline.isNotEmpty() && page.adapter.data.size == 2) break
                Thread.sleep(25)
            }
            val list = page.findViewById<RecyclerView>(R.id.rv_lordevio_list)
            // Measuring and laying out the list by hand at 1000 by 4000 px creates view holders
            // for both rows, which findViewHolderForAdapterPosition needs.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 4000)
            // Each row's binding is recovered from its item view to reach its distance, elevation
            // and average views.
            val withData = DataBindingUtil.getBinding<ItemDeviceLordevioListBinding>(list.findViewHolderForAdapterPosition(0)!!.itemView)!!
            val without = DataBindingUtil.getBinding<ItemDeviceLordevioListBinding>(list.findViewHolderForAdapterPosition(1)!!.itemView)!!
            assertTrue(withData.distance.isShown && withData.elevation.isShown && withData.avg.isShown)
            assertTrue(!without.distance.isShown && !without.elevation.isShown && !without.avg.isShown)
        } finally {
            // stop(0) in finally shuts the server down at once, even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun sgRouteBookWithoutRouteIdStillShowsItsRow() {
        // a route the computer holds with no rid (not from the cloud)
        connect(mapOf("routebooks.json" to """{"routes":[{"name":"own route","source":1}]}"""))
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, DeviceLordeVioActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_MODEL", "G").putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(DeviceLordeVioActivity::class.java, intent).setup()
        screen = controller
        val page = controller.get()
        // About 5 s of polling until the one route book is in the adapter.
        for (i in 0 until 200) { idle(); if (page.adapter.data.size == 1) break; Thread.sleep(25) }
        val list = page.findViewById<RecyclerView>(R.id.rv_lordevio_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        // The check is only that the row exists and is shown, so a route book without a rid must
        // still produce a row.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.isShown)
    }

    @Test
    fun fgRouteBooksSayWhenTheComputerHoldsNone() {
        // routelist.txt is requested and arrives, but with no content.
        connect(mapOf("routelist.txt" to ""))
        // as the FG home opens its route books
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, FGDeviceLordeVioActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", 17).putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(FGDeviceLordeVioActivity::class.java, intent).setup()
        screen = controller
        val page = controller.get()
        val empty = page.findViewById<ViewGroup>(R.id.ll_no_data)
        // Waits about 5 s for the empty block to show.
        for (i in 0 until 200) { idle(); if (empty.isShown) break; Thread.sleep(25) }
        // A safe cast: if the first child is not a TextView, word is null and the assertion fails
        // instead of throwing.
        val word = empty.getChildAt(0) as? TextView
        // The block and its first child must be laid out with height and text, not only set
        // visible.
        assertTrue(empty.isShown && empty.height > 0 && word?.isShown == true && word.text.isNotEmpty())
        assertTrue(page.findViewById<View>(R.id.btn_import).isShown)
    }

    @Test
    fun xossGFirstSettingsShowTheirRowsAndNextOnTheScreen() {
        connect(mapOf("Setting.json" to """{"user_profile":{"unit":0,"weight":"70","backlight":0,"key_tone":false},"bike_profile":[]}"""))
        // as the scan opens it once a XOSS G connects, before its first guide
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, XossGInitActivity::class.java).putExtra("EXTRA_DEVICE_ADDRESS", address).putExtra("EXTRA_DEVICE_TYPE", 17)
        val controller = Robolectric.buildActivity(XossGInitActivity::class.java, intent).setup()
        screen = controller
        val page = controller.get()
        idle()
        // Each control must be shown, have height and lie in the window's visible area; its
        // resource entry name is the failure message.
        for (id in intArrayOf(R.id.wheel_select1, R.id.ll_light_mode, R.id.ll_sound, R.id.btn_next)) {
            val control = page.findViewById<View>(id)
            assertTrue(page.resources.getResourceEntryName(id), control.isShown && control.height > 0 && onScreen(control))
        }
        tap(page.findViewById(R.id.ll_sound))
        // The sound row opens a dialog, taken here as the latest one shown.
        val choice = ShadowDialog.getLatestDialog()
        // Checking the on choice in the dialog's radio group must update the sound status text.
        choice.findViewById<RadioGroup>(R.id.rg_settings_items).check(R.id.tv_sprint_settings_item_on)
        idle()
        assertEquals(page.getString(R.string.device_switch_on), page.findViewById<TextView>(R.id.tv_sound_status).text.toString())
    }

    @Test
    fun x2ProHeartRateAlertRowTakesItsSwitchsTapAndStepSaysItsWord() {
        // binding is set once the page has been through setup; !! fails the test otherwise.
        val binding = openBelt(XossHeartRateX2ProActivity::class.java, 30, "X2 Pro").binding!!
        alertRowTakesItsSwitchsTapAndStepSaysItsWord(binding.swStep, binding.swHeartrateAlert, binding.llHeartrateAlert)
    }

    @Test
    fun bbpHeartRateAlertRowTakesItsSwitchsTapAndStepAndPulseOximeterSayTheirWords() {
        val binding = openBelt(XossHeartRateBBPActivity::class.java, 34, "BBP").binding!!
        // The oximeter label is the first child of the row that holds its switch.
        val oximeter = (binding.swPulseOximeter.parent as ViewGroup).getChildAt(0) as TextView
        assertTrue(oximeter.isShown && oximeter.height > 0 && oximeter.text.isNotEmpty())
        alertRowTakesItsSwitchsTapAndStepSaysItsWord(binding.swStep, binding.swHeartrateAlert, binding.llHeartrateAlert)
    }

    @Test
    fun beltsShowTheirHeartRateAndSettingsOnlyWhileConnected() {
        // Each belt page is opened with its own device type, 30 or 34.
        for ((page, type) in listOf(XossHeartRateX2ProActivity::class.java to 30, XossHeartRateBBPActivity::class.java to 34)) {
            val belt = openBelt(page, type, "Belt")
            val heartRate = belt.findViewById<View>(R.id.heartrateView)
            // Labels are found among the shown views before the disconnect, so the same view
            // objects are checked after it.
            val settings = shown(belt.window.decorView).first { it is TextView && it.text == "Person setting" }
            val unbind = shown(belt.window.decorView).first { it is TextView && it.text == "Un bound device" }
            assertTrue(heartRate.isShown && settings.isShown && belt.findViewById<View>(R.id.ll_heartrate_alert).isShown)
            // the belt lost: its live heart rate and its settings go, its unbinding stays
            beltState(type, 4)
            // isShown is false once the view or any ancestor is hidden, so hiding a whole
            // enclosing block satisfies this check.
            assertFalse(heartRate.isShown || settings.isShown || belt.findViewById<View>(R.id.ll_heartrate_alert).isShown)
            assertTrue(unbind.isShown)
            // The page is closed and screen cleared, so the next belt opens alone and tearDown
            // does not destroy a page already closed.
            screen?.pause()?.stop()?.destroy()
            screen = null
        }
    }

    @Test
    fun bbpOxMeasureShowsEachStatesControlsWithTheirWords() {
        val bbp = openBelt(XossHeartRateBBPActivity::class.java, 34, "BBP")
        // the BBP page's oximeter row opens the measurement
        shown(bbp.window.decorView).first { it is TextView && it.text == "Ox measure" }.let { it.parent as View }.performClick()
        // The intent that the tap started is launched as the oximeter page, with its extras.
        val intent = shadowOf(bbp).nextStartedActivity
        // The BBP page is destroyed first so that only the oximeter page is live.
        screen?.pause()?.stop()?.destroy()
        val controller = Robolectric.buildActivity(XossHeartRateBBPOxActivity::class.java, intent).setup()
        screen = controller
        idle()
        val binding = controller.get().binding!!
        // measuring: no retry yet; its help icon says what it is
        assertTrue(!binding.txtRetry.isShown)
        val help = (binding.imgInfo.parent as ViewGroup).getChildAt(1) as TextView
        assertTrue(help.isShown && help.width > 0 && help.text.isNotEmpty())
        // States are set straight on the binding using the page's own constants;
        // executePendingBindings applies each one before the checks.
        binding.measurementState = controller.get().MEASURE_FAILED
        binding.executePendingBindings()
        assertTrue(binding.txtRetry.isShown && !binding.btnRemeasure.isShown)
        binding.measurementState = controller.get().MEASURE_FINISHED
        binding.executePendingBindings()
        assertTrue(!binding.txtRetry.isShown && binding.btnRemeasure.isShown && binding.btnRemeasure.text.isNotEmpty())
    }

    @Test
    fun beltsInAutoModeSaySoUnderTheModeControl() {
        val x2 = openBelt(XossHeartRateX2ProActivity::class.java, 30, "X2 Pro")
        // the belt, set up, tells its record mode: auto
        x2.binding!!.isDeviceInit = true
        x2.onGetRecordMode(false)
        autoModeSaysSo(x2)
        // The X2 Pro page is closed before the BBP page opens; screen then holds only the BBP
        // controller for tearDown.
        screen?.pause()?.stop()?.destroy()
        val bbp = openBelt(XossHeartRateBBPActivity::class.java, 34, "BBP")
        bbp.binding!!.isDeviceInit = true
        bbp.onGetRecordMode(false)
        autoModeSaysSo(bbp)
    }

    /**
     * Finds the auto-mode label and checks the notice that is its parent's second child. It then
     * taps the label and expects the record-type sheet to be added; getInstance() returning null
     * fails through !!.
     */
    private fun autoModeSaysSo(page: Activity) {
        idle()
        val mode = shown(page.window.decorView).first { it is TextView && it.text == page.getString(R.string.st_auto_mode) }
        val notice = (mode.parent as ViewGroup).getChildAt(1) as TextView
        assertTrue(notice.isShown && notice.height > 0 && notice.text.isNotEmpty())
        // the mode control opens the mode choice
        mode.performClick()
        idle()
        assertTrue(X2ProRecordTypeSheetFragment.getInstance()!!.isAdded)
    }

    /** Opens a heart-rate belt's page as the device list opens a paired one (address, type, name), the belt connected. */
    private fun <T : Activity> openBelt(page: Class<T>, type: Int, name: String): T {
        val app = RuntimeEnvironment.getApplication()
        // The controller proxy is built for the belt controller type, so pages that ask for that
        // type get one.
        connect(emptyMap(), HeartRateBeltX2PController::class.java)
        // The belt is saved as a paired device with the same address, type and name the intent
        // carries.
        Device().apply { address = this@XossComputerPagesTest.address; this.type = type; this.name = name }.save()
        // Bluetooth permissions, the GPS provider and the adapter are all turned on before launch,
        // so the page finds none of them off.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val intent = Intent(app, page).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", type).putExtra("EXTRA_DEVICE_NAME", name)
        val controller = Robolectric.buildActivity(page, intent).setup()
        screen = controller
        idle()
        // States 2 and then 8 go out after setup, by which time the page has registered its
        // listener through the manager proxy.
        beltState(type, 2, 8)
        return controller.get()
    }

    /** The device service tells the pages the belt's state (connected, services found; lost), each as it arrives. */
    private fun beltState(type: Int, vararg states: Int) {
        // The SmartDevice proxy answers getType with the belt type and getAddress with address.
        // Every other call yields null, which standIn turns into a default.
        val belt = standIn(SmartDevice::class.java) { name, _ -> if (name == "getType") type else address.takeIf { name == "getAddress" } }
        // Each state goes to every listener in order, as both old and new state. The list is
        // copied first, so listeners added during a call do not disturb the loop.
        states.forEach { state -> connections.toList().forEach { it.onConnectionStateChanged(belt, state, state) } }
        // the page takes a state that stood for 300 ms
        repeat(3) { Thread.sleep(150); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) }
    }

    private fun alertRowTakesItsSwitchsTapAndStepSaysItsWord(stepSwitch: View, alertSwitch: CompoundButton, alertRow: View) {
        // The step label is the first child of the row that holds the step switch.
        val step = (stepSwitch.parent as ViewGroup).getChildAt(0) as TextView
        assertTrue(step.isShown && step.height > 0 && step.text.isNotEmpty())
        // Scrolls the alert switch into view so the touch lands on it.
        alertSwitch.requestRectangleOnScreen(Rect(0, 0, alertSwitch.width, alertSwitch.height), true)
        idle()
        assertTrue(alertRow.height > 0 && onScreen(alertSwitch))
        // a tap on the alert's switch is its row's: with no alert set, it asks for the highest heart rate
        tap(alertSwitch)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // The switch stays off because the tap opened the dialog instead of turning it on.
        assertTrue(!alertSwitch.isChecked)
    }

    /**
     * getGlobalVisibleRect returns false when no part of the view is visible in the window.
     */
    private fun onScreen(view: View) = view.getGlobalVisibleRect(Rect())

    /** A finger's tap where the view stands on the screen, through the window. */
    private fun tap(view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        // Centre of the view in window coordinates, which is where the root view expects the
        // events.
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        // Down and up go to the same point 50 ms apart, both through the root view. The window's
        // hit-testing and any parent that intercepts touches decide which view gets the tap.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Opens the settings as the device home does and taps its bike profile row. */
    private fun open(settings: Class<out Activity>, type: Int): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, settings).putExtra("EXTRA_DEVICE_ADDRESS", address)
            .putExtra("EXTRA_DEVICE_TYPE", type).putExtra("EXTRA_DEVICE_NAME", "DEV").putExtra("EXTRA_DEVICE_MODEL", "G")
        val controller = Robolectric.buildActivity(settings, intent).setup()
        screen = controller
        val page = controller.get()
        // the page's rows come with the settings file, which arrives a moment later
        var profile: View? = null
        // Polls up to 400 times, about 4 s of sleeps, for the bike profile label.
        for (i in 0 until 400) {
            idle()
            profile = shown(page.window.decorView).firstOrNull { it is TextView && it.text == "Bike profile" }
            if (profile != null) break
            Thread.sleep(10)
        }
        (profile!!.parent as View).performClick()
        idle()
        return page
    }

    /**
     * Returns the item view at position in the list with the given id, rv_gear by default. It
     * polls up to 400 times with 25 ms sleeps, because both the list and its rows arrive after the
     * page's file does, and throws AssertionError when the row never comes.
     */
    private fun rowAt(page: Activity, position: Int, list: Int = R.id.rv_gear): View {
        for (i in 0 until 400) {
            idle()
            val rv = page.findViewById<RecyclerView?>(list)
            if (rv != null && (rv.adapter?.itemCount ?: 0) > position) {
                // the list lays out the rows that arrived (its next frame's pass)
                rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
                rv.layout(rv.left, rv.top, rv.right, rv.bottom)
                // A holder exists only for a laid-out row; null means keep polling.
                rv.findViewHolderForAdapterPosition(position)?.let { return it.itemView }
            }
            Thread.sleep(25)
        }
        throw AssertionError("no row")
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list of the view and its shown descendants in child order. A view that is not
     * shown, because it or an ancestor is hidden or it is detached, is left out with its whole
     * subtree.
     */
    private fun shown(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shown(group.getChildAt(it)) } } ?: emptyList())

    /**
     * The computer: connected; a file the page asks for arrives a moment later (as over the air),
     * any other never does.
     */
    private fun connect(files: Map<String, String>, type: Class<out XossDeviceController> = XossDeviceController::class.java) {
        val app = RuntimeEnvironment.getApplication()
        // Listeners the page registers on the controller; each posted file arrival goes to all of
        // them.
        val listeners = mutableListOf<SprintListener>()
        // The controller proxy reports itself connected and initialised, returns the address and
        // name, and collects registered listeners.
        val controller = standIn(type) { name, args ->
            when (name) {
                "isConnected", "isInit" -> true
                "getAddress" -> address
                "getName" -> "DEV"
                "registerXossDeviceListener" -> listeners.add(args[0] as SprintListener)
                "getFile" -> files[args[0]]?.let { content ->
                    val file = File(app.cacheDir, args[0] as String).apply { writeText(content) }
                    // getFile writes the map's content to the cache directory under the requested
                    // name and posts onFileReceived, so the file arrives on a later idle. A name
                    // that is not in the map gets null and no callback.
                    Handler(Looper.getMainLooper()).post { listeners.toList().forEach { it.onFileReceived(file.path) } }
                }
                else -> null
            }
        }
        // Logger container whose every call returns null or a default.
        val logs = standIn(IDeviceLoggerContainer::class.java) { _, _ -> null }
        // The manager proxy hands out the controller and logger, reports connected, and collects
        // connection listeners into connections.
        val manager = standIn(XZDeviceManager::class.java) { name, args ->
            when (name) {
                "getXossDeviceController" -> controller
                "getDeviceLoggerContainer" -> logs
                "isConnected" -> true
                "registerConnectionStateListener" -> connections.add(args[0] as ConnectionListener)
                else -> null
            }
        }
        // DeviceHelper holds it weakly: the test keeps it, else a collection drops the computer
        deviceApp = object : DeviceApplication {
            // The device provider is taken from the real application; only the manager is
            // replaced.
            override fun getDeviceProvider() = (App.getContext() as DeviceApplication).deviceProvider
            override fun getDeviceManager() = manager
            override fun getApplicationContext(): Context = app
        }
        // Installing it here means pages launched after connect find these proxies.
        DeviceHelper.setDeviceApplication(deviceApp)
    }

    /**
     * Creates a java.lang.reflect.Proxy for type, which must be an interface. Each call passes the
     * method name and its arguments, an empty array for none, to answer. The result is shaped to
     * the return type, because a null for a primitive return throws: boolean and int fall back to
     * false and 0, long and float always give 0, void gives null, and an object passes only if it
     * is an instance of the return type.
     */
    private fun <T> standIn(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val result = answer(method.name, args ?: emptyArray())
            when (method.returnType) {
                java.lang.Boolean.TYPE -> result as? Boolean ?: false
                Integer.TYPE -> result as? Int ?: 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                Void.TYPE -> null
                else -> result.takeIf { method.returnType.isInstance(it) }
            }
        })
}
