package co.lorvodex.xlink.core.model.interfaces;

import annotations2.l_2;

public interface IXLinkLogger {
    /**
     * Both tag and message may be null; implementations must tolerate either.
     */
    void log(@l_2 String tag, @l_2 String message);
}
