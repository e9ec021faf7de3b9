package im.xingzhe.net.core;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * An http api request
 *
 */
public interface ApiRequest {

    /**
     * One of bodyAsFile, bodyAsString or multiPartBody carries the body. Request leaves the other
     * two null.
     */
    File bodyAsFile();

    String bodyAsString();

    Map<String, String> headers();

    /**
     * @return media type
     */
    String mediaType();

    /**
     * @return get/post etc
     */
    String method();

    RequestBody multiPartBody();

    Map<String, String> queryParams();

    /**
     * @return url
     */
    String url();
}
