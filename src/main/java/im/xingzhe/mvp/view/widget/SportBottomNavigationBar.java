package im.xingzhe.mvp.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.xingzhe.R;
import im.xingzhe.util.SportTypeResources;

/**
 * The main screen's bottom bar: the four tabs of BottomNavigationBar with the start-sport button
 * in their middle. The button shows the chosen sport type, whether a workout is running, and
 * whether SOS is on.
 */
public class SportBottomNavigationBar extends BottomNavigationBar {

    /** Tab position of the discovery page; selecting it again scrolls it to the top. */
    private static final int DISCOVERY_TAB = 1;

    private FrameLayout sportButton;
    private NavigationTabIconView sportIcon;
    private TextView sosView;
    /** Child index of the sport button; -1 until setupSportBtn. */
    private int sportButtonIndex = -1;
    private int sportType = -1;
    private int sportState;
    /** The icons given to addTab, by tab position. */
    private final List<Integer> tabIcons = new ArrayList<>();
    private boolean discoveryScrollToTop;

    private StartSportListener startSportListener;
    private OnDiscoveryScrollToTopListener discoveryScrollToTopListener;

    public SportBottomNavigationBar(Context context) {
        super(context);
    }

    public SportBottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportBottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the start-sport button between the tabs added so far (two on each side for four tabs).
     */
    public void setupSportBtn() {
        if (sportButton != null) return;
        Context context = getContext();
        int size = dp(48);
        sportButton = new FrameLayout(context);
        sportButton.setId(R.id.btn_start_sport);
        sportButton.setContentDescription(context.getString(R.string.start));
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        sportButton.setBackground(background);
        sportButton.setOnClickListener(v -> {
            if (startSportListener != null) {
                startSportListener.onStartSport();
            }
        });

        sportIcon = new NavigationTabIconView(context);
        int iconSize = dp(28);
        sportButton.addView(sportIcon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        sosView = new TextView(context);
        sosView.setText("SOS");
        sosView.setTextColor(Color.WHITE);
        sosView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        GradientDrawable sosBackground = new GradientDrawable();
        sosBackground.setCornerRadius(dp(6));
        sosBackground.setColor(Color.rgb(0xE5, 0x39, 0x35));
        sosView.setBackground(sosBackground);
        sosView.setPadding(dp(3), 0, dp(3), 0);
        sosView.setVisibility(GONE);
        sportButton.addView(sosView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = dp(8);
        params.rightMargin = dp(8);
        sportButtonIndex = getChildCount() / 2;
        addView(sportButton, sportButtonIndex, params);
        if (sportType >= 0) {
            sportIcon.setIcons(SportTypeResources.getSportSelectionWhiteIcon(sportType),
                    SportTypeResources.getSportSelectionWhiteIcon(sportType), false);
        }
        updateSportState(sportState);
    }

    @Override
    public void addTab(int icon, int title) {
        tabIcons.add(icon);
        super.addTab(icon, title);
    }

    /**
     * While the discovery page is scrolled down past a screen, its tab shows the back-to-top icon;
     * selecting the tab again then scrolls the page to the top.
     */
    public void setDiscoveryScrollToTop(boolean scrollToTop) {
        if (discoveryScrollToTop == scrollToTop || tabIcons.size() <= DISCOVERY_TAB) return;
        discoveryScrollToTop = scrollToTop;
        setIcon(DISCOVERY_TAB, scrollToTop ? R.drawable.tab_discovery_top : tabIcons.get(DISCOVERY_TAB));
    }

    /**
     * Tab positions skip the sport button, so position 2 is the tab after it.
     */
    @Override
    protected TabItem getTabItemForPosition(int position) {
        if (position < 0) return null;
        int child = sportButtonIndex >= 0 && position >= sportButtonIndex ? position + 1 : position;
        View view = getChildAt(child);
        return view instanceof TabItem ? (TabItem) view : null;
    }

    @Override
    public void setTabSelectedListener(final TabSelectedListener listener) {
        super.setTabSelectedListener(new TabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (listener != null) listener.onTabSelected(index);
            }

            @Override
            public void onTabReSelected(int index) {
                if (index == DISCOVERY_TAB && discoveryScrollToTopListener != null) {
                    discoveryScrollToTopListener.onScrollToTop();
                }
                if (listener != null) listener.onTabReSelected(index);
            }
        });
    }

    /**
     * Shows the icon of the chosen sport type on the start button.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
        if (sportIcon != null) {
            int icon = SportTypeResources.getSportSelectionWhiteIcon(sportType);
            sportIcon.setIcons(icon, icon, true);
        }
    }

    /**
     * 0: no workout; any other state: a workout is running or paused, which the button shows as
     * checked.
     */
    public void updateSportState(int state) {
        this.sportState = state;
        if (sportButton != null) {
            sportButton.setActivated(state != 0);
            sportIcon.setChecked(state != 0, true);
        }
    }

    public void openSos(boolean open) {
        if (sosView != null) {
            sosView.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /**
     * Keeps the tabs above the system navigation bar.
     */
    public void setSystemBottomInset(int inset) {
        int bottom = Math.max(0, inset);
        if (getPaddingBottom() != bottom) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
        }
    }

    /**
     * Follows a swipe between two tab pages: the tab being left fades out as the one being
     * reached fades in; progress 0 leaves every tab as it was.
     */
    public void onTabScrolled(int fromPosition, int toPosition, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        for (int i = 0; ; i++) {
            TabItem item = getTabItemForPosition(i);
            if (item == null) break;
            if (p == 0f) {
                item.setAlpha(1f);
            } else if (i == fromPosition) {
                item.setAlpha(1f - 0.4f * p);
            } else if (i == toPosition) {
                item.setAlpha(0.6f + 0.4f * p);
            }
        }
    }

    public void setStartSportListener(StartSportListener listener) {
        this.startSportListener = listener;
    }

    public void setOnDiscoveryScrollToTopListener(OnDiscoveryScrollToTopListener listener) {
        this.discoveryScrollToTopListener = listener;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface StartSportListener {
        void onStartSport();
    }

    public interface OnDiscoveryScrollToTopListener {
        void onScrollToTop();
    }
}
