/*
 * Pairs a response with a caller-supplied parameter map, built only through the nested Builder
 * since the constructors are private. build() yields a ResponseImpl backed by an okhttp3.Response,
 * and buildEmpty() yields an EmptyResponse that carries only the params.
 */
package im.xingzhe.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class AbsResponse implements Response {

    /**
     * The map comes straight from the Builder without a copy and getParams exposes it, so later
     * Builder appends or caller edits show up in every holder of it.
     */
    protected final Map<String, Object> params;

    @Override
    public Object getParam(String name){
        return params.get(name);
    }

    @Override
    public Map<String,Object> getParams(){
        return params;
    }


    private AbsResponse(Map<String, Object> params) {
        this.params = params;
    }

    public static class EmptyResponse extends AbsResponse {
        private EmptyResponse(Map<String, Object> params) {
            super(params);
        }

        /**
         * All three accessors throw IllegalAccessError, so only getParam and getParams are usable
         * on an empty response.
         */
        @Override
        public String getBodyString() throws IOException {
            throw new IllegalAccessError("method not implement !");
        }

        @Override
        public Request getRequest() {
            throw new IllegalAccessError("method not implement !");
        }

        @Override
        public okhttp3.Response getResponse() {
            throw new IllegalAccessError("method not implement !");
        }
    }

    public static class ResponseImpl extends AbsResponse {

        private final okhttp3.Response response;

        private ResponseImpl(okhttp3.Response response, Map<String, Object> params) {
            super(params);
            this.response = response;
        }

        @Override
        public String getBodyString() throws IOException {
            // Returns null when no okhttp3.Response was set or it has no body. Otherwise it reads
            // the body into a string, which OkHttp allows only once.
            String result = null;
            if(response !=null){
                ResponseBody body = response.body();
                if(body!=null) {
                    result = body.string();
                }
            }
            return result;
        }

        @Override
        public Request getRequest() {
            return response.request();
        }

        @Override
        public okhttp3.Response getResponse() {
            return response;
        }

    }

    public static class Builder {

        private okhttp3.Response response;

        private Map<String, Object> params;

        public Builder() {
            params = new HashMap<>();
        }

        public Builder(okhttp3.Response response) {
            this.response = response;
            params = new HashMap<>();
        }

        public Builder append(String name, Object param) {
            params.put(name, param);
            return this;
        }

        /**
         * Entries from the given map overwrite earlier ones with the same key.
         */
        public Builder appendAll(Map<String, Object> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * A Builder made with the no-argument constructor and no response() call builds a
         * ResponseImpl with a null response, whose getBodyString then returns null.
         */
        public Response build() {
            return new ResponseImpl(response, params);
        }

        public Response buildEmpty(){
            return new EmptyResponse(params);
        }

        public Builder response(okhttp3.Response response) {
            this.response = response;
            return this;
        }


    }

}
