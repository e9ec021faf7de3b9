/*
 * Search field built from an editable box with an icon and a hint laid over it; a text listener
 * shows the icon and hint while the box is empty and hides them once it has text. Disabling blocks
 * input in two ways: the box's input type becomes none, and every touch is intercepted before it
 * reaches the children. Re-enabling restores the input type read at construction. closeSearch
 * hides the keyboard, clears the text and drops focus.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import im.xingzhe.R;
import im.xingzhe.util.text.TextFormatUtils;

public class NewSearchView extends FrameLayout {

    private ImageView mSearchIcon;

    private InterceptableEditText mSearchBox;

    private TextView mSearchHint;
    private LinearLayout hintLayout;
    /**
     * Input type from the layout, read once so setEnabled(true) can restore it after TYPE_NULL.
     */
    private int mSearchInputType;

    public NewSearchView(Context context) {
        super(context);
        initView();
    }

    public NewSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public NewSearchView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Every constructor runs this, so the children exist once the view is constructed.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_new_search, this);

        mSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);

        mSearchBox = (InterceptableEditText) findViewById(R.id.et_search_box);
        mSearchInputType = mSearchBox.getInputType();

        mSearchHint = (TextView) findViewById(R.id.tv_search_hint);
        hintLayout = (LinearLayout) findViewById(R.id.ct_hint);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Fires on every edit, including setText("") in closeSearch, so clearing the box
                // brings the hint back.
                if (TextFormatUtils.isEmptyOrNull(s)) {
                    showHint();
                } else {
                    hideHint();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 关闭搜索
     */
    public void closeSearch() {
        hideKeyboard();
        mSearchBox.setText("");
        mSearchBox.clearFocus();
    }

    public void setHint(@StringRes int hintResId) {
        mSearchHint.setText(hintResId);
    }

    public void setHint(CharSequence hintResId) {
        mSearchHint.setText(hintResId);
    }

    /**
     * 关闭搜索框的键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The hint is shown here whatever text the box holds.
        showHint();
    }

    public void hideHint() {
        mSearchIcon.setVisibility(View.GONE);
        mSearchHint.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the box is disabled this frame takes every touch, so neither the box nor the other
        // children receive it.
        return !mSearchBox.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focus is cleared first so a disabled box cannot keep it; only the box changes, not this
        // frame's own enabled flag.
        mSearchBox.clearFocus();
        mSearchBox.setFocusable(enabled);
        mSearchBox.setInputType(enabled ? mSearchInputType : InputType.TYPE_NULL);
        mSearchBox.setEnabled(enabled);
        if (!enabled) {
            showHint();
        }
    }

    public InterceptableEditText getSearchBox() {
        return mSearchBox;
    }


    /**
     * 返回输入框中的文字，为空时返回 null
     */
    public String getText() {
        CharSequence sequence = mSearchBox.getText();
        if (!TextFormatUtils.isEmptyOrNull(sequence)) {
            return sequence.toString();
        }
        return null;
    }

    public void showHint() {
        mSearchIcon.setVisibility(View.VISIBLE);
        mSearchHint.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出键盘
     */
    @SuppressWarnings("unused")
    private void showKeyboard() {
        // Does nothing unless the box is focusable, which setEnabled(false) turns off; otherwise
        // it hides the hint and asks the input method to show the keyboard for the box.
        if (mSearchBox.isFocusable()) {
            hideHint();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchBox, 1);
        }
    }
}
