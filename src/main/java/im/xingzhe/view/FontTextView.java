/*
 * Applies the digital typeface through a FontsManager callback and keeps whatever style the view
 * already has.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import im.xingzhe.manager.FontsManager;

/**
 * A text view for figures: shows its text in the app's digital font (FontsManager), once loaded.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skipped in the layout editor's preview, where isInEditMode is true, so the font manager
        // is never touched there.
        if (!isInEditMode()) {
            // The callback keeps the current style, such as bold or italic; a view with no
            // typeface yet gets style 0, which is normal.
            FontsManager.getInstance().applyFont(this, FontsManager.FONT_TYPE_DIGITAL,
                    (view, typeface) -> view.setTypeface(typeface, view.getTypeface() != null ? view.getTypeface().getStyle() : 0));
        }
    }
}
