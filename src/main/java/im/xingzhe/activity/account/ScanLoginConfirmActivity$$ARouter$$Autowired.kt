/*
 * Injects route extras into ScanLoginConfirmActivity: inject casts the target, then copies the
 * "token" and "requestVerifyId" string extras from its intent.
 */
package im.xingzhe.activity.account

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `ScanLoginConfirmActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws if the target is null or another type.
        val substitute = target as ScanLoginConfirmActivity

        // A missing extras bundle, missing key or null value leaves the field at its current
        // value.
        substitute.token = substitute.intent.extras?.getString("token", substitute.token) ?: substitute.token

        substitute.requestVerifyId = substitute.intent.extras?.getString("requestVerifyId", substitute.requestVerifyId) ?: substitute.requestVerifyId
    }
}
