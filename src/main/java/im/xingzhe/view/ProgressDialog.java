/*
 * A message dialog built from the progress_dialog layout; neither a touch outside nor the back key
 * dismisses it, so the caller must close it.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;

public class ProgressDialog extends Dialog {

    @InjectView(R.id.id_message)
    TextView messageView;

    private Context context;

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.progress_dialog);
        // Injection must follow setContentView so that messageView can be found; the setMessage
        // methods then return the dialog for chaining.
        ButterKnife.inject(this);
        this.setCanceledOnTouchOutside(false);
    }

    public ProgressDialog(Context context, @StyleRes int theme) {
        super(context, theme);
        setContentView(R.layout.progress_dialog);
        ButterKnife.inject(this);
        this.setCanceledOnTouchOutside(false);
    }

    public ProgressDialog setMessage(@StringRes int msgRes) {
        messageView.setText(msgRes);
        return this;
    }

    public ProgressDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * 返回键不关闭对话框
     */
    @Override
    public void onBackPressed() {
    }
}
