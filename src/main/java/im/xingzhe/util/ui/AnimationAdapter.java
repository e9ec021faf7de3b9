package im.xingzhe.util.ui;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing, for overriding only the callbacks needed.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
