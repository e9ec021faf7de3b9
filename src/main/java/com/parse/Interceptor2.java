package com.parse;

import app.http.HttpRequest;
import app.http.HttpResponse;

import java.io.IOException;

interface Interceptor2 {
    /**
     * Handles a request through the given chain and returns the response, typically by
     * calling Chain.proceed(HttpRequest).
     */
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        HttpRequest getRequest();

        /**
         * The request passed on may differ from getRequest, which lets an interceptor replace it
         * before later steps see it.
         */
        HttpResponse proceed(HttpRequest request) throws IOException;
    }
}
