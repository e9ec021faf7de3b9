/*
 * Builds the bottom-edge twin of the top bar animation: a 200 ms set that slides a bar by a pixel
 * distance while fading it. onCreate must run first, since only init adds the translate and alpha
 * children and sets the duration, fill and interpolator.
 */
package im.xingzhe.common.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class MapbottomBarAnim extends AnimationSet {
	private Context mContext = null;
	private int mTranY = 0;
	private boolean mbDoShowAnim = false;
	private TranslateAnimation mAnimTrans = null;
	private AlphaAnimation mAnimAlpha = null;
	
	public MapbottomBarAnim(boolean shareInterpolator) {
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
			// When showing, a positive offset puts the start point below, so with transY 80 the
			// bar rises 80 px into place as it fades in.
			mAnimTrans = new TranslateAnimation(
									TranslateAnimation.ABSOLUTE,
									0.0f,
									TranslateAnimation.ABSOLUTE,
									0.0f,
									TranslateAnimation.ABSOLUTE , 
									mTranY,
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
					mTranY);
			mAnimAlpha = new AlphaAnimation(1.0f, 0.0f);
		}
		
		
		addAnimation(mAnimTrans);
        addAnimation(mAnimAlpha);
        
        setDuration(200);
        setFillAfter(true);
        // The bar decelerates when showing so it settles gently, and accelerates when hiding so it
        // leaves quickly.
        if(mbDoShowAnim)
        	this.setInterpolator(mContext,android.R.anim.decelerate_interpolator);
        else
        	this.setInterpolator(mContext,android.R.anim.accelerate_interpolator);
        setZAdjustment(Animation.ZORDER_BOTTOM);
	}
}
