/*
 * Callback contract for device log output; the tag and the message may each be null.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.Nullable;

public interface IDeviceLogger {
    void log(@Nullable String tag, @Nullable String log);
}
