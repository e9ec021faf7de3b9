package im.xingzhe.util;

/**
 * Another name of DorrorixTitleUtil: a route's default title.
 */
public class DorrorixTitleBuilder extends DorrorixTitleUtil {
}
