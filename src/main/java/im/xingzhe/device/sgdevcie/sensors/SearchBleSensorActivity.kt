/*
 * Hosts the sensor search list fragment under a title from the EXTRA_TITLE extra, falling back to
 * the sensors string when that extra is missing or empty.
 */
package im.xingzhe.device.sgdevcie.sensors

import android.os.Bundle

import im.xingzhe.R
import im.xingzhe.activity.BaseActivity

class SearchBleSensorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_ble_sensor_activity)
        setupActionBar(true)
        var mTitle: String? = intent.getStringExtra("EXTRA_TITLE")?.takeIf { it.isNotEmpty() }
        if (mTitle == null) {
            setTitle(R.string.st_sensors)
        } else {
            setTitle(mTitle)
        }
        // Skipped on recreation, where the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, BleDeviceSearchListFragment.newInstance())
                .commitNow()
        }
    }

}
