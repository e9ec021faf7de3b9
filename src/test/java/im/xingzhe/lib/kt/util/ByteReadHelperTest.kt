package im.xingzhe.lib.kt.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The cursor moves past exactly the bytes each read takes. */
class ByteReadHelperTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun fieldAfterA24BitFieldIsReadFromTheNextByte() {
        val helper = ByteReadHelper(bytes(0x01, 0x02, 0x03, 0x2A, 0x00))
        assertEquals(0x030201L, helper.readUInt24LE())
        assertEquals(3, helper.index)
        assertEquals(42, helper.readUInt16LE())
    }
}
