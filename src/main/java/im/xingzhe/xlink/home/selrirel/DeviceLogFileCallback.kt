/*
 * Binds a file to a callback, so invoking the object passes that file to it.
 */
package im.xingzhe.xlink.home.selrirel

import java.io.File

internal class DeviceLogFileCallback(
    private val callback: (File) -> Unit,
    private val file: File,
) {
    operator fun invoke() {
        callback.invoke(file)
    }
}
