/*
 * Overlay that ignores the map's contents and fills the whole canvas with one color resource on
 * each draw, covering whatever was drawn on it before.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Canvas;

import im.xingzhe.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * 以纯色填充整个地图的图层
 */
public class EmptyOverlay extends Overlay {

    Context context;

    public EmptyOverlay(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public void draw(Canvas c, MapView mapView, boolean shadow) {
        c.drawColor(context.getResources().getColor(R.color.color_d0d0d0));
    }
}
