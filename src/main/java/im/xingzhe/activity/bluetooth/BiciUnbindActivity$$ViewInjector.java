/*
 * Binds BiciUnbindActivity's layout views to its fields and connects its two buttons to activity
 * methods. inject looks up each id through the finder, which throws if the view is absent. It
 * casts the view to the field's type, and for both buttons it installs a debouncing listener that
 * calls back into the activity. reset nulls the same six fields that inject set, so the activity
 * no longer holds references to the views.
 */
package im.xingzhe.activity.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class BiciUnbindActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BiciUnbindActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phoneSetView, "field 'phoneSetView'");
        target.phoneSetView = view;
        target.phoneEdit = (EditText) finder.findRequiredView(source, R.id.phoneEdit, "field 'phoneEdit'");
        // The description string names both the field and the click method, so a missing view is
        // reported against both.
        view = finder.findRequiredView(source, R.id.getAuthcodeBtn, "field 'getAuthcodeBtn' and method 'getAuthcodeBtnClick'");
        target.getAuthcodeBtn = (Button) view;
        // The debouncing listener drops repeated taps that arrive in quick succession, so a double
        // tap does not send two auth-code requests.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.getAuthcodeBtnClick(
                                );
                    }
                });
        target.authcodeEdit = (EditText) finder.findRequiredView(source, R.id.authcodeEdit, "field 'authcodeEdit'");
        view = finder.findRequiredView(source, R.id.unbindBtn, "field 'unbindBtn' and method 'unbindBtn'");
        target.unbindBtn = (Button) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.unbindBtn(
                                );
                    }
                });
        target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    }

    public static void reset(BiciUnbindActivity target) {
        target.phoneSetView = null;
        target.phoneEdit = null;
        target.getAuthcodeBtn = null;
        target.authcodeEdit = null;
        target.unbindBtn = null;
        target.titleView = null;
    }
}
