/*
 * One road-type entry for the section chart. It inflates a fixed layout that holds an arc progress
 * gauge and three labels (distance, percentage, road type). Setters write to these views, and
 * getters hand them out so a parent can restyle them. setProgress drives both the arc and the
 * percentage label from one value, and the colour setters come in a redrawing and a non-redrawing
 * form. Each constructor calls initView after the super call, so all four view fields are set
 * before any setter can run.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

import java.text.DecimalFormat;

public class RoadSectionChildProView extends LinearLayout {


    protected ArcProgress arc_progress;
    protected TextView tv_distance;
    protected TextView tv_progress;
    protected TextView tv_road_type;

    /**
     * Used only for long float strings in setProgress. It rounds to one decimal place using
     * DecimalFormat's default HALF_EVEN mode.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

    public RoadSectionChildProView(Context context) {
        super(context);
        initView(context);
    }


    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_road_section_child_pro, this);
        setOrientation(VERTICAL);
        arc_progress = (ArcProgress) findViewById(R.id.arc_progress);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_road_type = (TextView) findViewById(R.id.tv_road_type);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

    }

    public void setArcProgressLineColor(int finishedStrokeColor,int unFinishedStrokeColor){
        arc_progress.setFinishedStrokeColorNotInvalidate(finishedStrokeColor);
        arc_progress.setUnfinishedStrokeColorNotInvalidate(unFinishedStrokeColor);
        arc_progress.invalidate();
    }

    /**
     * Same as setArcProgressLineColor but without the invalidate, for use while the view is still
     * being set up; the colours show on the next draw.
     */
    public void setArcProgressLineColorNotInvalidate(int finishedStrokeColor,int unFinishedStrokeColor){
        arc_progress.setFinishedStrokeColorNotInvalidate(finishedStrokeColor);
        arc_progress.setUnfinishedStrokeColorNotInvalidate(unFinishedStrokeColor);
    }

    public void setProgress(float progress){
        arc_progress.setProgress(progress);
        arc_progress.invalidate();
        // Values whose Float.toString form is at most three characters print as they are: 0 gives
        // "0.0%", 5.0 gives "5.0%" and 1.5 gives "1.5%". Longer strings are formatted to one
        // decimal: 33.333332 gives "33.3%" and 100.0 gives "100.0%".
        if(progress != 0 && String.valueOf(progress).length() >3) {
            tv_progress.setText(decimalFormat2.format(progress) + "%");
        }else{
            tv_progress.setText(progress +"%");
        }
    }

    public void setDistanceText(String text){
        tv_distance.setText(text);
    }

    public void setDistanceTextSize(float size){
        tv_distance.setTextSize(size);
    }

    public void setProgressTextViewDrawableLeft(Drawable drawable){
        tv_progress.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
    }


    public void setRoadTypeText(String typeText){
        tv_road_type.setText(typeText);
    }

    public TextView getDistanceTextView(){
        return tv_distance;
    }

    public TextView getRoadTypeView(){
        return tv_road_type;
    }

    public TextView getProgressTextView(){
        return tv_progress;
    }

    public ArcProgress getArcProgressView(){
        return arc_progress;
    }

    public RoadSectionChildProView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoadSectionChildProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoadSectionChildProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
