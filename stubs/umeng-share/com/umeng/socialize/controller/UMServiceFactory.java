// Stand-in for the Umeng share SDK (old form): gives the social service.
package com.umeng.socialize.controller;

import com.umeng.analytics.social.UMSocialService;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
