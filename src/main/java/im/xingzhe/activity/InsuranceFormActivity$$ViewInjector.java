/*
 * Binds the insurance form screen's views from a ButterKnife finder into the activity's fields,
 * and attaches click handlers that forward to its gender, start-date and submit methods. reset
 * clears the field references again. inject has to run after the layout is set, because every
 * lookup is required and fails when its id is absent from source.
 */
package im.xingzhe.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;

public class InsuranceFormActivity$$ViewInjector {
    /**
     * source is the object searched for views, which is the activity itself when called through
     * ButterKnife.inject(this); each description string only labels the error raised when a
     * required id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.InsuranceFormActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
        target.nameView = (EditText) view;
        view = finder.findRequiredView(source, R.id.genderView, "field 'genderView'");
        target.genderView = (TextView) view;
        view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
        target.cardView = (EditText) view;
        view = finder.findRequiredView(source, R.id.phoneView, "field 'phoneView'");
        target.phoneView = (EditText) view;
        view = finder.findRequiredView(source, R.id.emailView, "field 'emailView'");
        target.emailView = (EditText) view;
        view = finder.findRequiredView(source, R.id.beginDateView, "field 'beginDateView'");
        target.beginDateView = (TextView) view;
        view = finder.findRequiredView(source, R.id.keycodeView, "field 'keycodeView'");
        target.keycodeView = (TextView) view;
        // The two layout ids and the submit button id are looked up only to receive listeners and
        // are not stored in fields. The debouncing listener suppresses rapid repeat clicks, so a
        // quick double tap on submit runs onSubmitClick once.
        view = finder.findRequiredView(source, R.id.genderLayout, "method 'onGenderClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onGenderClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.beginDateLayout, "method 'onBeginDateClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onBeginDateClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.submitBtn, "method 'onSubmitClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onSubmitClick();
                    }
                });
    }

    /**
     * Only the eight field references are nulled; the three click listeners stay attached to their
     * views.
     */
    public static void reset(im.xingzhe.activity.InsuranceFormActivity target) {
        target.titleView = null;
        target.nameView = null;
        target.genderView = null;
        target.cardView = null;
        target.phoneView = null;
        target.emailView = null;
        target.beginDateView = null;
        target.keycodeView = null;
    }
}
