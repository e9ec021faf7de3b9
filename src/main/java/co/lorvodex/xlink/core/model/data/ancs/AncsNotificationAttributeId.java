/*
 * Holds eight notification attribute IDs as int constants.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsNotificationAttributeId {
    /**
     * The IDs run without gaps from APP_IDENTIFIER = 0 to NEGATIVE_ACTION_LABEL = 7, so any value
     * outside 0 to 7 matches no attribute.
     */
    public static final int APP_IDENTIFIER = 0;
    public static final int TITLE = 1;
    public static final int SUBTITLE = 2;
    public static final int MESSAGE = 3;
    public static final int MESSAGE_SIZE = 4;
    public static final int DATE = 5;
    public static final int POSITIVE_ACTION_LABEL = 6;
    public static final int NEGATIVE_ACTION_LABEL = 7;

    @NotNull
    public static final AncsNotificationAttributeId INSTANCE = new AncsNotificationAttributeId();

    private AncsNotificationAttributeId() { }
}
