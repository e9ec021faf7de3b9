/*
 * Abstract chat row that gives share-style message rows a lazily created loading dialog and
 * redraws by notifying the list adapter. Show and dismiss requests are posted to this view's
 * message queue, so they run in posting order on the UI thread.
 */
package im.xingzhe.chat.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;

import im.xingzhe.R;
import im.xingzhe.view.LoadingDialog;

public abstract class ChatRowShareBase extends EaseChatRow {

    private LoadingDialog loadingDialog;

    public ChatRowShareBase(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    public void showLoading() {
        showLoadingDialog(context.getString(R.string.dialog_loading));
    }

    @Override
    protected void onUpdateView() {
        // Refreshes every row of the list, not only this one.
        adapter.notifyDataSetChanged();
    }

    public void showLoadingDialogRes(int stringId) {
        showLoadingDialog(context.getString(stringId));
    }

    public void showLoadingDialog(final String text) {
        if (loadingDialog == null) {
            // Built on the first show request and reused afterwards.
            loadingDialog = new LoadingDialog(context);
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the dialog are printed and swallowed, so a failed show cannot
                // crash the row.
                try {
                    loadingDialog.showLoading(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Dismiss may run before any show, when no dialog exists yet.
                if (loadingDialog != null) {
                    try {
                        loadingDialog.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
