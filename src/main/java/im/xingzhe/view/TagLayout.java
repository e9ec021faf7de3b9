/*
 * Builds tag chips inside a GridLayout. Each addTag inflates the chosen item layout, finds its
 * text view and applies the current text color, background and size before adding it. The style
 * setters only store resource ids, so they affect tags added after the call, not ones already
 * shown.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.gridlayout.widget.GridLayout;

import im.xingzhe.R;

public class TagLayout extends GridLayout {

    /**
     * Zero is the marker for keeping the text size set by the item layout.
     */
    public static final int DEFAULT_TEXT_SIZE = 0;

    @LayoutRes
    private int mTagLayoutRes = R.layout.item_tag;

    @ColorRes
    private int mTextColor;

    @DrawableRes
    private int mTagBackground;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the blue rounded style, the same one blueRoundedRectStyle sets.
        setTagStyle(R.color.sl_club_tag, R.drawable.sl_club_tag_bg);
    }

    /**
     * 布局
     * @param tagLayout
     */
    public void setLayoutResource(@LayoutRes int tagLayout) {
        mTagLayoutRes = tagLayout;
    }

    public void setTagStyle(@ColorRes int textColor, @DrawableRes int tagBg) {
        mTextColor = textColor;
        mTagBackground = tagBg;
    }

    public void redRectStyle() {
        setTagStyle(R.color.sl_club_tag_red, R.drawable.sl_club_small_tag_red_bg);
    }

    /**
     * 蓝色小矩形
     */
    public void blueRectStyle() {
        setTagStyle(R.color.sl_club_tag, R.drawable.sl_club_small_tag_bg);
    }

    /**
     * 蓝色小圆角矩形
     */
    public void blueRoundedRectStyle() {
        setTagStyle(R.color.sl_club_tag, R.drawable.sl_club_tag_bg);
    }

    public View addTag(String textTag, boolean selected) {
        return addTag(textTag, selected, DEFAULT_TEXT_SIZE);
    }

    /**
     * Returns the inner text view, not the inflated item, and the item layout must contain a view
     * with id tv_tag. textSize is in dp: 12 sets 12 dp, while 0 keeps the size from the layout.
     */
    public View addTag(String textTag, boolean selected, int textSize) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tagLayout = inflater.inflate(mTagLayoutRes, this, false);
        TextView tagText = tagLayout.findViewById(R.id.tv_tag);
        tagText.setText(textTag);

        // A zero color id skips coloring. Loading the color as a state list lets the text color
        // follow the selected state set below.
        if (mTextColor != 0) {
            ColorStateList stateList = getResources().getColorStateList(mTextColor);
            if (stateList != null) {
                tagText.setTextColor(stateList);
            } else {
                tagText.setTextColor(getResources().getColor(mTextColor));
            }
        }

        if (mTagBackground != 0) {
            tagText.setBackgroundResource(mTagBackground);
        }

        if (textSize != DEFAULT_TEXT_SIZE) {
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        tagText.setSelected(selected);
        addView(tagLayout);
        return tagText;
    }
}
