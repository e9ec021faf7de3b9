/*
 * Measures round-trip time to a host by running the system ping once and reading its output. ping
 * passes each line after the first to getTime, which returns the text after time= with ms
 * stripped, or null. The first such value is parsed as a double and returned; otherwise -1.0 is
 * returned.
 */
package im.xingzhe.lib.kt

import android.util.Log
import java.io.IOException
import kotlin.text.Charsets

class Ping {
    companion object {
        private fun getTime(s: String): String? {
            val ss = s.split("\n")
            for (k in ss) {
                if (k.contains("time=")) {
                    val i = k.indexOf("time=") + "time=".length
                    val time = k.substring(i).replace("ms", "")
                    Log.e("Ping", time)
                    return time
                }
            }
            return null
        }

        @Throws(IOException::class)
        fun ping(host: String): Double {
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", host))
            if (process == null) {
                Log.i("Ping", "${host} ping fail: process is null.")
                return -1.0
            }
            val buffRead = process.inputStream.bufferedReader(Charsets.UTF_8)
            var console: String? = buffRead.readLine()
            while (console != null) {
                Log.e("Ping", "console:$console")
                console = buffRead.readLine()
                console?.let { line ->
                    val timed = getTime(line)
                    timed?.run {
                        Log.e("Ping", "time=: $timed")
                        // The reader and the process are released before this early return as well
                        // as at the end.
                        buffRead.close()
                        process.destroy()
                        return timed.toDouble()
                    }
                }
            }
            buffRead.close()
            process.destroy()
            return -1.0
        }
    }
}
