package im.xingzhe.honor

import android.util.Log
import java.util.concurrent.CancellationException

/**
 * Runs one Honor wire call: failures degrade to `null`, while cancellation is rethrown so structured
 * concurrency is preserved. Only the exception's class name is logged.
 */
internal suspend fun <T> honorRequest(block: suspend () -> T): T? {
  return try {
    block()
  } catch (error: CancellationException) {
    throw error
  } catch (error: Exception) {
    Log.w("Honor", "Honor operation failed: ${error::class.java.simpleName}")
    null
  }
}
