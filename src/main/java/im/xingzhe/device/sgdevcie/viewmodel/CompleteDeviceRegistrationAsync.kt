/*
 * Declares a private, file-local suspend function whose body performs no work.
 */
package im.xingzhe.device.sgdevcie.viewmodel

private suspend fun completeDeviceRegistrationAsync() {
}
