/*
 * A guide background whose drawing animates between start and stop calls.
 */
package im.xingzhe.guide;

public interface AnimatedGuideBackground extends GuideBackground {

    void startAnimation();
    
    void stopAnimation();
    
}
