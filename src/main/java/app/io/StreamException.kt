/*
 * Declares an Exception subclass whose only state is the message passed to its constructor.
 */
package app.io

class StreamException(message: String) : Exception(message)
