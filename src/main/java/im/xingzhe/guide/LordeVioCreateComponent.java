/*
 * Supplies the guide component used by showLordeVioCreateGuide. It returns anchor 5, fit position
 * 32 and zero offsets, and inflates a fixed layout.
 */
package im.xingzhe.guide;

import android.view.LayoutInflater;
import android.view.View;

import im.xingzhe.R;
import im.xingzhe.guide.device.GuideComponent;

public class LordeVioCreateComponent implements GuideComponent {
    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, View mTargetView) {
        // Inflated with a null root, so the layout's own root layout params are not applied.
        return inflater.inflate(R.layout.layout_guide_route_book_create,null);
    }
}
