package im.xingzhe.util;

/**
 * Another name of RequestScope: checks and requests location.
 */
public class LocationEnableHelper extends RequestScope {
}
