package im.xingzhe.util.ui

/**
 * The choices of the record type sheet: automatic or manual laps.
 */
interface RecordTypeActionHandler {
    fun onAutoClick()

    fun onManualClick()
}
