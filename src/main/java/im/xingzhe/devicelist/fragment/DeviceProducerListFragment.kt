/*
 * Builds the click handling for the producer list screen. initView creates one ActionHandler2
 * object and assigns it to the binding's actionHandler variable. Most callbacks open
 * DeviceProductListActivity and pass the chosen producer's ProducerEnum type under the
 * "extraPType" extra, so that activity knows which producer's products to list. The Bryton
 * callback instead opens a web document through GenericJSActivity.
 */
package im.xingzhe.devicelist.fragment

import android.content.Intent
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.FragmentDeviceProducerListBinding
import im.xingzhe.devicelist.activity.DeviceProductListActivity
import im.xingzhe.devicelist.data.DeviceListIndicator
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.network.BiciHttpClient

class DeviceProducerListFragment : BaseDBFragment<FragmentDeviceProducerListBinding>(R.layout.fragment_device_producer_list) {

    override fun initView(binding: FragmentDeviceProducerListBinding) {
        // The handler is created fresh on each initView call and keeps no state of its own, so
        // every click only builds and starts an intent.
        binding.actionHandler = object : ActionHandler2 {

            override fun onCycplusClick() {
                val type = DeviceListIndicator.ProducerEnum.CycPlus.type
                // The extra key must match the key DeviceProductListActivity reads, because the
                // type is the only producer information passed.
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onCyzodaClick() {
                val type = DeviceListIndicator.ProducerEnum.CYZODA.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onXdsClick() {
                val type = DeviceListIndicator.ProducerEnum.Xds.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onRockBrosClick() {
                val type = DeviceListIndicator.ProducerEnum.RockBros.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onBatchClick() {
                val type = DeviceListIndicator.ProducerEnum.Batch.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onMagicShineClick() {
                val type = DeviceListIndicator.ProducerEnum.MagicShine.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }

            override fun onBrytonClick() {
                // The activity is null while the fragment is detached; in that case the click is
                // ignored instead of launching the page.
                activity?.also {
                    // The URL is built from the BiciHttpClient base domain plus a fixed document
                    // path, always over https.
                    GenericJSActivity.launch(it, "https://" + BiciHttpClient.DOMAIN_BASE + "/document/523/")
                }
            }

            override fun onXossClick() {
                val type = DeviceListIndicator.ProducerEnum.Xoss.type
                startActivity(Intent(activity, DeviceProductListActivity::class.java)
                        .putExtra("extraPType", type))
            }
        }
    }

    /**
     * Declares one callback per producer entry; an implementation must supply all eight.
     */
    interface ActionHandler2 {
        fun onCycplusClick()
        fun onCyzodaClick()
        fun onXdsClick()
        fun onRockBrosClick()
        fun onBatchClick()
        fun onMagicShineClick()
        fun onBrytonClick()
        fun onXossClick()
    }
}
