/*
 * Shows how a workout's distance splits between uphill, flat and downhill. Three
 * RoadSectionChildProView children are found in an inflated layout, and initView gives each a
 * fixed colour, label and icon. initData later fills their distance text and percentage from an
 * IWorkout. Every constructor calls initView after the super call, and subclasses restyle by
 * overriding initView (calling the parent's first) or getLayouId. The remaining public methods
 * recolour text or switch the percentage icons between the dark and light sets without touching
 * data.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.DensityUtils;

public class RoadTypeSectionProView extends LinearLayout {
    /**
     * Assigned in initView; its colour is set only by changeTitleTextColor or by subclasses.
     */
    protected TextView chartTitleView;
    protected RoadSectionChildProView upRoadSection;
    protected RoadSectionChildProView flatRoadSection;
    protected RoadSectionChildProView downRoadSection;

    public RoadTypeSectionProView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from initView during construction, so an override must not depend on subclass fields
     * being set.
     */
    protected int getLayouId(){
        return R.layout.roadtype_section_pro_layout;
    }


    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayouId(), this);
        setOrientation(VERTICAL);

        chartTitleView = (TextView) findViewById(R.id.tv_road_type_title);
        // The casts assume the layout declares these ids as RoadSectionChildProView; a different
        // view type fails here with ClassCastException.
        upRoadSection = (RoadSectionChildProView) findViewById(R.id.upRoadSection);
        flatRoadSection = (RoadSectionChildProView) findViewById(R.id.flatRoadSection);
        downRoadSection = (RoadSectionChildProView) findViewById(R.id.downRoadSection);


        upRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.grey_556174));
        // Colours go through the non-invalidating setter because nothing has been drawn yet, and
        // the first draw uses them. The finished colour differs per section, while the unfinished
        // track colour is shared by all three.
        upRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.red_fb6c50),getResources().getColor(R.color.grey_1a979797));
        upRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_up));
        // solid() gets the colour resource id that matches the arc's finished colour, so the label
        // background and the arc agree.
        ShapeFactory.shape(context).solid(R.color.red_fb6c50).radius(DensityUtils.dp2px(10.0f)).into(upRoadSection.getRoadTypeView());
        // Dark icons are the initial state; changDrawLightIcon swaps all three to the light set.
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_dark));
        upRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.grey_556174));



        flatRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.grey_556174));
        flatRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.global_blue_second_color),getResources().getColor(R.color.grey_1a979797));
        flatRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_flat));
        ShapeFactory.shape(context).solid(R.color.global_blue_second_color).radius(DensityUtils.dp2px(10.0f)).into(flatRoadSection.getRoadTypeView());
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_dark));
        flatRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.grey_556174));

        downRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.grey_556174));
        downRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.global_green_down_color),getResources().getColor(R.color.grey_1a979797));
        downRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_down));
        ShapeFactory.shape(context).solid(R.color.global_green_down_color).radius(DensityUtils.dp2px(10.0f)).into(downRoadSection.getRoadTypeView());
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_dark));
        downRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.grey_556174));


    }

    public void changDrawDrakIcon(){
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_dark));
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_dark));
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_dark));

    }

    /**
     * Only the left drawables change; call changeTextColor to match the text to the new icon set.
     */
    public void changDrawLightIcon(){
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_light));
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_light));
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_light));

    }

    public void initData(IWorkout record){

        // Distances are narrowed to float for the ratio maths, while the labels below format the
        // original double values.
        float upDistance = (float) record.getUpDistance();
        float flatDistance = (float) record.getFlatDistance();
        float downDistance = (float) record.getDownDistance();

        // If all three distances are zero, each ratio below is taken as zero.
        float totalDistance =upDistance+flatDistance+downDistance;

        // The text is the raw value passed through CommonUtils.getFormatDistancePro with "km"
        // appended; no conversion happens here.
        upRoadSection.getDistanceTextView().setText(CommonUtils.getFormatDistancePro(record.getUpDistance()) + "km");
        flatRoadSection.getDistanceTextView().setText(CommonUtils.getFormatDistancePro(record.getFlatDistance()) + "km");
        downRoadSection.getDistanceTextView().setText(CommonUtils.getFormatDistancePro(record.getDownDistance()) + "km");
        // Each ratio is its share of the sum. For example, up 2, flat 6 and down 2 give a total of
        // 10 and ratios 0.2, 0.6 and 0.2, so setProgress below receives 20, 60 and 20.
        float up = totalDistance == 0 ? 0 : upDistance / totalDistance;
        float down = totalDistance == 0 ? 0 : downDistance / totalDistance;
        float flat = totalDistance == 0 ? 0 : flatDistance / totalDistance;

        // Scaled by 100 because the child appends "%" to the number it is given.
        upRoadSection.setProgress(up * 100);
        flatRoadSection.setProgress(flat * 100);
        downRoadSection.setProgress(down * 100);
    }

    /**
     * Covers the distance and percentage text in every section; the road-type labels and the title
     * are left alone.
     */
    public void changeTextColor(int color){
        upRoadSection.getDistanceTextView().setTextColor(color);
        upRoadSection.getProgressTextView().setTextColor(color);
        flatRoadSection.getDistanceTextView().setTextColor(color);
        flatRoadSection.getProgressTextView().setTextColor(color);
        downRoadSection.getDistanceTextView().setTextColor(color);
        downRoadSection.getProgressTextView().setTextColor(color);
    }

    public void changeTitleTextColor(int color){
        chartTitleView.setTextColor(color);
    }

    public RoadTypeSectionProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoadTypeSectionProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoadTypeSectionProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
