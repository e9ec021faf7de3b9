/*
 * Dark variant of the road-type section. It reuses the parent's layout, fields and initData, and
 * only restyles the views after the parent has built them. Its initView runs the parent's first,
 * then makes the title and each section's distance and percentage text white and gives each
 * percentage label the light icon. The per-section arc and label colours stay the same as the
 * parent's. The two icon-switch methods reset the three left drawables to the dark or the light
 * set.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.DensityUtils;

public class RoadTypeSectionProDarkView extends RoadTypeSectionProView {
    public RoadTypeSectionProDarkView(Context context) {
        // The parent constructor calls initView, which dispatches to the override below, so no
        // call is needed here.
        super(context);
    }



    @Override
    protected void initView(Context context) {
        // Must run first: it inflates the layout and assigns chartTitleView and the three section
        // fields, which are null until then.
        super.initView(context);

        // The parent never sets the title colour, so for the dark view the title is styled only
        // here.
        chartTitleView.setTextColor(getResources().getColor(R.color.white));
        upRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.white));
        // Arc and label colours repeat the parent's per-section values; only the text colours and
        // icons differ from the parent.
        upRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.red_fb6c50),getResources().getColor(R.color.grey_1a979797));
        upRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_up));
        ShapeFactory.shape(context).solid(R.color.red_fb6c50).radius(DensityUtils.dp2px(10.0f)).into(upRoadSection.getRoadTypeView());
        // Light icons are the starting state here, the reverse of the parent, which starts with
        // the dark ones.
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_light));
        upRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.white));



        flatRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.white));
        flatRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.global_blue_second_color),getResources().getColor(R.color.grey_1a979797));
        flatRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_flat));
        ShapeFactory.shape(context).solid(R.color.global_blue_second_color).radius(DensityUtils.dp2px(10.0f)).into(flatRoadSection.getRoadTypeView());
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_light));
        flatRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.white));

        downRoadSection.getDistanceTextView().setTextColor(getResources().getColor(R.color.white));
        downRoadSection.setArcProgressLineColorNotInvalidate(getResources().getColor(R.color.global_green_down_color),getResources().getColor(R.color.grey_1a979797));
        downRoadSection.setRoadTypeText(getResources().getString(R.string.workout_chart_road_down));
        ShapeFactory.shape(context).solid(R.color.global_green_down_color).radius(DensityUtils.dp2px(10.0f)).into(downRoadSection.getRoadTypeView());
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_light));
        downRoadSection.getProgressTextView().setTextColor(getResources().getColor(R.color.white));


    }

    @Override
    public void changDrawDrakIcon(){
        // Only the left drawables change; text colours stay as set in initView or by
        // changeTextColor.
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_dark));
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_dark));
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_dark));

    }

    @Override
    public void changDrawLightIcon(){
        upRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_uphill_pro_light));
        flatRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_flat_pro_light));
        downRoadSection.setProgressTextViewDrawableLeft(getResources().getDrawable(R.drawable.ic_downhill_pro_light));

    }

    public RoadTypeSectionProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadTypeSectionProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoadTypeSectionProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
