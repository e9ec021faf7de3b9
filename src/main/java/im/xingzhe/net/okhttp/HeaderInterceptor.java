package im.xingzhe.net.okhttp;

import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets headers on every request: fixed ones, and dynamic ones whose name and value are asked for
 * each time (such as the current User-Agent).
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Gives a header as (name, value) when a request is sent.
     */
    public interface DynamicHeader {
        Pair<String, String> get();
    }

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<DynamicHeader> dynamicHeaders = new ArrayList<>();

    public HeaderInterceptor addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HeaderInterceptor addHeaderDynamic(DynamicHeader header) {
        dynamicHeaders.add(header);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (DynamicHeader dynamicHeader : dynamicHeaders) {
            Pair<String, String> header = dynamicHeader.get();
            if (header != null && header.first != null && header.second != null) {
                builder.header(header.first, header.second);
            }
        }
        return chain.proceed(builder.build());
    }
}
