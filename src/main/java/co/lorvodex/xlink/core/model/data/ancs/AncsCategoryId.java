/*
 * Holds twelve notification category IDs as int constants.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

public final class AncsCategoryId {
    /**
     * The IDs run without gaps from OTHER = 0 to ENTERTAINMENT = 11, so an incoming value v is a
     * known category only when 0 <= v <= 11.
     */
    public static final int OTHER = 0;
    public static final int INCOMING_CALL = 1;
    public static final int MISSED_CALL = 2;
    public static final int VOICEMAIL = 3;
    public static final int SOCIAL = 4;
    public static final int SCHEDULE = 5;
    public static final int EMAIL = 6;
    public static final int NEWS = 7;
    public static final int HEALTH_AND_FITNESS = 8;
    public static final int BUSINESS_AND_FINANCE = 9;
    public static final int LOCATION = 10;
    public static final int ENTERTAINMENT = 11;

    @NotNull
    public static final AncsCategoryId INSTANCE = new AncsCategoryId();

    private AncsCategoryId() { }
}
