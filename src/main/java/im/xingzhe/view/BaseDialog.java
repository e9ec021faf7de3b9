/*
 * A base dialog that inflates the given layout under the app dialog theme and makes it the whole
 * content, exposing the inflated view in mView for subclasses.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import im.xingzhe.R;

public class BaseDialog extends Dialog{
    int layoutId;
    public View mView;
    public Context mContext;

    public BaseDialog(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, R.style.AppTheme_Dialog);
        mContext = context;
        this.layoutId = layoutId;
        initView();
    }
    private void initView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The layout is inflated with no parent, so its root's layout parameters are not applied,
        // and the window width and height set above govern the size.
        mView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(mView);
    }
}
