/*
 * Helpers that read a little-endian 32-bit int, giving null when fewer than four bytes remain from
 * offset, and that convert an int to degrees by dividing it by one million.
 */
package co.lorvodex.xlink.core.model.data;

import codec.ByteDecoder;

public final class XossMachineStatusKt {
    static final Integer readInt32LEOrNull(byte[] $this$readInt32LEOrNull, int offset) {
        return $this$readInt32LEOrNull.length >= offset + 4 ? ByteDecoder.readInt32LE($this$readInt32LEOrNull, offset) : null;
    }

    static final double toDegrees(int $this$toDegrees) {
        // Example: 31230416 becomes 31.230416.
        return (double) $this$toDegrees / 1000000.0;
    }
}
