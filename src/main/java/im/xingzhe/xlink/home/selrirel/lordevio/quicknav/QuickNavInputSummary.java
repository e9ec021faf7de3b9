package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

/**
 * Declares an empty final class that has no fields or methods.
 */
public final class QuickNavInputSummary {}
