/*
 * A labelled cell-style meter for battery level or GPS signal. init inflates the
 * intensity_progress_bar layout into this view and sets the cell count (7 for battery, 4 for GPS)
 * and the label. setProgress then fills cells and colours the label and icon. init must run before
 * setProgress, since the child views are found only there.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;

public class IntensityProgressBar extends RelativeLayout{
    public final static int TYPE_BATTERY = 0;
    public final static int TYPE_GPS = 1;

    public final static int MAX_PROGRESS_BATTERY = 7;
    public final static int MAX_PROGRESS_GPS = 4;

    private Context mContext;
    private CellProgress mProgressBar;
    private TextView mTypeText;
    private ImageView mTypeIcon;

    private RelativeLayout mMainLayout;

    private int mMaxProgress = 0;

    public IntensityProgressBar(Context context) {
        super(context);
        mContext = context;
    }
    public IntensityProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public IntensityProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * A type other than the two constants leaves the label unset and mMaxProgress at 0, so
     * setProgress never warns.
     */
    public void init(int type){
        mMainLayout = (RelativeLayout)View.inflate(mContext, R.layout.intensity_progress_bar, null);
        addView(mMainLayout);
        mProgressBar = (CellProgress)mMainLayout.findViewById(R.id.cell_progress_bar);
        mTypeText = (TextView)mMainLayout.findViewById(R.id.type_text);
        mTypeIcon = (ImageView)mMainLayout.findViewById(R.id.type_icon);
        switch(type){
            case TYPE_BATTERY:
                mProgressBar.init(MAX_PROGRESS_BATTERY);
                mTypeText.setText("电量");
                mMaxProgress = MAX_PROGRESS_BATTERY;
                break;
            case TYPE_GPS:
                mProgressBar.init(MAX_PROGRESS_GPS);
                mTypeText.setText("信号");
                mMaxProgress = MAX_PROGRESS_GPS;
                break;
        }
    }

    public void setProgress(int progress){
        boolean bWarnning = false;
        // Integer division sets the warning cut-off: battery 7 / 2 = 3 warns at 0 to 2, and GPS 4
        // / 2 = 2 warns at 0 and 1. A warning turns the text and icon orange; otherwise they are
        // light blue.
        if (progress < (mMaxProgress / 2)){
            bWarnning = true;
        }
        mProgressBar.setProgress(progress);
        mTypeText.setTextColor(bWarnning ? getResources().getColor(R.color.md_orange_900) :
                getResources().getColor(R.color.md_light_blue_400));
        mTypeIcon.setBackgroundColor(bWarnning ? getResources().getColor(R.color.md_orange_900) :
                getResources().getColor(R.color.md_light_blue_400));
    }
}
