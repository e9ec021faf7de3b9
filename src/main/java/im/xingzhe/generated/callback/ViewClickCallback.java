/*
 * Turns a view click into a call on a shared listener, passing the fixed integer source id given
 * at construction, so one listener can tell which of several views was clicked.
 */
package im.xingzhe.generated.callback;

import android.view.View;

@SuppressWarnings("all")
public final class ViewClickCallback implements android.view.View.OnClickListener {
    final ClickCallbackListener listener;
    final int sourceId;

    public ViewClickCallback(ClickCallbackListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View view) {
        this.listener._internalCallbackOnClick(this.sourceId, view);
    }

    public interface ClickCallbackListener {
        public void _internalCallbackOnClick(int sourceId, android.view.View view);
    }
}
