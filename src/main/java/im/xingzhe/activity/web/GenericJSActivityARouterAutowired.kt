/*
 * Fills GenericJSActivity's url and share fields from the launching intent's extras, keeping each
 * field's current value when the extra is missing.
 */
package im.xingzhe.activity.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name.
class `GenericJSActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GenericJSActivity

        // The getString default and the elvis both fall back to the existing value, so a missing
        // bundle or key leaves the field unchanged.
        substitute.url = substitute.intent.extras?.getString("url", substitute.url) ?: substitute.url
        substitute.share = substitute.intent.extras?.getString("share", substitute.share) ?: substitute.share
    }
}
