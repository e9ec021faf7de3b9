/*
 * Binds the order detail screen's title, pull-to-refresh container and eight further text views
 * into the activity. It also gives the detail link a debounced click handler that forwards to
 * onDetailLinkClick. reset nulls all ten references.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class InsuranceOrderDetailActivity$$ViewInjector {
    /**
     * Every lookup is required, so the layout must contain all ten ids, or inject fails at the
     * first one missing.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.InsuranceOrderDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        target.refreshView = (PtrFrameLayout) view;
        view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
        target.nameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
        target.cardView = (TextView) view;
        view = finder.findRequiredView(source, R.id.phoneView, "field 'phoneView'");
        target.phoneView = (TextView) view;
        view = finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
        target.emailView = (TextView) view;
        view = finder.findRequiredView(source, R.id.beginDateView, "field 'beginDateView'");
        target.beginDateView = (TextView) view;
        view = finder.findRequiredView(source, R.id.endDateView, "field 'endDateView'");
        target.endDateView = (TextView) view;
        view = finder.findRequiredView(source, R.id.insuranceIdView, "field 'insuranceIdView'");
        target.insuranceIdView = (TextView) view;
        // This one lookup serves two bindings: the view is stored in detailLinkView and also
        // receives the click listener.
        view = finder.findRequiredView(source, R.id.detailLinkView, "field 'detailLinkView' and method 'onDetailLinkClick'");
        target.detailLinkView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onDetailLinkClick();
                    }
                });
    }

    /**
     * Only the field references are cleared; the click listener on the detail link stays attached.
     */
    public static void reset(im.xingzhe.activity.InsuranceOrderDetailActivity target) {
        target.titleView = null;
        target.refreshView = null;
        target.nameView = null;
        target.cardView = null;
        target.phoneView = null;
        target.emailView = null;
        target.beginDateView = null;
        target.endDateView = null;
        target.insuranceIdView = null;
        target.detailLinkView = null;
    }
}
