// Stand-in for the Tencent QQ open SDK: sign-in goes through the QQ app, which is not installed here; receives the answer of a call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
