/*
 * Lays out selectable service tags in wrapped rows. initViews measures each tag and packs the tags
 * into horizontal rows, which it adds to this vertical container, and starts a new row when the
 * running width passes the screen width minus 20 dp. Each tag's look comes from its item's chosen
 * flag through refreshTagView, and taps are reported through OnItemClick with the position and a
 * flag. The stored context must be an Activity, because the screen width is read from its window
 * manager.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.PlaceService;
import im.xingzhe.util.DensityUtils;

import java.util.List;

public class TagView extends LinearLayout {
    private Context context;

    public TagView(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Casts the stored context to Activity; any other kind of context throws ClassCastException
     * here.
     */
    private int getScreenWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }
    
    /**
     * Measures with no constraints, which gives the width the tag wants for its text and padding.
     */
    private int getViewWidth(View view){
        int w = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);  
        int h = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);  
        view.measure(w,h);  
        int width =view.getMeasuredWidth();  
        return width;
    }

    /**
     * Appends rows each time it is called and does not remove rows already added. Rows get a 15 dp
     * top margin and each tag a 15 dp right margin.
     */
    public void initViews(final List<PlaceService> items, final OnItemClick onItemClick) {
        LinearLayout linearLayout = null;
        LinearLayout.LayoutParams params = null;// 这个方法是用来设置每个子View的相关布局属性
        boolean newLine = true;// 是否换行的标识，如果达到一定宽度，则要换行了
        int screenWidth = getScreenWidth() - DensityUtils.dp2px(20f);// 屏幕宽度
        //计算布局的关键代码
        int length = items.size();
        int temp_screenWidth = 0;
        for (int i = 0; i < length; i++) {
            if (newLine) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtils.dp2px(15f);
            }
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutInflater lif=LayoutInflater.from(context);
            View view = lif.inflate(R.layout.car_place_service_choose_adapter, null);
            final TextView itemView = (TextView) view.findViewById(R.id.tv_carServiceFlag);
            itemView.setText(items.get(i).getCarServiceFlag());
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is "0" when the item is currently chosen and "1" otherwise; this
                    // view does not change the item or its look itself.
                    if (null != onItemClick) {
                        if (items.get(position).getIsChoose()) {
                            onItemClick.onClick(position,"0",itemView);
                        }else {
                            onItemClick.onClick(position,"1",itemView);
                        }
                    }
                }
            });
            childParams.rightMargin = DensityUtils.dp2px(15f);
            // Running row width adds the tag's right margin on top of its measured width.
            temp_screenWidth = temp_screenWidth + getViewWidth(itemView) + childParams.rightMargin;
            //当换行的时候
            if (temp_screenWidth > screenWidth && !newLine) {
                addView(linearLayout, params);
                newLine = true;
                // Stepping i back makes the loop's i++ land on the same item again, which is then
                // inflated anew and placed first on a fresh row; the view built in this pass is
                // dropped.
                i = i - 1;
                temp_screenWidth = 0;
                refreshTagView(items.get(i).getIsChoose(), itemView);
                continue;
            }

            //往线行添加子View
            linearLayout.addView(view, childParams);
            refreshTagView(items.get(i).getIsChoose(), itemView);
            newLine = false;
        }
        // Adds the last, partly filled row. Nothing is added when there are no items, since rows
        // are only created inside the loop.
        if (linearLayout != null) {
            addView(linearLayout, params);
        }

    }

    /**
     * Chosen tags get the blue ring background and blue text, and other tags the grey ones. It can
     * be called again after a click to restyle a single tag.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void refreshTagView(boolean isChoose, TextView textview) {
        if (isChoose) {
            textview.setBackground(getResources().getDrawable(R.drawable.bikt_ring_3dip_no_side_blue));
            textview.setTextColor(getResources().getColor(R.color.club_common_blue));
        } else {
            textview.setBackground(getResources().getDrawable(R.drawable.bike_ring_3dip_no_solid_grey));
            textview.setTextColor(getResources().getColor(R.color.grey_999999));
        }
    }

    /**
     * desc carries "0" or "1", as set in the click handler of initViews.
     */
    public interface OnItemClick {
        void onClick(int position, String desc, TextView itemView);
    }
}
