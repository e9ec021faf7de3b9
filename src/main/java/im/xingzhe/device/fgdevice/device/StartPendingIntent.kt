/*
 * Clears isGoDataLayout, then starts the activity held in the given reference.
 */
package im.xingzhe.device.fgdevice.device

import android.content.Intent

import kotlin.jvm.internal.Ref

internal suspend fun XossDeviceHomeFGFragment.startPendingIntent(intent: Ref.ObjectRef<Intent?>) {
    isGoDataLayout = false
    startActivity(intent.element)
}
