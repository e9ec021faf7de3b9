/*
 * Builds a 200 ms slide-and-fade for a bar entering or leaving through the top edge. The
 * constructor leaves the set empty. onCreate stores the context, pixel distance and direction,
 * then init adds a translate and an alpha child, so onCreate must run before the animation starts.
 */
package im.xingzhe.common.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class MapTopBarAnim extends AnimationSet {
	private Context mContext = null;
	private int mTranY = 0;
	private boolean mbDoShowAnim = false;
	private TranslateAnimation mAnimTrans = null;
	private AlphaAnimation mAnimAlpha = null;
	
	public MapTopBarAnim(boolean shareInterpolator) {
		super(shareInterpolator);
	}
	
	public void onCreate(Context con,int transY,boolean bDoShowAnim)
	{
		mContext = con;
		mTranY = transY;
		mbDoShowAnim = bDoShowAnim;
		
		init();
	}
	
	private void init()
	{
		if(mbDoShowAnim)
		{
			// When showing with transY 120, the bar starts 120 px above its layout position and
			// slides down to it while fading in.
			mAnimTrans = new TranslateAnimation(
									TranslateAnimation.ABSOLUTE,
									0.0f,
									TranslateAnimation.ABSOLUTE,
									0.0f,
									TranslateAnimation.ABSOLUTE , 
									-mTranY,
									TranslateAnimation.ABSOLUTE,
									0.0f);
			mAnimAlpha = new AlphaAnimation(0.0f, 1.0f);
		}
		else
		{
			mAnimTrans = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE,
					0.0f,
					TranslateAnimation.ABSOLUTE,
					0.0f,
					TranslateAnimation.ABSOLUTE , 
					0.0f,
					TranslateAnimation.ABSOLUTE,
					-mTranY);
			mAnimAlpha = new AlphaAnimation(1.0f, 0.0f);
		}
		
		
		addAnimation(mAnimTrans);
        addAnimation(mAnimAlpha);
        
        setDuration(200);
        // Keeps the end state, so a hidden bar stays offset and transparent after the animation
        // ends.
        setFillAfter(true);
        if(mbDoShowAnim)
        	this.setInterpolator(mContext,android.R.anim.decelerate_interpolator);
        else
        	this.setInterpolator(mContext,android.R.anim.accelerate_interpolator);
        setZAdjustment(Animation.ZORDER_BOTTOM);
	}
}
