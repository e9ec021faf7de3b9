/*
 * Looks up each view the activity uses in the given source and stores it in the target's fields,
 * and wires the next and history buttons to the target's click methods. reset later drops the
 * stored view references. inject has to run after the activity's layout is set, because every
 * lookup is required and cannot be skipped when the id is absent.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BiciFileSynchroniseActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bluetooth.BiciFileSynchroniseActivity target, Object source) {
        View view;
        // The description names both the field and the method, so a failed lookup reports every
        // binding that needed this view.
        view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextBtnClick'");
        target.nextBtn = (ImageButton) view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap does not
        // reach nextBtnClick twice.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.nextBtnClick();
                    }
                });
        target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.topView = (RelativeLayout) finder.findRequiredView(source, R.id.topView, "field 'topView'");
        target.recordContainer = (LinearLayout) finder.findRequiredView(source, R.id.recordContainer, "field 'recordContainer'");
        target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        // historyBtn is bound only to a click method and has no field, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.historyBtn, "method 'historyBtnClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.historyBtnClick();
                    }
                });
    }

    /**
     * Only the field references are nulled; the click listeners stay attached to the views.
     */
    public static void reset(im.xingzhe.activity.bluetooth.BiciFileSynchroniseActivity target) {
        target.nextBtn = null;
        target.titleView = null;
        target.topView = null;
        target.recordContainer = null;
        target.refreshView = null;
    }
}
