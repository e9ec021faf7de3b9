package im.xingzhe.util;

/**
 * Another name of RetrofitUtils: a Retrofit service of an API on a base address.
 */
public class ApiServiceFactory extends RetrofitUtils {
}
