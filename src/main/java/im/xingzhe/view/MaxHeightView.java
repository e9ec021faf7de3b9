/*
 * RelativeLayout that caps its own height and applies the cap to every height spec it is measured
 * with. The cap is worked out once at construction from an optional screen-height ratio and an
 * optional fixed dimension.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import im.xingzhe.R;

public class MaxHeightView extends RelativeLayout {

	/**
	 * Screen-height ratio used when neither attribute gives a positive value, which includes views
	 * built from code without attributes.
	 */
	private static final float DEFAULT_MAX_RATIO_WITHOUT_ARGU = 0.6f;
	private static final float DEFAULT_MAX_RATIO = 0.0f;
	private static final float DEFAULT_MAX_DIMEN = 0.0f;
	
	private float mMaxRatio = DEFAULT_MAX_RATIO;
	private float mMaxDimen = DEFAULT_MAX_DIMEN;
	
	/**
	 * Cap in pixels, set once by init(); a screen of 2000 with ratio 0.5 and dimension 800 gives
	 * min(800, 1000) = 800.
	 */
	private float mMaxHeight = 0;
	
	public MaxHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		// init() must run after initAttrs, so the attribute values are read before the cap is
		// worked out.
		init();
	}
	
	public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init();
	}
	
	public MaxHeightView(Context context) {
		super(context);
		init();
	}

	private int getScreenHeight(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		return d.getHeight();
	}
	
	/**
	 * Reads only the attributes present in the layout, so an absent one keeps its default of 0;
	 * the TypedArray is recycled afterwards.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
		
		int n = a.getIndexCount();
		for(int i = 0; i < n; i++) {
			int index = a.getIndex(i);
			
			if(index == R.styleable.MaxHeightView_mhv_HeightRatio)
				mMaxRatio = a.getFloat(index, DEFAULT_MAX_RATIO);
			else if(index == R.styleable.MaxHeightView_mhv_HeightDimen)
				mMaxDimen = a.getDimension(index, DEFAULT_MAX_DIMEN);
		}
		
		a.recycle();
		return;
	}
	
	/**
	 * Non-positive values count as unset. With neither set the cap is 0.6 of the screen, with one
	 * set that value alone decides, and with both the smaller cap wins.
	 */
	private void init() {
		if(mMaxDimen <= 0 && mMaxRatio <= 0) {
			mMaxHeight = getScreenHeight(getContext()) * DEFAULT_MAX_RATIO_WITHOUT_ARGU;
		}
		else if(mMaxDimen <= 0 && mMaxRatio > 0) {
			mMaxHeight = getScreenHeight(getContext()) * mMaxRatio;
		}
		else if(mMaxDimen > 0 && mMaxRatio <= 0) {
			mMaxHeight = mMaxDimen;
		}
		else {
			mMaxHeight = Math.min(mMaxDimen, mMaxRatio * getScreenHeight(getContext()));
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// clamp the height to mMaxHeight in every mode
		if (heightSpecMode == MeasureSpec.EXACTLY) {
		    heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
		}
		if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
			heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
		}
		if (heightSpecMode == MeasureSpec.AT_MOST) {
			heightSize = heightSize <= mMaxHeight ? heightSize : (int)mMaxHeight;
		}

		// Only the size is swapped and the mode is kept, so EXACTLY 1500 with a cap of 1200
		// becomes EXACTLY 1200.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightSpecMode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
