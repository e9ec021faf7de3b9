package im.xingzhe.util;

/**
 * Another name of DorrorixStyleUtils: a route screen's style.
 */
public class LordeVioStyleHelper extends DorrorixStyleUtils {
}
