package im.xingzhe.util.ui

/**
 * The buttons of the record type sheet (FragmentBottomRecordTypeBinding): automatic or manual
 * laps, and saving the choice shown.
 */
interface RecordTypeActionHandler {
    fun onAutoClick()

    fun onManualClick()

    fun onSaveClick()
}
