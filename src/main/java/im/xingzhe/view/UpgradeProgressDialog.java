/*
 * Wraps an alert dialog that the user cannot close, showing an upgrade's percent progress with a
 * state line and a message. show, setProgress and dismiss all work on views inflated once in the
 * constructor.
 */
package im.xingzhe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.R;

public class UpgradeProgressDialog {

    private TextView mPercentView;
    private ProgressBar mProgressBar;
    private AlertDialog mMaterialDialog;
    private TextView mStateView;
    private TextView mMessageView;

    private Context mContext;

    public UpgradeProgressDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.upgrade_progress_bar, null);
        mProgressBar = content.findViewById(R.id.progress_bar);
        mPercentView = content.findViewById(R.id.percent);
        mStateView = content.findViewById(R.id.state);
        mStateView.setText("正在更新...");
        mMessageView = content.findViewById(R.id.message);

        mMaterialDialog = new BiciAlertDialogBuilder(mContext)
                .setView(content)
                .create();

        // Neither the back key nor a touch outside closes it; only dismiss does.
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setCancelable(false);
    }

    /**
     * Also resets the bar and the percent text to 0, so the next show starts from empty.
     */
    public void dismiss() {
        if (mMaterialDialog != null) {
            mMaterialDialog.cancel();
        }
        setProgress(0);
    }

    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mPercentView != null) {
            // Example: a progress of 42 shows as 42%.
            mPercentView.setText(progress + "%");
        }
    }

    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
        }
    }

    public void show(String msg) {
        mMessageView.setText(msg);
        show();
    }

    /**
     * Looks up a string resource and uses it as the message.
     */
    public void show(int res) {
        show(mContext.getString(res));
    }
}
