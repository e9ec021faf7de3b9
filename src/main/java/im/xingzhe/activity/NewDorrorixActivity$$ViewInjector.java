/*
 * Binds the views of the route-creation screen to NewDorrorixActivity's fields and wires four of
 * them to its click methods. reset clears the bound fields again. Each click goes through a
 * DebouncingOnClickListener, and target is final so each listener can call back into the same
 * activity.
 */
package im.xingzhe.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.xingzhe.R;

/**
 * Injector for im.xingzhe.activity.NewDorrorixActivity
 */
public class NewDorrorixActivity$$ViewInjector {
    /**
     * Binds the annotated views of NewDorrorixActivity and their click handlers. findRequiredView
     * throws if a view id is missing from the layout.
     */
    public static void inject(final ButterKnife.Finder finder, final im.xingzhe.activity.NewDorrorixActivity target, Object source) {
        View view;
        // Each lookup reuses the single local view, so its cast and listener must follow its own
        // findRequiredView before the next lookup overwrites it.
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (android.widget.TextView) view;
        // addView is both stored as a field and given a listener that calls addClick. startView
        // and endView below follow the same pattern for startClick and endClick.
        view = finder.findRequiredView(source, R.id.addView, "field 'addView' and method 'addClick'");
        target.addView = (android.widget.TextView) view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View view
                ) {
                    target.addClick();
                }
            });
        view = finder.findRequiredView(source, R.id.startView, "field 'startView' and method 'startClick'");
        target.startView = (android.widget.TextView) view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View view
                ) {
                    target.startClick();
                }
            });
        view = finder.findRequiredView(source, R.id.endView, "field 'endView' and method 'endClick'");
        target.endView = (android.widget.TextView) view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View view
                ) {
                    target.endClick();
                }
            });
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (android.widget.LinearLayout) view;
        // createDorrorix only gets a click handler. No field is bound to it.
        view = finder.findRequiredView(source, R.id.createDorrorix, "method 'createDorrorix'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View view
                ) {
                    target.createDorrorix();
                }
            });
    }

    /**
     * Nulls the five bound fields only. The listeners set in inject stay on their views, and
     * createDorrorix never had a field to clear.
     */
    public static void reset(im.xingzhe.activity.NewDorrorixActivity target) {
        target.titleView = null;
        target.addView = null;
        target.startView = null;
        target.endView = null;
        target.container = null;
    }
}
