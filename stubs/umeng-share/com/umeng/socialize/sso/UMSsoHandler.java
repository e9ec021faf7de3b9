// Stand-in for the Umeng share SDK (old form): the single-sign-on of one platform.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
