// Stand-in for the Huawei HMS core and account kit: a signed-in Huawei account.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private String authorizationCode;
    private int accountFlag;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public int getAccountFlag() {
        return accountFlag;
    }
}
