/*
 * Fills the four view fields of a device-list row holder from the row view passed as source, and
 * reset clears them again. Each id must exist in the row layout, because findRequiredView fails on
 * a missing view.
 */
package im.xingzhe.activity.bluetooth;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class DeviceListActiviy$DeviceAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bluetooth.DeviceListActiviy.DeviceAdapter.ViewHolder target, Object source) {
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.nameView = (TextView) finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
        target.addressView = (TextView) finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
        target.rssiView = (TextView) finder.findRequiredView(source, R.id.rssiView, "field 'rssiView'");
    }

    /**
     * Only the holder's fields are cleared; the row view itself is left as it is.
     */
    public static void reset(im.xingzhe.activity.bluetooth.DeviceListActiviy.DeviceAdapter.ViewHolder target) {
        target.imageView = null;
        target.nameView = null;
        target.addressView = null;
        target.rssiView = null;
    }
}
