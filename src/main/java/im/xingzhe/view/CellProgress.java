/*
 * Draws a vertical bar made of equal-height cells. init adds the cells, and setProgress switches
 * on cells from the bottom up, coloring all of them blue when at least half are reached and orange
 * below that.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import im.xingzhe.R;

public class CellProgress extends LinearLayout {

	private int mMaxCellCount = 0;
	private Context mContext;
	
	public CellProgress(Context context) {
		super(context);
		mContext =context;
	}

	public CellProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CellProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext =context;
	}
	
	/**
	 * Each call appends cellCount views with weight 1, so the cells share the height equally;
	 * setProgress only walks the count from the last call.
	 */
	public void init(int cellCount){
		mMaxCellCount = cellCount;
		
		setOrientation(LinearLayout.VERTICAL);

		for(int index=0; index< mMaxCellCount; index++){
			View v = new View(mContext);
			v.setBackgroundResource(R.drawable.cell_progress_blue_bg);
			v.setEnabled(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 2, 0, 2);
			lp.weight=1;
			this.addView(v, lp);
		}
	}
	
	/**
	 * Clamps value to 0 to max. Child max-index-1 makes index 0 the bottom cell, and cells are
	 * enabled while index <= value, so value 0 still enables the bottom one. Example: max 10,
	 * value 3 enables the bottom four cells, all orange because 3 < 10/2.
	 */
	public void setProgress(int value ){
		if(mMaxCellCount>0){
			value = value>0?value:0;
			value = value > mMaxCellCount ? mMaxCellCount: value;

			for(int index=0; index<mMaxCellCount; index++){
				View v = this.getChildAt(mMaxCellCount-index-1);
				v.setBackgroundResource(value>=mMaxCellCount/2?R.drawable.cell_progress_blue_bg:R.drawable.cell_progress_orange_bg);
				v.setEnabled( index<=value? true:false);
			}
		}
	}
}
