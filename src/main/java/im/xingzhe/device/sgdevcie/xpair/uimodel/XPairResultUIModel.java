/*
 * Empty final class; it declares no state and no behaviour.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel;

public final class XPairResultUIModel {}
