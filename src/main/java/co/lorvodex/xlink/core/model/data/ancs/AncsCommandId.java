/*
 * Holds three command IDs as int constants.
 */
package co.lorvodex.xlink.core.model.data.ancs;

import org.jetbrains.annotations.NotNull;

/**
 * ANCS Command IDs (BLE commands)
 */
public final class AncsCommandId {
    /**
     * The IDs are consecutive from 0 to 2, so any command byte above 2 matches no constant here.
     */
    public static final int GET_NOTIFICATION_ATTRIBUTES = 0;
    public static final int GET_APP_ATTRIBUTES = 1;
    public static final int PERFORM_NOTIFICATION_ACTION = 2;

    @NotNull
    public static final AncsCommandId INSTANCE = new AncsCommandId();

    private AncsCommandId() { }
}
