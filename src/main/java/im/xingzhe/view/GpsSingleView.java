/*
 * Shows a GPS tag icon next to a five-level signal icon. The signal level is picked from a
 * location accuracy value. While searching, the signal icon is replaced by a frame animation.
 * switchGpsTheme fills the icon ids for the chosen theme and redraws both icons. Until it runs,
 * the icon ids stay 0. The last level is kept, so the matching icon can be shown again after a
 * search ends or a theme switch.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.xingzhe.R;
import im.xingzhe.view.theme.ITheme;

public class GpsSingleView extends LinearLayout {

    private ImageView tvGpsTag;
    private ImageView ivSingleImage;

    /**
     * Index into gpsNormalDrawableArray, from 0 to 4. It is kept while searching so the same level
     * can be shown again afterwards.
     */
    private int curSingleIndex;
    private boolean isCurNightMode;
    private boolean isCurSearching;

    private int[] gpsNormalDrawableArray = new int[5]; // gps信号强度图标，共五级
    private int curSearchGpsAnim = 0; // 正在搜索信号的图标
    private int curGpsImg = 0;  // gps标签图标
    /**
     * Holds the running animation so it can be stopped. It is null when not searching.
     */
    private AnimationDrawable gpsAnim; // 正在搜索信号的动画

    public GpsSingleView(Context context) {
        this(context, null);
    }

    public GpsSingleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GpsSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A smaller accuracy value gives more bars. For example, 20 gives 3 and 80 gives 1. Zero,
     * negative values, values above 100 and NaN all give 0, because every comparison with NaN is
     * false.
     */
    private int getSingleIndex(float accuracy) {
        if (accuracy > 0 && accuracy <= 15) {
            return 4;
        } else if (accuracy > 15 && accuracy <= 32) {
            return 3;
        } else if (accuracy > 32 && accuracy <= 50) {
            return 2;
        } else if (accuracy > 50 && accuracy <= 100) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Theme type 2 uses the pro icon set for the levels, the animation and the tag. Every other
     * type uses the normal set, with the tag picked by darkStyle.
     */
    private void initGpsTheme(ITheme theme) {
        if (theme.getType() == 2) {
            gpsNormalDrawableArray[0] = R.drawable.ic_pro_v1_gps_0;
            gpsNormalDrawableArray[1] = R.drawable.ic_pro_v1_gps_1;
            gpsNormalDrawableArray[2] = R.drawable.ic_pro_v1_gps_2;
            gpsNormalDrawableArray[3] = R.drawable.ic_pro_v1_gps_3;
            gpsNormalDrawableArray[4] = R.drawable.ic_pro_v1_gps_4;
            curSearchGpsAnim = R.drawable.gps_search_pro_v1_animation;
            curGpsImg = R.drawable.ic_pro_v1_gps;
        } else {
            gpsNormalDrawableArray[0] = R.drawable.gps_0;
            gpsNormalDrawableArray[1] = R.drawable.gps_1;
            gpsNormalDrawableArray[2] = R.drawable.gps_2;
            gpsNormalDrawableArray[3] = R.drawable.gps_3;
            gpsNormalDrawableArray[4] = R.drawable.gps_4;
            curSearchGpsAnim = R.drawable.gps_search_normal_animation;
            curGpsImg = (theme.darkStyle()) ? R.drawable.ic_gps_single_tag_n : R.drawable.ic_gps_single_tag;
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gps_single_layout, this);
        tvGpsTag = (ImageView) findViewById(R.id.tvGpsTag);
        ivSingleImage = (ImageView) findViewById(R.id.ivSingleImage);
        getResources().getStringArray(R.array.heartrate_sections_titles);
    }

    /**
     * Stops any animation, then shows the theme's tag and level 0 and clears the search flag.
     */
    public void resetGpsState() {
        if (gpsAnim != null) {
            gpsAnim.stop();
            gpsAnim = null;
        }
        tvGpsTag.setImageResource(curGpsImg);
        ivSingleImage.setImageResource(gpsNormalDrawableArray[0]);
        isCurSearching = false;
        curSingleIndex = 0;
    }

    /**
     * Acts only when the value changes, so repeated calls with the same value neither restart nor
     * stop the animation. When a search starts, the resource set for searching must be an
     * animation-list drawable for the cast to AnimationDrawable to succeed.
     */
    public void setGpsSearch(boolean isSearch) {
        if (isSearch != isCurSearching) {
            isCurSearching = isSearch;
            if (!isSearch) {
                if (gpsAnim != null) {
                    gpsAnim.stop();
                    gpsAnim = null;
                }
                ivSingleImage.setImageResource(gpsNormalDrawableArray[curSingleIndex]);
            } else {
                ivSingleImage.setImageResource(curSearchGpsAnim);
                gpsAnim = (AnimationDrawable) ivSingleImage.getDrawable();
                if (gpsAnim != null) {
                    gpsAnim.start();
                }
            }
        }
    }

    /**
     * Stores the level so setGpsSearch(false) and the theme switches can show it again.
     */
    public void setGpsState(float accuracy) {
        int index = getSingleIndex(accuracy);
        curSingleIndex = index;
        ivSingleImage.setImageResource(gpsNormalDrawableArray[index]);
    }

    public void switchGpsTheme(ITheme theme) {
        initGpsTheme(theme);
        tvGpsTag.setImageResource(curGpsImg);
        isCurNightMode = theme.getType() != 2 && theme.darkStyle();
        // Toggling off and back on is needed because setGpsSearch ignores an unchanged value. The
        // toggle restarts the animation with the new theme's drawable.
        if (isCurSearching) {
            setGpsSearch(false);
            setGpsSearch(true);
        } else {
            ivSingleImage.setImageResource(gpsNormalDrawableArray[curSingleIndex]);
        }
    }

    /**
     * Always uses the normal-set tag icons, whatever the current theme type. The level icons keep
     * the set last loaded by switchGpsTheme.
     */
    public void switchNightMode(boolean isNightMode) {
        isCurNightMode = isNightMode;
        tvGpsTag.setImageResource(isNightMode ? R.drawable.ic_gps_single_tag_n : R.drawable.ic_gps_single_tag);
        if (isCurSearching) {
            setGpsSearch(false);
            setGpsSearch(true);
        } else {
            ivSingleImage.setImageResource(gpsNormalDrawableArray[curSingleIndex]);
        }
    }

}
