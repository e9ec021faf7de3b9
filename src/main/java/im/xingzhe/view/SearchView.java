/*
 * A search bar made of a text field, a search button and a wrapping container, inflated from
 * nav_search_view into this view. Any editor action on the field, such as the keyboard's action
 * key, goes to the OnEditDoneListener with the field as its argument. The button gets no listener
 * here; callers reach it through getSearchBtn.
 */
package im.xingzhe.view;

import android.content.Context;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;

/**
 * 搜索框
 */
public class SearchView extends LinearLayout{

    private static final int ACTION_DONE = 6;

    private EditText editText;
    private Button searchBtn;
    private LinearLayout container;

    private OnEditDoneListener editDoneListener;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as the root adds the layout's views as children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.nav_search_view, this);

        editText = (EditText) findViewById(R.id.editText);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        container = (LinearLayout) findViewById(R.id.container);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (editDoneListener != null) {
                    editDoneListener.onEditDone(v);
                }
                // actionId is not checked, so every action reports done; returning true marks the
                // action handled, even with no listener set.
                return true;
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSearchBtn() {
        return searchBtn;
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Redirects backgrounds to the inner container instead of this view.
        container.setBackgroundResource(resId);
    }

    public void setText(@StringRes int hintRes) {
        editText.setText(hintRes);
    }


    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextHint(@StringRes int hintRes) {
        editText.setHint(hintRes);
    }

    public void setTextHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        // Returns the field's current text, an empty string when nothing is entered.
        return editText.getText().toString();
    }

    public OnEditDoneListener getEditDoneListener() {
        return editDoneListener;
    }

    public void setEditDoneListener(OnEditDoneListener editDoneListener) {
        this.editDoneListener = editDoneListener;
    }

    public interface OnEditDoneListener {
        void onEditDone(View view);
    }

}
