/*
 * Serializable session result with a single singleton variant for termination. Equality is decided
 * by type, so a deserialized copy equals INSTANCE even when it is a different object.
 */
package im.xingzhe.xlink.home;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XLinkDeviceSessionResultEvent extends Serializable {

    final class DeviceSessionTerminated implements XLinkDeviceSessionResultEvent {
        @NotNull
        public static final DeviceSessionTerminated INSTANCE = new DeviceSessionTerminated();

        private DeviceSessionTerminated() {
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof DeviceSessionTerminated;
        }

        @Override
        public int hashCode() {
            // A fixed hash keeps every instance hashing the same, which matches equals returning
            // true for any DeviceSessionTerminated.
            return 1995803740;
        }

        @NotNull
        @Override
        public String toString() {
            return "DeviceSessionTerminated";
        }
    }
}
