/*
 * Shows one sport value as large digits with a unit label, and scales them between a full size and
 * a smaller edit-state size. prepareView looks up the child views, bind fills in the unit and the
 * value, and update refreshes the value when an observable notifies. textSize and minTextSize are
 * the two ends used by onAnimate. adjustMargin moves the digit group and the unit label in step
 * with the current size. Both sizes and the base margins are kept in SavedState so they survive
 * view recreation.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.theme.ITheme;

import java.util.Observable;

public class DigitalSportItemView extends AbsSportItemView {
    private static final String TAG = "DigitalSportItemView";

    /**
     * Carries both text sizes and the two base margins. The Parcel constructor must read the
     * fields in the same order writeToParcel writes them: two floats, then two ints.
     */
    private static class SavedState extends BaseSavedState {

        private float textSize = 0;     // 未编辑状态大小
        private float minTextSize = 0;  // 编辑状态大小
        private int marginTop;
        private int marginBottom;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(textSize);
            out.writeFloat(minTextSize);
            out.writeInt(marginTop);
            out.writeInt(marginBottom);
        }

        private SavedState(Parcel in) {
            super(in);
            textSize = in.readFloat();
            minTextSize = in.readFloat();
            marginTop = in.readInt();
            marginBottom = in.readInt();
        }

        private SavedState(Parcelable superState, float textSize, float minTextSize, int marginTop, int marginBottom) {
            super(superState);
            this.textSize = textSize;
            this.minTextSize = minTextSize;
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Filled by prepareView; these stay null until it runs.
     */
    ViewGroup digitalGroup;
    TextView digitalTextView;
    TextView unitTextView;

    /**
     * Full-size digit size in pixels. Zero means not yet known, so onAttachedToWindow reads it
     * from the TextView.
     */
    private float textSize = 0;     // 未编辑状态大小
    private float minTextSize = 0;  // 编辑状态大小

    /**
     * Integer.MIN_VALUE means the base margin has not been captured yet. adjustMargin records the
     * layout's margin the first time and offsets from it afterwards, so repeated calls do not add
     * up.
     */
    private int marginTop = Integer.MIN_VALUE;
    private int marginBottom = Integer.MIN_VALUE;

    public DigitalSportItemView(Context context) {
        this(context, null);
    }

    public DigitalSportItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalSportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state is cast before super runs, so it must be the SavedState produced by
        // onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(state);
        textSize = ss.textSize;
        minTextSize = ss.minTextSize;
        marginTop = ss.marginTop;
        marginBottom = ss.marginBottom;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, textSize, minTextSize, marginTop, marginBottom);
    }

    @Override
    public void setEditState(boolean editable, boolean sportItemEditable) {
        // The edit background shows only when both flags are true; any other combination clears
        // the background.
        if (editable && sportItemEditable) {
            setBackground(mTheme.getDrawable("dashboard_sport_item_edit_bg"));
        } else {
            setBackground(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (digitalTextView != null && unitTextView != null) {
            // A size that is already known, from restored state or setTextSize, is applied again.
            // Otherwise the size comes from the inflated layout, and the edit size defaults to
            // half of it, for example 48px gives 24px.
            if (textSize > 0) {
                digitalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(textSize));
            } else {
                textSize = digitalTextView.getTextSize();
                if (minTextSize <= 0) {
                    // 初始化编辑状态字体
                    minTextSize = textSize / 2;
                }
            }
            adjustMargin(textSize);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void prepareView() {
        digitalGroup = findViewById(R.id.sport_item_group_digital);
        digitalTextView = findViewById(R.id.sport_item_digital);
        unitTextView = findViewById(R.id.sport_item_digital_unit);
    }

    protected String getUnit(ISportItem data) {
        if (data != null) {
            // The label is the tag string, with the unit in parentheses when unitId is non-zero.
            // For type 26 an estimate tag is added after a middle dot.
            ResItem resItem = AbsSportItemView.getResItem(data.getType());
            StringBuilder sb = new StringBuilder(getContext().getString(resItem.tagId));
            if (resItem.unitId != 0) {
                sb.append("(");
                sb.append(getContext().getString(resItem.unitId));
                sb.append(")");
            }
            int type = data.getType();
            if (type == 26) {
                sb.append("·");
                sb.append(getContext().getString(R.string.sport_tag_estimate));
            }
            return sb.toString();
        }
        return null;
    }

    private void initUnit(ISportItem sportData) {
        if (unitTextView != null) {
            unitTextView.setText(getUnit(sportData));
        }
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Does nothing when the size is unchanged. Otherwise it stores the size, seeds minTextSize the
     * first time, applies the pixel size and shifts the margins. It requests a layout only when
     * ViewerUtils.isInLayout reports the view is not already in a layout pass.
     */
    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            if (minTextSize <= 0) {
                // 初始化编辑状态字体
                minTextSize = textSize / 2;
            }
            digitalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            adjustMargin(textSize);

            if (!ViewerUtils.isInLayout(this)) {
                requestLayout();
            }
        }
    }

    @Override
    protected void onAnimate(float percent) {
        // Linear interpolation between the edit size and the full size. With minTextSize 30,
        // textSize 60 and percent 0.5, the size is 30 + 30 × 0.5 = 45px.
        float size = minTextSize + (textSize - minTextSize) * percent;
        digitalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        adjustMargin(size);
    }

    @Override
    public boolean bind(ISportItem sportData) {
        // The unit label is refreshed only when super.bind reports a change. The value text is set
        // on every call from mSportData, which the superclass holds.
        boolean res = super.bind(sportData);
        if (res) {
            initUnit(sportData);
        }
        digitalTextView.setText(mSportData.getValue());
        return res;
    }

    private void adjustMargin(float size) {
        if (digitalTextView != null) {
            // 根据字体大小调整数字和单位的间距
            int offset = Math.round(size * (-0.24f));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) digitalGroup.getLayoutParams();

            // 首次记录原始margin，之后都以它为基准
            if (marginBottom == Integer.MIN_VALUE) {
                marginBottom = lp.bottomMargin;
            }
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, marginBottom - offset / 2);

            LinearLayout.LayoutParams lpUnit = (LinearLayout.LayoutParams) unitTextView.getLayoutParams();
            if (marginTop == Integer.MIN_VALUE) {
                marginTop = lpUnit.topMargin;
            }
            lpUnit.setMargins(lpUnit.leftMargin, marginTop + offset, lpUnit.rightMargin, lpUnit.bottomMargin);

            // The layout params are changed in place either way. They are only set back on the
            // views outside a layout pass, which would otherwise trigger another layout request.
            if (!ViewerUtils.isInLayout(this)) {
                digitalGroup.setLayoutParams(lp);
                unitTextView.setLayoutParams(lpUnit);
            }

        }
    }

    @Override
    public void apply(ITheme theme) {
        super.apply(theme);
        // The fallback colors come from resources. With a theme, the digit color uses the fallback
        // as its default, while the unit color is read from the theme alone.
        int textColor = ResourcesCompat.getColor(getResources(), R.color.grey_333333, getContext().getTheme());
        int unitColor = ResourcesCompat.getColor(getResources(), R.color.md_grey_400, getContext().getTheme());
        if (theme != null) {
            // 文字颜色
            textColor = theme.getColor("sport_font_color", textColor);
            // 单位颜色
            unitColor = theme.getColor("sport_font_unit_color");
        }
        digitalTextView.setTextColor(textColor);
        unitTextView.setTextColor(unitColor);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The value is refreshed only while the view is shown, and only for a null argument or a
        // DisplayPoint.
        if (isShown() && (arg == null || arg instanceof DisplayPoint)) {
            digitalTextView.setText(mSportData.getValue());
        }
    }
}
