// Stand-in for the Huawei HMS core and account kit: what a sign-in asks for.
package com.huawei.hms.support.account.request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(Collections.<String>emptySet());

    final Set<String> scopes;

    AccountAuthParams(Set<String> scopes) {
        this.scopes = new HashSet<>(scopes);
    }
}
