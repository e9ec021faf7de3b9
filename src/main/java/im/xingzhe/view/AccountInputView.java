/*
 * Wraps a single-line EditText in a horizontal row and sets it up once, from the AccountInputView
 * styleable attributes: hint, input type, an optional maximum length and text size. Callers read
 * and write the field as a plain string or reach the EditText directly, and focus requests on the
 * row are passed on to the field.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.xingzhe.R;

/**
 * An input row of the sign-in and binding screens (account, phone, code, password): one text
 * field, read and written as a string.
 */
public class AccountInputView extends LinearLayout {

    private final EditText editText;

    public AccountInputView(Context context) {
        this(context, null);
    }

    public AccountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the horizontal space left in the row.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // iconBg is declared with the others but this row has no icon to draw it on
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountInputView);
        editText.setHint(a.getString(R.styleable.AccountInputView_textHint));
        // When the attribute is absent, the field keeps its current input type.
        editText.setInputType(a.getInt(R.styleable.AccountInputView_android_inputType, editText.getInputType()));
        int maxLength = a.getInt(R.styleable.AccountInputView_max_length, 0);
        // A max_length of 0 or less, or none at all, adds no length filter; for example, 11 caps
        // the entry at 11 characters.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The dimension comes back in pixels, hence COMPLEX_UNIT_PX; the current size is the
        // fallback, so an absent attribute changes nothing.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AccountInputView_textSize, editText.getTextSize()));
        // Every read from the array has to come before this call.
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text; a null text skips this.
        if (text != null) {
            editText.setSelection(editText.length());
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
