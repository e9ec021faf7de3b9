package app.identity;

/**
 * Callback of the legacy identity notification (IdentityHelper.notifyLegacy takes one and, being
 * deprecated, calls nothing on it).
 */
public interface IdentityCallback {
}
