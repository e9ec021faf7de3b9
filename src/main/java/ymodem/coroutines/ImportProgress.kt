package ymodem.coroutines

/**
 * Where the file channel stands between transfers: a channel that a transfer left in an unknown
 * state is reset before the next session runs (SessionGuardLambda), and a session that ends without
 * a stop makes it READY again.
 */
enum class ImportProgress {
    READY,
    NEEDS_RESET,
}
