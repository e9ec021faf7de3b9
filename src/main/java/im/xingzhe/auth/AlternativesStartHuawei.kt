package im.xingzhe.auth

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls startHuawei on receiver, which must be a LoginActivity.
 */
internal class AlternativesStartHuawei(
    receiver: Any
) : FunctionReferenceImpl(0, receiver, LoginActivity::class.java, "startHuawei", "startHuawei()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as LoginActivity).startHuawei()
    }
}
