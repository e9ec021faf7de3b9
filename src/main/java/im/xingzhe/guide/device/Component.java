package im.xingzhe.guide.device;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view that a guide (DeviceGuideHelper) places beside its highlighted target: on which side of
 * the target (anchor), how it lines up along that side (fit position) and a pixel offset.
 */
public interface Component {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater, View mTargetView);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
