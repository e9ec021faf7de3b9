package im.xingzhe.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

/**
 * An HTTP response with the parameters that the request's caller attached to it (see
 * AbsResponse.Builder and NetOnSubscribe.Builder).
 */
public interface Response {

    Object getParam(String name);

    Map<String, Object> getParams();

    String getBodyString() throws IOException;

    Request getRequest();

    okhttp3.Response getResponse();
}
