/*
 * Holds a single DFU string, which defaults to an empty string.
 */
package im.xingzhe.device.sgdevcie.update

data class firmwareDFURequest (
    var dfu: String = ""
)
