// Stand-in for the Huawei HMS core and account kit: the sign-in service. HMS Core is not on this device, so silent sign-in fails with the
// HMS-missing status and the sign-in intent opens nothing that answers.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    /** The status of a call made without HMS Core. */
    public static final int HMS_MISSING = 907135000;

    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(HMS_MISSING, "HMS Core is not installed"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn");
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
