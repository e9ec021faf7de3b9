/*
 * Builds one TextView for each title inside a single horizontal LinearLayout and paints the
 * strip's decorations in onDraw. notifyAllTabs rebuilds the children from titles and icons, and
 * each child's index equals its tab index. switchTabTextColor, scrollToChild and onDraw all look
 * tabs up by that index. Subclasses move the selection by setting currentPosition and
 * currentPositionOffset, then calling switchTabTextColor, scrollToChild and invalidate. Taps go
 * first to the subclass's onTabClick, then to the listener.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of text tabs with an indicator under the current tab, an underline
 * across the strip, optional dividers, red dots and icons. Subclasses fill titles, move
 * currentPosition / currentPositionOffset, and react to taps in onTabClick. The tabs sit in
 * tabsContainer, the only child.
 */
public abstract class BaseScrollTabStrip extends HorizontalScrollView {

    /**
     * 标签点击监听
     */
    public interface TabClickListener {
        void onTabClick(int index);
    }

    protected final LinearLayout tabsContainer;
    protected String[] titles;
    protected int[] icons;
    /**
     * Read by index in onDraw; a true entry draws a red dot on that tab, and entries beyond
     * tabCount are ignored.
     */
    protected boolean[] redDotIndex;
    protected int tabCount;
    protected int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next tab, used to slide the
     * indicator.
     */
    protected float currentPositionOffset;

    private TabClickListener tabClickListener;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int textColor = Color.GRAY;
    private int indicatorColor = Color.rgb(0xFF, 0x8A, 0x00);
    private int underlineColor = Color.LTGRAY;
    private int dividerColor = Color.LTGRAY;
    private int indicatorHeight;
    private int underlineHeight;
    private int scrollOffset;
    private int tabPadding;
    private int dotRadius;
    private boolean fillTabBlank;
    private boolean showDivider;
    private boolean textBold;
    /**
     * The last scroll position this strip asked for, so scrollToChild can skip repeat calls with
     * the same value.
     */
    private int lastScrollX = 0;

    public BaseScrollTabStrip(Context context) {
        this(context, null);
    }

