/*
 * Receives a User for a regular login, and a keyed result map for a third-party login.
 */
package app.contract;

import im.xingzhe.model.database.User;

import java.util.HashMap;

import dialog.DialogView;

public interface LoginResultView extends DialogView {
    void onLoginResult(User user);
    void onLoginByThirdPartyResult(HashMap<String, Object> ret);
}
