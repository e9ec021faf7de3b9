package im.xingzhe.net.core;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Api client
 * All implementation need should specified REQ/RESP
 */
public interface ApiClient<REQ, RESP> {   
  
    /**
     * Invoke api client and gets an api response
     *
     * @param request the api request
     * @return api response
     * @throws IOException
     */
    RESP execute(REQ request) throws IOException;

    /**
     * @return underlying OkHttpClient 
     */
    OkHttpClient getOKHttpClient();
}
