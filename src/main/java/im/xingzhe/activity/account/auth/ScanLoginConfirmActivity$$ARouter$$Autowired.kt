/*
 * Copies the "token" and "requestVerifyId" intent extras into a ScanLoginConfirmActivity when
 * ARouter injects it. If there are no extras at all, both fields keep their values.
 */
package im.xingzhe.activity.account.auth

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScanLoginConfirmActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as ScanLoginConfirmActivity
        // getString uses the current value as its default, so a field stays as it was when its key
        // is missing from the extras.
        target.token = if (target.intent.extras == null) target.token else target.intent.extras!!.getString("token", target.token )
        target.requestVerifyId = if (target.intent.extras == null) target.requestVerifyId else target.intent.extras!!.getString("requestVerifyId", target.requestVerifyId )
    }
}
