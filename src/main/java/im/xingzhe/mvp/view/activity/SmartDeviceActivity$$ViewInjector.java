/*
 * Binds the activity's device list: inject looks up the required RecyclerView by resource id and
 * stores it on the target, and reset clears that field again.
 */
package im.xingzhe.mvp.view.activity;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

public class SmartDeviceActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.mvp.view.activity.SmartDeviceActivity target, Object source) {
        // The quoted field description is used by ButterKnife in the error it raises when no view
        // with this id exists in the source.
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.rv_devices, "field 'recyclerView'");
    }

    public static void reset(im.xingzhe.mvp.view.activity.SmartDeviceActivity target) {
        target.recyclerView = null;
    }
}
