// Stand-in for the Umeng share SDK (old form): the configuration of the social service; no single-sign-on
// handler is set up here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
