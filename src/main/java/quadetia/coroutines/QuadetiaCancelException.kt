package quadetia.coroutines

import java.util.concurrent.CancellationException

/**
 * Subclassing CancellationException makes coroutines treat a QUADETIA abort as cancellation, not
 * failure.
 */
class QuadetiaCancelException(message: String) : CancellationException(message)
