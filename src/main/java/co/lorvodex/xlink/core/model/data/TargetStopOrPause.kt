/*
 * Decodes one byte into stop or pause; any byte other than 1 or 2 yields unkown, as does 3.
 */
package co.lorvodex.xlink.core.model.data

enum class TargetStopOrPause(@JvmField val value: Short) {
    stop(1),
    pause(2),
    unkown(3);

    companion object {
        @JvmStatic
        fun from(b:Byte): TargetStopOrPause{
            entries.forEach { 
                if(it.value.toByte() == b){
                    return it
                }
            }
            return unkown
        }
    }
}
