/*
 * Map overlay that paints the whole canvas with a single color resource on every draw call,
 * whatever the map view or shadow flag, so it works as a solid backdrop layer.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Canvas;

import im.xingzhe.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class ColorBackgroundOverlay extends Overlay {

    Context context;

    public ColorBackgroundOverlay(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void draw(Canvas c, MapView osmv, boolean shadow) {
        c.drawColor(context.getResources().getColor(R.color.color_d0d0d0));
    }


}
