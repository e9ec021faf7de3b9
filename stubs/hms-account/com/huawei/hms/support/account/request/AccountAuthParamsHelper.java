// Stand-in for the Huawei HMS core and account kit: builds what a sign-in asks for.
package com.huawei.hms.support.account.request;

import java.util.HashSet;
import java.util.Set;

public class AccountAuthParamsHelper {
    private final Set<String> scopes = new HashSet<>();

    public AccountAuthParamsHelper(AccountAuthParams params) {
        if (params != null) scopes.addAll(params.scopes);
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        scopes.add("authorizationCode");
        return this;
    }

    public AccountAuthParamsHelper setMobileNumber() {
        scopes.add("mobileNumber");
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes);
    }
}
