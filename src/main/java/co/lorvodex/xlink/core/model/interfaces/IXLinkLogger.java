/*
 * Logging contract with one method. Both tag and message are declared nullable.
 */
package co.lorvodex.xlink.core.model.interfaces;

import org.jetbrains.annotations.Nullable;

public interface IXLinkLogger {
    void log(@Nullable String tag, @Nullable String message);
}
