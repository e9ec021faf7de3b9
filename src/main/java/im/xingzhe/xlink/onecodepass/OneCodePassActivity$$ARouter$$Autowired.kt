package im.xingzhe.xlink.onecodepass

import com.alibaba.android.arouter.facade.template.ISyringe

/** What ARouter's compiler makes for OneCodePassActivity's @Autowired field: the "d" extra into encodedData. */
class `OneCodePassActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        target as OneCodePassActivity
        // A missing extras bundle or missing key leaves the current field value unchanged.
        target.encodedData = target.intent.extras?.getString("d", target.encodedData) ?: target.encodedData
    }
}
