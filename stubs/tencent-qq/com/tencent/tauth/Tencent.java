// Stand-in for the Tencent QQ open SDK: sign-in goes through the QQ app, which is not installed here, so each sign-in is answered with an error on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** The code of a call that needs the missing QQ app. */
    public static final int ERROR_QQ_NOT_INSTALLED = -4;

    private static boolean permissionGranted;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        refuse(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    static void refuse(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
