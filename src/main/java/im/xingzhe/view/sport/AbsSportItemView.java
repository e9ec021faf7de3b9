/*
 * Base for a dashboard tile that shows one sport data item and observes it for changes. bind
 * registers the view as an Observer of an ISportItem and unBind removes it, while subclasses
 * supply prepareView, setEditState, onAnimate and the Observer update. getResItem maps a numeric
 * data type to its tag, unit and icon resources. The view also keeps a layout weight and an
 * original rectangle, both saved and restored with the instance state, plus an original height
 * used to reset its layout params.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import im.xingzhe.R;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.theme.IStyleableView;
import im.xingzhe.view.theme.ITheme;

import java.util.Observer;

public abstract class AbsSportItemView extends FrameLayout implements Observer, IStyleableView {

    public static final int LAYOUT_WEIGHT_SUM = 6;

    protected ISportItem mSportData;
    protected ITheme mTheme;
    protected int layoutWeight;
    private Rect originalRect;
    /**
     * Set only by setItemHeight and read by isAutoHeight and restoreOriginalHeight; it starts at
     * 0.
     */
    private int originalHeight;

    public AbsSportItemView(Context context) {
        super(context);
    }

    public AbsSportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plain holder for three resource ids, where a 0 id means the type has no such resource.
     */
    static class ResItem {

        int iconId;

        int tagId;

        int unitId;

        ResItem(int iconId, int tagId, int unitId) {

            this.iconId = iconId;
            this.tagId = tagId;
            this.unitId = unitId;

        }

    }

    /**
     * Every type code from 0 to 44 sets a tag, some also set a unit, and only 18 and 39 set an
     * icon. For example, type 1 gives the speed tag, the km/h unit and icon 0, while any code
     * outside 0 to 44 yields a ResItem of three zeros.
     */
    protected static ResItem getResItem(int type) {

        int tagId = 0;
        int unitId = 0;
        int iconId = 0;

        // 按数据类型取标签、单位和图标资源
        switch (type) {
            case 0:
                tagId = R.string.sport_tag_distance;
                unitId = R.string.unit_km;
                break;
            case 1:
                tagId = R.string.sport_tag_speed;
                unitId = R.string.unit_km_h;
                break;
            case 2:
                tagId = R.string.sport_tag_avg_speed;
                unitId = R.string.unit_km_h;
                break;
            case 3:
                tagId = R.string.sport_tag_max_speed;
                unitId = R.string.unit_km_h;
                break;
            case 4:
                tagId = R.string.sport_tag_avg_speed_total_time;
                break;
            case 5:
                tagId = R.string.sport_tag_duration;
                break;
            case 6:
                tagId = R.string.sport_tag_duration_total;
                break;
            case 7:
                tagId = R.string.sport_tag_pause_time;
                break;
            case 8:
                tagId = R.string.sport_tag_pace;
                unitId = R.string.unit_min_km;
                break;
            case 9:
                tagId = R.string.sport_tag_avg_pace;
                unitId = R.string.unit_min_km;
                break;
            case 10:
                tagId = R.string.sport_tag_max_pace;
                unitId = R.string.unit_min_km;
                break;
            case 11:
                tagId = R.string.sport_tag_altitude;
                unitId = R.string.unit_m;
                break;
            case 12:
                tagId = R.string.sport_tag_gradient;
                unitId = R.string.unit_percent;
                break;
            case 13:
                tagId = R.string.sport_tag_elevation_gain;
                unitId = R.string.unit_m;
                break;
            case 14:
                tagId = R.string.sport_tag_avg_elevation_gain;
                unitId = R.string.unit_m;
                break;
            case 15:
                tagId = R.string.sport_tag_avg_elevation_lost;
                unitId = R.string.unit_m;
                break;
            case 16:
                tagId = R.string.sport_tag_max_elevation_gain;
                unitId = R.string.unit_m;
                break;
            case 17:
                tagId = R.string.sport_tag_max_elevation_lost;
                unitId = R.string.unit_m;
                break;
            case 18:
                tagId = R.string.sport_tag_cadence;
                iconId = R.drawable.sport_dashboard_cadence;
                break;
            case 19:
                tagId = R.string.sport_tag_avg_cadence;
                break;
            case 20:
                tagId = R.string.sport_tag_max_cadence;
                break;
            case 21:
                tagId = R.string.sport_tag_heartrate;
                break;
            case 22:
                tagId = R.string.sport_tag_avg_hr;
                break;
            case 23:
                tagId = R.string.sport_tag_max_hr;
                break;
            case 24:
                tagId = R.string.sport_tag_max_hr_percentage;
                break;
            case 25:
                tagId = R.string.sport_tag_lthr;
                break;
            case 26:
                tagId = R.string.sport_tag_power;
                unitId = R.string.unit_power;
                break;
            case 27:
                tagId = R.string.sport_tag_avg_power;
                unitId = R.string.unit_power;
                break;
            case 28:
                tagId = R.string.sport_tag_max_power;
                unitId = R.string.unit_power;
                break;
            case 29:
                tagId = R.string.sport_tag_power_3_seconds;
                unitId = R.string.unit_power;
                break;
            case 30:
                tagId = R.string.sport_tag_power_10_seconds;
                unitId = R.string.unit_power;
                break;
            case 31:
                tagId = R.string.sport_tag_power_30_seconds;
                unitId = R.string.unit_power;
                break;
            case 32:
                tagId = R.string.sport_tag_ftp_percentage;
                break;
            case 33:
                tagId = R.string.sport_tag_np;
                break;
            case 34:
                tagId = R.string.sport_tag_tss;
                break;
            case 35:
                tagId = R.string.sport_tag_current_temperature;
                unitId = R.string.unit_celsius;
                break;
            case 36:
                tagId = R.string.sport_tag_mav_temperature;
                unitId = R.string.unit_celsius;
                break;
            case 37:
                tagId = R.string.sport_tag_min_temperature;
                unitId = R.string.unit_celsius;
                break;
            case 38:
                tagId = R.string.sport_tag_calorie;
                unitId = R.string.unit_kcal;
                break;
            case 39:
                tagId = R.string.sport_tag_step;
                iconId = R.drawable.sport_dashboard_power;
                break;
            case 40:
                tagId = R.string.sport_tag_current_direction;
                break;
            case 41:
                tagId = R.string.sport_tag_current_azimuth;
                break;
            case 42:
                tagId = R.string.sport_tag_max_altitude;
                unitId = R.string.unit_m;
                break;
            case 43:
                tagId = R.string.sport_tag_min_altitude;
                unitId = R.string.unit_m;
                break;
            case 44:
                tagId = R.string.sport_tag_elevation_lost;
                unitId = R.string.unit_m;
                break;
        }

        return new ResItem(iconId, tagId, unitId);

    }

    /**
     * Subclasses find and configure their child views here, before the view is bound or animated.
     */
    public abstract void prepareView();

    public abstract void setEditState(boolean isEdit, boolean animation);

    @Override
    public void apply(ITheme theme) {
        // Only stores the theme; subclasses call this and then style their own child views.
        mTheme = theme;
    }

    /**
     * 绑定数据项
     *
     * @return true - 绑定成功
     */
    public boolean bind(ISportItem item) {
        // A null item, or one equal to the current item by its equals, is refused so the view is
        // not registered twice, and the method then returns false.
        if (item == null || item.equals(mSportData)) {
            return false;
        }
        // Any earlier item is replaced without being detached here; unBind is what removes the
        // observer.
        mSportData = item;
        item.addObserver(this);
        return true;
    }

    /**
     * The reference is cleared after this call, so a later bind with an equal item observes
     * again.
     */
    public void unBind() {
        // If nothing is bound, this does nothing.
        if (mSportData != null) {
            mSportData.deleteObserver(this);
            mSportData = null;
        }
    }

    /**
     * @param factor 0 - 1
     */
    public void setAnimateFactor(float factor) {
        // Clamps the factor into 0 to 1 before onAnimate, so 1.4 becomes 1 and -0.2 becomes 0; NaN
        // fails both checks and passes through unchanged.
        if (factor < 0) {
            factor = 0;
        }
        if (factor > 1) {
            factor = 1;
        }
        onAnimate(factor);
    }

    /**
     * Receives the clamped factor, from which subclasses interpolate their appearance.
     */
    protected abstract void onAnimate(float factor);

    public boolean isAutoHeight() {
        // True only after setItemHeight(MATCH_PARENT); the initial 0 reads as false.
        return originalHeight == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setItemHeight(int height) {
        this.originalHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        // The params object is changed in place without calling setLayoutParams, so the view must
        // already have layout params, and the new height applies on the next layout.
        params.height = height;
    }

    public int getLayoutWeight() {
        return layoutWeight;
    }

    public void setLayoutWeight(int weight) {
        this.layoutWeight = weight;
    }

    public void setupOriginalRect(int l, int t, int r, int b) {
        // The first call allocates the Rect and later calls reuse it, so the instance returned by
        // getOriginalRect also reflects later updates.
        if (originalRect == null) {
            originalRect = new Rect(l, t, r, b);
        } else {
            originalRect.set(l, t, r, b);
        }
    }

    public Rect getOriginalRect() {
        // Null until setupOriginalRect or a state restore supplies a Rect; the stored instance
        // itself is returned.
        return originalRect;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Adds layoutWeight and originalRect to the parent's saved state.
        return new SavedState(parcelable, layoutWeight, originalRect);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        SavedState ss = (SavedState) state;
        // Hands the parent its own wrapped state, as View requires, before this view's fields are
        // restored.
        super.onRestoreInstanceState(ss.getSuperState());
        layoutWeight = ss.layoutWeight;
        originalRect = ss.originalRect;
    }

    private static class SavedState extends BaseSavedState {

        private int layoutWeight;

        private Rect originalRect;

        private SavedState(Parcel source) {
            super(source);
            // Reads fields in the same order writeToParcel writes them, the int first and then the
            // Rect; changing one order without the other corrupts the restore.
            layoutWeight = source.readInt();
            originalRect = source.readParcelable(Rect.class.getClassLoader());
        }

        private SavedState(Parcelable superState, int layoutWeight, Rect originalRect) {
            super(superState);
            this.layoutWeight = layoutWeight;
            this.originalRect = originalRect;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(layoutWeight);
            out.writeParcelable(originalRect, flags);
        }

        /**
         * Parcelable needs this public static CREATOR to rebuild the state from a Parcel.
         */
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

    public void restoreOriginalHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writes back the height given to setItemHeight, or 0 if it was never called.
        params.height = originalHeight;
        // While ViewerUtils.isInLayout reports true, the params are only edited in place, and
        // setLayoutParams, which requests a new layout, is skipped.
        if (!ViewerUtils.isInLayout(this)) {
            setLayoutParams(params);
        }
    }
}
