/*
 * A view hosting a guide that can be redrawn, plus a callback for invalidating it and for posting
 * or removing delayed tasks.
 */
package im.xingzhe.guide;

import android.view.View;

public interface GuideWidget {

    View getView();

    void setCallback(GuideWidgetCallback callback);

    void invalidate();
    
    interface GuideWidgetCallback {

        void invalidWidget(GuideWidget widget);

        void scheduleWidget(GuideWidget widget, Runnable action, long delays);

        void unscheduleWidget(GuideWidget widget, Runnable task, long delays);
    }

}
