/*
 * Narrows a general IXLinkDevice to a specific device interface. The as* functions use safe casts
 * and return null on mismatch. The require* functions wrap them and throw IllegalStateException
 * through error(), with address and deviceType in the message. awaitState suspends until a
 * StateFlow holds a given value or the timeout runs out.
 */
package co.lorvodex.xlink.core.model.interfaces.device

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow

/**
 * A safe cast yields null instead of throwing ClassCastException when the device does not
 * implement that interface.
 */
fun IXLinkDevice.asRadar(): IXLinkRadarDevice? {
    return this as? IXLinkRadarDevice
}

fun IXLinkDevice.asLight(): IXLinkLightDevice? {
    return this as? IXLinkLightDevice
}

fun IXLinkDevice.asGlass(): IXLinkGlassDevice? {
    return this as? IXLinkGlassDevice
}

fun IXLinkDevice.asHeartRate(): IXLinkHeartRateDevice? {
    return this as? IXLinkHeartRateDevice
}

fun IXLinkDevice.asSelriRel(): IXLinkSelriRelDevice? {
    return this as? IXLinkSelriRelDevice
}

/**
 * error() throws IllegalStateException, so this function never returns null.
 */
fun IXLinkDevice.requireRadar(): IXLinkRadarDevice {
    return asRadar() ?: error(
        "Device is not RADAR. address=$address, deviceType=$deviceType"
    )
}

fun IXLinkDevice.requireLight(): IXLinkLightDevice {
    return asLight() ?: error(
        "Device is not LIGHT. address=$address, deviceType=$deviceType"
    )
}

fun IXLinkDevice.requireGlass(): IXLinkGlassDevice {
    return asGlass() ?: error(
        "Device is not GLASS. address=$address, deviceType=$deviceType"
    )
}

fun IXLinkDevice.requireHeartRate(): IXLinkHeartRateDevice {
    return asHeartRate() ?: error(
        "Device is not HEART_RATE. address=$address, deviceType=$deviceType"
    )
}

fun IXLinkDevice.requireSelriRel(): IXLinkSelriRelDevice {
    return asSelriRel() ?: error(
        "Device is not BIKE_COMPUTER. address=$address, deviceType=$deviceType"
    )
}

/**
 * 等待 flow state 变成 target。
 *
 * 返回 true：
 * 表示超时时间内状态变成功。
 *
 * 返回 false：
 * 表示超时时间内状态没有变成功。
 *
 * 注意：
 * first { it == target } 会一直监听 flow，
 * 直到发现第一个等于 target 的值。
 */
suspend fun <T> StateFlow<T>.awaitState(
    target: T,
    timeoutMs: Long = 10_000L,
): Boolean {
    return try {
        // A StateFlow always holds a current value and first sees it immediately, so an already
        // matching state returns true at once. For example, with the default 10_000 ms, a value
        // that arrives after 3 s also gives true.
        withTimeout(timeoutMs) {
            this@awaitState.first { it == target }
        }
        true
    } catch (e: TimeoutCancellationException) {
        // Only the timeout is turned into false. Any other cancellation of the caller still
        // propagates.
        false
    }
}
