/*
 * A dialog-capable view that is told whether login succeeded or was cancelled.
 */
package app.contract;

import dialog.DialogView;

public interface LoginView extends DialogView {
    void onLoginResult(boolean result);
    void onCancelLogin();
}
