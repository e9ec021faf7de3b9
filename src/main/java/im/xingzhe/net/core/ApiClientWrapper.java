package im.xingzhe.net.core;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Api client wrapper
 *
 *
 * @param <REQ> underlying request type
 * @param <RESP> underlying response type
 */
public abstract class ApiClientWrapper <REQ, RESP> implements ApiClient<ApiRequest, ApiResponse> {

    @Override
    public OkHttpClient getOKHttpClient() {
        return getApiClient().getOKHttpClient();
    }

    @Override
    public ApiResponse execute(ApiRequest request) throws IOException {
        REQ req = convert(request);
        RESP resp = getApiClient().execute(req);
        return convert(resp);
    }

    /**
     * Called on every execute and getOKHttpClient, so it should keep returning the same client.
     */
    protected abstract ApiClient<REQ, RESP> getApiClient();

    /**
     * Convert ApiRequest to XXXRequest
     *
     * @param request from public api
     * @return underlying request
     */
    protected abstract REQ convert(ApiRequest request);


    /**
     * Convert XXXResponse to ApiResponse
     *
     * @param response underlying response
     * @return api response
     */
    protected abstract ApiResponse convert(RESP response);
}
