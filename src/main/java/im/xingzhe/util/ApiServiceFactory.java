package im.xingzhe.util;

/**
 * RetrofitUtils under the name the payment presenter uses: a Retrofit service of an API on a
 * base address.
 */
public class ApiServiceFactory {

    public static <T> T createApiService(String endPoint, Class<T> apiService) {
        return RetrofitUtils.createApiService(endPoint, apiService);
    }
}
