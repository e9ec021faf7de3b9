/*
 * Guide background whose drawing can be animated, started and stopped explicitly.
 */
package im.xingzhe.guide;

public interface AnimationGuideBackground extends GuideBackground {

    void startAnimation();

    void stopAnimation();
}
