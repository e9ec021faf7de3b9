// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the answer of a native method to JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable error);
}
