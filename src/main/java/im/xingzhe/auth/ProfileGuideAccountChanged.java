/*
 * IOException with a fixed message saying the account was switched and the profile must be read
 * again.
 */
package im.xingzhe.auth;

import java.io.IOException;

public final class ProfileGuideAccountChanged extends IOException {
    public ProfileGuideAccountChanged() {
        super("账号已切换，请重新读取资料");
    }
}
