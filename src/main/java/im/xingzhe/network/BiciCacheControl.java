package im.xingzhe.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets a request choose how long its answer may be served from BiciHttpClient's cache: a request
 * with the header STRATEGY_HEADER set to one of BiciHttpClient.RESPONSE_STRATEGY_* (cancel: never
 * cached, 3 minutes, 1 hour, 1 day, now: always asked anew) gets its answer marked so; the header
 * itself is not sent. Other requests pass unchanged.
 */
public class BiciCacheControl implements Interceptor {

    public static final String STRATEGY_HEADER = "Bici-Cache-Strategy";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String strategy = request.header(STRATEGY_HEADER);
        if (strategy == null) {
            return chain.proceed(request);
        }
        request = request.newBuilder().removeHeader(STRATEGY_HEADER).build();
        String cacheControl;
        switch (parse(strategy)) {
            case BiciHttpClient.RESPONSE_STRATEGY_3_MIN:
                cacheControl = "public, max-age=" + 3 * 60;
                break;
            case BiciHttpClient.RESPONSE_STRATEGY_1_HOUR:
                cacheControl = "public, max-age=" + 60 * 60;
                break;
            case BiciHttpClient.RESPONSE_STRATEGY_1_DAY:
                cacheControl = "public, max-age=" + 24 * 60 * 60;
                break;
            case BiciHttpClient.RESPONSE_STRATEGY_NOW:
                request = request.newBuilder().header("Cache-Control", "no-cache").build();
                cacheControl = "no-cache";
                break;
            case BiciHttpClient.RESPONSE_STRATEGY_CANCEL:
            default:
                cacheControl = "no-store";
                break;
        }
        return chain.proceed(request).newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", cacheControl)
                .build();
    }

    private static int parse(String strategy) {
        try {
            return Integer.parseInt(strategy.trim());
        } catch (NumberFormatException e) {
            return BiciHttpClient.RESPONSE_STRATEGY_CANCEL;
        }
    }
}
