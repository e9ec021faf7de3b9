/*
 * Builds a 200 ms slide-and-fade set that moves a view in from below or out downward. With
 * doShowAnim, the view starts tranY pixels below its place and rises into position while fading in
 * with deceleration. Otherwise, it drops by tranY while fading out with acceleration. The
 * constructor leaves the set empty, so onCreate must be called before the animation starts.
 */
package im.xingzhe.anim;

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

    public void onCreate(Context context, int tranY, boolean doShowAnim) {
        mContext = context;
        mTranY = tranY;
        mbDoShowAnim = doShowAnim;
        init();
    }

    private void init() {
        if (mbDoShowAnim) {
            // Positive Y offsets place the view below its final position; for example, tranY 120
            // starts it 120 px lower.
            mAnimTrans = new TranslateAnimation(0, 0, mTranY, 0);
            mAnimAlpha = new AlphaAnimation(0, 1.0f);
        } else {
            mAnimTrans = new TranslateAnimation(0, 0, 0, mTranY);
            mAnimAlpha = new AlphaAnimation(1.0f, 0);
        }

        addAnimation(mAnimTrans);
        addAnimation(mAnimAlpha);
        setDuration(200);
        // Fill-after keeps the end position and alpha once the set completes, so a hidden view
        // stays moved and transparent.
        setFillAfter(true);
        if (mbDoShowAnim)
            setInterpolator(mContext, android.R.anim.decelerate_interpolator);
        else
            setInterpolator(mContext, android.R.anim.accelerate_interpolator);
        setZAdjustment(Animation.ZORDER_BOTTOM);
    }

}
