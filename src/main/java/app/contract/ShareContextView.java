/*
 * Exposes a Context and the finish and setResult calls of its screen, along with a share-mode
 * check and a data-changed signal.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

public interface ShareContextView {

    Context getContext();

    void finish();

    void notifyDataChanged();

    boolean isShareMode();

    void setResult(int resultCode, Intent data);
}
