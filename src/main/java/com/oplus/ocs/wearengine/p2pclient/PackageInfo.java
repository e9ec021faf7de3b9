package com.oplus.ocs.wearengine.p2pclient;

import com.oplus.ocs.wearengine.common.Result;

import org.jetbrains.annotations.NotNull;

/**
 * information of the companion APP
 */
public interface PackageInfo extends Result {
    /**
     * return companion APP's versionCode.
     * @return versionCode
     */
    int getVersionCode();

    /**
     * return companion APP's versionName.
     * @return versionName
     */
    @NotNull
    String getVersionName();

}
