/*
 * Guide component that supplies a view inflated from layout_guide_route_book_create, along with a
 * fixed anchor and fit position and zero offsets.
 */
package im.xingzhe.guide;

import android.view.LayoutInflater;
import android.view.View;

import im.xingzhe.R;
import im.xingzhe.guide.device.Component;

/**
 * <p/>
 * Description: 创建路线页的新手引导
 */
public class LordeVioCreateGuideComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater, View mTargetView) {
        // Inflated with a null root, so the view is not attached here; the target view argument is
        // not used.
        View view = inflater.inflate(R.layout.layout_guide_route_book_create, null);

        return view;
    }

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
        // No extra shift on either axis.
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

}
