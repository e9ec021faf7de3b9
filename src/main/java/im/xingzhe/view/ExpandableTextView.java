package im.xingzhe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first MAX_COLLAPSED_LINES lines, ended with an ellipsis, until it is
 * tapped; a tap shows it whole, the next tap folds it again (the recommended route's summary).
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 8;

    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(MAX_COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
