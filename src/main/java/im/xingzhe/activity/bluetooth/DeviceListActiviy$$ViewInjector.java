/*
 * Binds the views of DeviceListActiviy's layout into that activity's fields and attaches two click
 * handlers. inject runs once the layout is in place, and reset later clears the same fields.
 * inject looks up each view by id in source through the ButterKnife finder, casts it to the
 * field's type and stores it on target. The activity then reaches its views only through these
 * fields. The nextBtn and settingBtn views also get debounced listeners that call scanClick and
 * settings on the target.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class DeviceListActiviy$$ViewInjector {
    /**
     * findRequiredView fails with an error that carries the quoted description when an id is
     * missing from source. Every one of these ids therefore has to exist in the bound layout. A
     * view of a different class than its field makes the cast throw.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bluetooth.DeviceListActiviy target, Object source) {
        target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        // One lookup serves both the field and the click listener, so the result is kept in the
        // local view and reused.
        View view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'scanClick'");
        target.nextBtn = (ImageButton) view;
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a quick double tap calls scanClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.scanClick();
            }
        });
        view = finder.findRequiredView(source, R.id.settingBtn, "field 'settingBtn' and method 'settings'");
        target.settingBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.settings();
            }
        });
        target.listView = (ListView) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.shopLayout = (LinearLayout) finder.findRequiredView(source, R.id.shop_layout, "field 'shopLayout'");
        target.shopBtn = (TextView) finder.findRequiredView(source, R.id.shop_btn, "field 'shopBtn'");
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.nameView = (TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
        target.addressView = (TextView) finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
        target.searchStateView = (TextView) finder.findRequiredView(source, R.id.searchStateView, "field 'searchStateView'");
        target.myDeviceView = (LinearLayout) finder.findRequiredView(source, R.id.myDeviceView, "field 'myDeviceView'");
        target.stateView = (TextView) finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    }

    /**
     * Sets each field that inject filled back to null. The listeners stay on the views themselves.
     */
    public static void reset(im.xingzhe.activity.bluetooth.DeviceListActiviy target) {
        target.titleView = null;
        target.nextBtn = null;
        target.settingBtn = null;
        target.listView = null;
        target.shopLayout = null;
        target.shopBtn = null;
        target.imageView = null;
        target.nameView = null;
        target.addressView = null;
        target.searchStateView = null;
        target.myDeviceView = null;
        target.stateView = null;
        target.progressBar = null;
    }
}
