/*
 * Stores cookies from responses and returns cookies for requests, keyed by URL.
 */
package im.xingzhe.net.core;

import java.util.List;

public interface ApiCookieProvider {

    void saveFromResponse(String url, List<ApiCookie> cookies);
    List<ApiCookie> loadForRequest(String url);

}
