/*
 * A dialog-capable view that receives an auth code request's boolean outcome together with an
 * integer count.
 */
package app.contract;

import dialog.DialogView;

public interface AuthCodeView extends DialogView {
    void onGetAuthCodeResult(boolean result, int count);
}
