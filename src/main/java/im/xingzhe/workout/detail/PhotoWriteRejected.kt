/*
 * Exception type extending IllegalArgumentException that carries only a caller-supplied message.
 */
package im.xingzhe.workout.detail

class PhotoWriteRejected(message: String) : IllegalArgumentException(message)
