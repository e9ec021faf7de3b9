/*
 * Keeps the shared selectedScan ref in step with the spinner by mapping each position to the entry
 * at the same index of the shared scan list.
 */
package im.xingzhe.xlink.onecodepass

import android.net.wifi.ScanResult
import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class WifiSpinnerSelectionListener(
    private val scanResults: List<ScanResult>,
    private val selected: Ref.ObjectRef<ScanResult?>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position outside the list leaves the earlier selection unchanged.
        if (position in scanResults.indices) {
            selected.element = scanResults[position]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        selected.element = null
    }
}
