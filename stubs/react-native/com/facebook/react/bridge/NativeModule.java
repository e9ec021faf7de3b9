// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; a native module that JavaScript calls by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
