/*
 * Binds the map screen's six views to PointDisplayActivity's fields. mapChangeBtn is also wired to
 * onMapChangeClick through a DebouncingOnClickListener, and reset nulls the fields again.
 */
package im.xingzhe.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

/**
 * Injector for im.xingzhe.activity.PointDisplayActivity
 */
public class PointDisplayActivity$$ViewInjector {
    /**
     * findRequiredView throws if any of these ids is absent from the layout, so every field is set
     * once inject returns normally.
     */
    public static void inject(final ButterKnife.Finder finder, final im.xingzhe.activity.PointDisplayActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.topView, "field 'topView'");
        target.topView = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
        target.mapView = (com.baidu.mapapi.map.MapView) view;
        // The same view is stored and given the listener, so the button that onMapChangeClick
        // updates is the one that receives the clicks.
        view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn' and method 'onMapChangeClick'");
        target.mapChangeBtn = (android.widget.ImageButton) view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View view
                ) {
                    target.onMapChangeClick();
                }
            });
        view = finder.findRequiredView(source, R.id.mapChangeLayout, "field 'mapChangeLayout'");
        target.mapChangeLayout = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.zoomView, "field 'zoomView'");
        target.zoomView = (im.xingzhe.view.MapZoomView) view;
    }

    /**
     * Clears all six fields. The click listener stays attached to the button.
     */
    public static void reset(im.xingzhe.activity.PointDisplayActivity target) {
        target.titleView = null;
        target.topView = null;
        target.mapView = null;
        target.mapChangeBtn = null;
        target.mapChangeLayout = null;
        target.zoomView = null;
    }
}
