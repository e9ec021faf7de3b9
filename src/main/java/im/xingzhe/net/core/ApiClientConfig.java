/*
 * Holds the settings used to set up the HTTP client: timeouts, cookie provider, cache location and
 * size, debug flag, default headers, base URL, media type and interceptors. Values are gathered on
 * the nested Builder and copied into a config by build(), and newBuilder() starts a builder from
 * an existing config. Apart from setInterceptors, a config has no setters after construction.
 */
package im.xingzhe.net.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

public class ApiClientConfig {

    /**
     * Stored in milliseconds by Builder.readTimeout; stays 0 when never set.
     */
    private long readTimeout;

    private long connectTimeout;

    private ApiCookieProvider cookieProvider;

    private String cacheDir;

    private long cacheSize;

    private boolean debuggable;

    private Map<String, String> headers;

    private String baseUrl;

    private String mediaType;

    private ArrayList<Interceptor> interceptors = new ArrayList<>();

    private ApiClientConfig() {
    }

    /**
     * Takes the builder's header map and interceptor list by reference, not as copies, so headers
     * or interceptors added to the same builder after build() also appear in this config.
     */
    private ApiClientConfig(Builder builder) {

        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.cookieProvider = builder.cookieProvider;
        this.cacheDir = builder.cacheDir;
        this.cacheSize = builder.cacheSize;
        this.debuggable = builder.debuggable;
        this.headers = builder.headers;
        this.baseUrl = builder.baseUrl;
        this.mediaType = builder.mediaType;
        this.interceptors = builder.interceptors;
    }

    public String baseUrl(){return baseUrl;}

    public String cacheDir() {
        return cacheDir;
    }

    public long cacheSize(){return cacheSize;}

    public long connectTimeout(){return connectTimeout;}

    public ApiCookieProvider cookieProvider() {
        return cookieProvider;
    }

    public boolean debuggable(){return debuggable;}

    public ArrayList<Interceptor> getInterceptors(){ return interceptors;}


    public Map<String, String> headers(){return  headers;}

    public String mediaType(){
        return mediaType;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public long readTimeout() {
        return readTimeout;
    }

    /**
     * Replaces the list wholesale; the list held before is no longer referenced by this config.
     */
    public void setInterceptors(ArrayList<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public static class Builder {

        private long readTimeout;

        private long connectTimeout;

        private ApiCookieProvider cookieProvider;

        private String cacheDir;
        private long cacheSize;

        private boolean debuggable;

        private Map<String, String> headers = new HashMap<>();

        private String baseUrl;

        private String mediaType;

        private ArrayList<Interceptor> interceptors = new ArrayList<>();

        public Builder() {
        }

        /**
         * Starts from an existing config by copying its timeouts, cookie provider, cache settings,
         * debug flag, base URL and media type.
         */
        private Builder(ApiClientConfig config) {

            this.readTimeout = config.readTimeout;
            this.connectTimeout = config.connectTimeout;
            this.cookieProvider = config.cookieProvider;
            this.cacheDir = config.cacheDir;
            this.cacheSize = config.cacheSize;
            this.debuggable = config.debuggable;
            this.baseUrl = config.baseUrl;
            this.mediaType = config.mediaType;
        }

        //访问服务器资源读取超时时间
        public Builder readTimeout(long timeout, TimeUnit timeUnit) {
            // Converts to milliseconds, so readTimeout(30, TimeUnit.SECONDS) stores 30000.
            readTimeout = timeUnit.toMillis(timeout);
            return this;
        }

        //连接超时时间
        public Builder connectTimeout(long timeout, TimeUnit timeUnit) {
            // Same conversion as readTimeout: connectTimeout(2, TimeUnit.MINUTES) stores 120000.
            connectTimeout = timeUnit.toMillis(timeout);
            return this;
        }

        //cookie
        public Builder cookieProvider(ApiCookieProvider cookieProvider) {
            this.cookieProvider = cookieProvider;
            return this;
        }

        //缓存设置
        public Builder cache(String cacheDir, long cacheSize) {
            // Directory and size are set together; leaving the cache unset keeps cacheDir null and
            // cacheSize 0.
            this.cacheDir = cacheDir;
            this.cacheSize = cacheSize;
            return this;
        }

        //是否调式网络
        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder header(String key, String value) {
            // HashMap put: a repeated key replaces the earlier value instead of adding a second
            // header.
            headers.put(key, value);
            return this;
        }

        public Builder baseUrl(String baseUrl){
            this.baseUrl = baseUrl;
            return this;
        }
        public Builder mediaType(String mediaType){
            this.mediaType = mediaType;
            return this;
        }
        public Builder addInterceptor(final Interceptor interceptor){
            // Interceptors are kept in the order added, and the same instance may be added more
            // than once.
            interceptors.add(interceptor);
            return this;
        }

        public ApiClientConfig build() {
            return new ApiClientConfig(this);
        }
    }
}
