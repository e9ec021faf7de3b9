/*
 * Cancellation cause passed to Job.cancel, such as a full YMODEM input queue.
 */
package ymodem.coroutines

import java.util.concurrent.CancellationException

class YmodemCancelException(message: String) : CancellationException(message)
