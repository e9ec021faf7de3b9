/*
 * Builds a horizontal bar of equal-width tabs. Each tab is a TabItem inflated from a layout that
 * holds a title, a numeric badge, a text badge and a red dot. Tabs are added in order, and each
 * tab stores its insertion index as its tag; a click passes that tag to selectTab, which updates
 * the selected states and notifies the one TabSelectedListener. The lastPosition field decides
 * whether a call is a new selection or a reselection. Per-index methods look up the child at that
 * position and do nothing when none exists.
 */
package im.xingzhe.mvp.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import im.xingzhe.R;

public class BottomNavigationBar extends LinearLayout {
    private static final String TAG = "BottomNavigationBar";
    private TabSelectedListener listener;
    /**
     * -1 means nothing is selected yet. selectTab overwrites this with every index it gets, unless
     * no tab exists at that index.
     */
    private int lastPosition = -1;
    /**
     * This is a color resource id, and 0 means unset. It is read only in addTabInner, so it
     * affects only tabs added after it is set.
     */
    int tabTextColor = 0;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor calls the four-argument LinearLayout constructor, which exists only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Bottom gravity lines the tabs up along the bottom edge when their heights differ.
        setGravity(Gravity.BOTTOM);
    }

    /**
     * The new tab is appended: with two tabs already present, it gets position 2 and tag 2.
     */
    public void addTab(@DrawableRes int icon, @StringRes int title) {
        Log.d(TAG, "addTab: " + getChildCount());
        final Drawable iconDrawable = ContextCompat.getDrawable(getContext(), icon);
        addTabInner(getChildCount(), iconDrawable, title);
    }

    /**
     * The index is both the view position and the click tag. The tag is fixed at creation, while
     * view positions can shift if tabs are inserted before it.
     */
    protected TabItem addTabInner(int index, Drawable icon, @StringRes int title) {
        final TabItem tabItem = new TabItem(getContext());
        tabItem.setIcon(icon);
        tabItem.setTag(index);
        tabItem.setTitle(title);
        if (tabTextColor != 0) {
            tabItem.setTextTintList(ContextCompat.getColorStateList(getContext(),  tabTextColor));
        }
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was boxed as an Integer in addTabInner; the cast unboxes it back to the
                // index.
                final int index = (int)v.getTag();
                selectTab(index);
            }
        });

        // A zero width with weight 1 splits the bar's width equally, so three tabs each take a
        // third.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.BOTTOM;
        addView(tabItem, index, params);

        return tabItem;
    }

    protected TabItem getTabItemForPosition(int position) {
        // getChildAt returns null for positions out of range, and every per-index method relies on
        // that null check.
        return (TabItem) getChildAt(position);
    }

    public void hideBadgeView(int index) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.hideBadgeView();
        }
    }

    public void hideRedDot(int index) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.hideRedDot();
        }
    }

    public void hideTextBadgeView(int index) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.hideTextBadgeView();
        }
    }

    /**
     * Trace from lastPosition -1: selectTab(2) selects tab 2 and calls onTabSelected(2). Calling
     * selectTab(2) again only calls onTabReSelected(2). Then selectTab(0) selects tab 0, deselects
     * tab 2 and calls onTabSelected(0).
     */
    public void selectTab(int index) {
        if (index >= 0 && lastPosition != index) {
            final TabItem selected = getTabItemForPosition(index);
            // Returning here skips the assignment at the end, so lastPosition keeps the previous
            // selection when no tab exists at the index.
            if (selected == null) return;
            // The new tab is selected before the old one is cleared, and the listener runs only
            // after both changes.
            selected.setSelected(true);

            if (lastPosition >= 0) {
                final TabItem lastSelected = getTabItemForPosition(lastPosition);
                if (lastSelected != null) {
                    lastSelected.setSelected(false);
                }
            }

            if (listener != null) {
                listener.onTabSelected(index);
            }
        } else if (index >= 0 && lastPosition == index){
            if (listener != null) {
                listener.onTabReSelected(index);
            }
        }
        // This runs for negative indexes as well, storing them as the current position.
        lastPosition = index;
    }

    public void setIcon(int index, @DrawableRes int icon) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.setIcon(icon);
        }
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Tabs that already exist keep their current text color.
     */
    public void setTabTextColor(@ColorRes int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTitle(int index, @StringRes int title) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.setTitle(title);
        }
    }

    /**
     * The number is shown as decimal text, and the red dot is hidden. A text badge that is showing
     * is left as it is.
     */
    public void showBadgeView(int index, int number) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.showBadgeView(number);
        }
    }

    public void showRedDot(int index) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.showRedDot();
        }
    }

    public void showTextBadgeView(int index, String text) {
        final TabItem tabItem = getTabItemForPosition(index);
        if (tabItem != null) {
            tabItem.showTextBadgeView(text);
        }
    }

    /**
     * The icon is the title TextView's top compound drawable, so the icon and the title live in
     * one view. Its private methods are still callable from the enclosing bar.
     */
    class TabItem extends FrameLayout {
        private TextView titleView;
        private TextView badgeView;
        private View redDotView;
        private TextView textBadgeView;

        public TabItem(Context context) {
            this(context, null);
        }

        public TabItem(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public TabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        private void hideRedDot() {
            redDotView.setVisibility(GONE);
        }

        private void init() {
            // Inflating with this as the root attaches the layout's views directly to the tab. The
            // four lookups below depend on those ids existing in item_tab.
            LayoutInflater.from(getContext()).inflate(R.layout.item_tab, this);
            titleView = (TextView) findViewById(R.id.tv_tab_title);
            badgeView = (TextView) findViewById(R.id.tv_tab_badge);
            textBadgeView = (TextView) findViewById(R.id.tv_text_tab_badge);
            redDotView = findViewById(R.id.tv_tab_red_dot);
        }

        private void hideBadgeView() {
            badgeView.setText(null);
            badgeView.setVisibility(GONE);
        }

        public void setIcon(Drawable icon) {
            if (titleView != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }

        /**
         * Zeros for the other three sides leave those drawable slots empty.
         */
        private void setIcon(@DrawableRes int icon) {
            if (titleView != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
        }

        public void setIconTintList(ColorStateList tint) {
            Drawable[] compoundDrawables = titleView != null ?
                    titleView.getCompoundDrawables() : null;
            if (compoundDrawables == null) return;
            // Slot 1 is the top drawable, which is where both setIcon methods put the icon. With
            // no icon set, nothing is tinted.
            Drawable drawable = compoundDrawables[1];
            if (drawable != null) {
                // The drawable is wrapped so tinting works through the compat API, and the wrapped
                // result is set back as the top drawable.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(drawable, tint);
                titleView.setCompoundDrawables(null, drawable, null, null);
            }
        }

        public void setTextTintList(ColorStateList textTint) {
            if (titleView != null) {
                titleView.setTextColor(textTint);
            }
        }

        private void setTitle(@StringRes int title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        private void showBadgeView(int number) {
            redDotView.setVisibility(GONE);
            badgeView.setText(String.valueOf(number));
            badgeView.setVisibility(VISIBLE);
        }

        /**
         * The numeric badge is cleared and hidden, while the text badge is untouched.
         */
        private void showRedDot() {
            redDotView.setVisibility(VISIBLE);
            badgeView.setText(null);
            badgeView.setVisibility(GONE);
        }

        /**
         * This is the only badge that hides both other indicators before it shows.
         */
        private void showTextBadgeView(String text) {
            redDotView.setVisibility(GONE);
            badgeView.setVisibility(GONE);
            textBadgeView.setText(text);
            textBadgeView.setVisibility(VISIBLE);
        }

        private void hideTextBadgeView() {
            textBadgeView.setText(null);
            textBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * onTabSelected fires when the selection moves to a different tab. onTabReSelected fires when
     * the current tab is selected again.
     */
    public interface TabSelectedListener {

        void onTabSelected(int index);

        void onTabReSelected(int index);

    }
}
