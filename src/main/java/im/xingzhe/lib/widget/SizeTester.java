package im.xingzhe.lib.widget;

import android.graphics.RectF;

/**
 * Fit is reported only through the sign of onTestSize, as the method contract below describes.
 */
public interface SizeTester {
    /**
     * @param suggestedSize Size of text to be tested
     * @param availableSpace available space in which text must fit
     * @return an integer < 0 if after applying {@code suggestedSize} to
     * text, it takes less space than {@code availableSpace}, > 0
     * otherwise
     */
    public abstract int onTestSize(int suggestedSize, RectF availableSpace);
}
