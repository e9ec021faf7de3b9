package im.xingzhe.net.core;

/**
 * ApiRequest convert to underlying request
 *
 * @param <REQ> underlying request type
 */
public interface ApiRequestConvert<REQ> {

    /**
     * Receives the client config with every request. DefaultApiClient passes the config it was
     * built with.
     */
    REQ convert(ApiRequest req, ApiClientConfig config);
}