    public BaseScrollTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollTabStrip(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public BaseScrollTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Stretching the container to the viewport lets weighted tabs share the full width when
        // they do not overflow.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator, underline, dividers and dots all
        // need it.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        scrollOffset = dp(52);
        tabPadding = dp(16);
        dotRadius = dp(3);

        // The dp defaults set above are the fallbacks, so they must be assigned before these
        // reads.
        TypedArray ty = context.obtainStyledAttributes(attrs, R2.StyleableRes.ScrollTabStrip, defStyleAttr, defStyleRes);
        textColor = ty.getColor(R2.StyleableRes.ScrollTabStrip_stbColor, textColor);
        dividerColor = ty.getColor(R2.StyleableRes.ScrollTabStrip_stbDividerColor, dividerColor);
        fillTabBlank = ty.getBoolean(R2.StyleableRes.ScrollTabStrip_stbFillTabBlank, true);
        indicatorColor = ty.getColor(R2.StyleableRes.ScrollTabStrip_stbIndicatorColor, indicatorColor);
        indicatorHeight = ty.getDimensionPixelSize(R2.StyleableRes.ScrollTabStrip_stbIndicatorHeight, indicatorHeight);
        scrollOffset = ty.getDimensionPixelSize(R2.StyleableRes.ScrollTabStrip_stbScrollOffset, scrollOffset);
        showDivider = ty.getBoolean(R2.StyleableRes.ScrollTabStrip_stbShowDivider, false);
        tabPadding = ty.getDimensionPixelSize(R2.StyleableRes.ScrollTabStrip_stbTabPadding, tabPadding);
        textBold = ty.getBoolean(R2.StyleableRes.ScrollTabStrip_stbTextBold, false);
        underlineColor = ty.getColor(R2.StyleableRes.ScrollTabStrip_stbUnderlineColor, underlineColor);
        underlineHeight = ty.getDimensionPixelSize(R2.StyleableRes.ScrollTabStrip_stbUnderlineHeight, underlineHeight);
        ty.recycle();

        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(float dp) {
        // The cast truncates instead of rounding, so 1.5px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called when the tab at index is tapped, before the TabClickListener.
     */
    protected abstract void onTabClick(int index);

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * One drawable resource a tab, shown before its title; 0 for none.
     */
    public void setIcons(int[] icons) {
        this.icons = icons;
        notifyAllTabs();
    }

    /**
     * Rebuilds the tabs from titles.
     */
    public void notifyAllTabs() {
        // Clearing first keeps a rebuild from stacking new tabs after the old ones. Null titles
        // leave an empty strip.
        tabsContainer.removeAllViews();
        tabCount = titles == null ? 0 : titles.length;
        for (int i = 0; i < tabCount; i++) {
            addTab(i, titles[i]);
        }
        // The old index of -1 matches no child and is skipped, so only the current tab is
        // recoloured. A stale currentPosition outside the new tabs is left alone.
        if (currentPosition >= 0 && currentPosition < tabCount) {
            switchTabTextColor(-1, currentPosition);
        }
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textColor);
        tab.setTypeface(null, textBold ? Typeface.BOLD : Typeface.NORMAL);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // An icon is set only where the array reaches this position and the entry is not 0, so a
        // short array leaves the later tabs plain.
        if (icons != null && position < icons.length && icons[position] != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
            tab.setCompoundDrawablePadding(dp(4));
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the tab is built, so a click reports the index the tab
                // had then.
                onTabClick(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        });
        // With fillTabBlank, zero width and weight 1 split the strip equally. Otherwise each tab
        // takes its text width, and the row can grow wider than the view and scroll.
        LinearLayout.LayoutParams params = fillTabBlank
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserting at position keeps the child index equal to the tab index.
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Gives the tab at oldIndex the normal colour and the one at newIndex the indicator colour.
     * An index outside the tabs is skipped.
     */
    protected void switchTabTextColor(int oldIndex, int newIndex) {
        View oldTab = tabsContainer.getChildAt(oldIndex);
        if (oldTab instanceof TextView) {
            ((TextView) oldTab).setTextColor(textColor);
        }
        View newTab = tabsContainer.getChildAt(newIndex);
        if (newTab instanceof TextView) {
            ((TextView) newTab).setTextColor(indicatorColor);
        }
    }

    /**
     * Scrolls so the tab at position, moved by offset pixels, sits scrollOffset from the left edge.
     */
    protected void scrollToChild(int position, int offset) {
        // Also covers a position past the last tab, where getChildAt returns null.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at offset 0 stays at scroll 0 instead of being pulled back by
        // scrollOffset. For a third tab with left 300 and scrollOffset 104px, the scroll becomes
        // 196.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skipping an unchanged value avoids calling scrollTo again on every page-scroll callback.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout previews and empty strips draw nothing beyond the base view.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // The indicator slides between the current tab and the next one by currentPositionOffset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && nextTab != null) {
                // This is linear interpolation: with an offset of 0.25, a current left of 0 and a
                // next left of 200, the indicator's left is 50.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        rectPaint.setColor(underlineColor);
        // The underline spans the container, which can be wider than the view, so it runs under
        // every tab as the row scrolls.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        if (showDivider) {
            dividerPaint.setColor(dividerColor);
            // Dividers go only between tabs, so there are tabCount - 1 of them. Each sits at a
            // tab's right edge and covers the middle half of the height.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, dividerPaint);
            }
        }

        if (redDotIndex != null) {
            rectPaint.setColor(Color.RED);
            // The loop stops at the shorter of redDotIndex and the tab count.
            for (int i = 0; i < redDotIndex.length && i < tabCount; i++) {
                if (redDotIndex[i]) {
                    View tab = tabsContainer.getChildAt(i);
                    // The dot is centred half a tab padding in from the tab's right edge, a
                    // quarter of the way down.
                    canvas.drawCircle(tab.getRight() - tabPadding / 2f, height / 4f, dotRadius, rectPaint);
                }
            }
        }
    }
}
