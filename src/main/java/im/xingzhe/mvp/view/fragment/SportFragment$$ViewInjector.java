/*
 * Binds SportFragment's views and click handlers to an inflated layout. inject looks up each view
 * by id through the Finder, casts it and stores it in the matching field of the target, and
 * attaches click listeners that forward to the fragment's handler methods. reset clears those view
 * fields again. SportFragment calls inject from onCreateView, once its layout has been inflated.
 */
package im.xingzhe.mvp.view.fragment;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.view.SportDashboard;
import im.xingzhe.view.SportMenuView;

/**
 * Each lookup passes a description string naming the field and/or method being bound; ButterKnife
 * puts it in the error it raises when a required id is missing from the layout.
 */
public class SportFragment$$ViewInjector {
    /**
     * The target is final because the anonymous listeners capture it and call back into it on each
     * click. Lookups run in a fixed order, and any view missing from source stops the binding part
     * way through.
     */
    public static void inject(ButterKnife.Finder finder, final SportFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
        target.contentView = view;
        view = finder.findRequiredView(source, R.id.drawer_container, "field 'drawerLayout'");
        target.drawerLayout = (DrawerLayout) view;
        view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
        target.infoView = (TextView) view;
        view = finder.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'onStartBtnClick'");
        target.startBtn = (TextView) view;
        // DebouncingOnClickListener drops a second click that arrives while a previous one is
        // still pending. This keeps a double tap from running the start or stop flow twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onStartBtnClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.sportDashboard, "field 'sportDashboard'");
        target.sportDashboard = (SportDashboard) view;
        view = finder.findRequiredView(source, R.id.menuView, "field 'menuView'");
        target.menuView = (SportMenuView) view;
        view = finder.findRequiredView(source, R.id.sportTypeBtn, "field 'sportTypeBtn' and method 'onSportTypeClick'");
        target.sportTypeBtn = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // Only this handler receives the clicked view, because the fragment
                        // anchors its sport type drop-down to it.
                        target.onSportTypeClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.main_sos_layout, "field 'sosLayout' and method 'onSosClick'");
        target.sosLayout = (ViewGroup) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onSosClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.main_cadence_training_layout, "field 'cadenceTrainingLayout' and method 'onCadenceTrainingClick'");
        target.cadenceTrainingLayout = (ViewGroup) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onCadenceTrainingClick();
                    }
                });
        // The map, photo, settings and GPS views are bound only for their clicks, so no fragment
        // field holds them and reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.mapBtn, "method 'onMapBtnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onMapBtnClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.photoBtn, "method 'onPhotoBtnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onPhotoBtnClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onSettingsClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.gps_signal_layout, "method 'onGpsDetailClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onGpsDetailClick();
                    }
                });
    }

    /**
     * Nulls only the field-bound views. The click listeners stay attached to the views themselves.
     */
    public static void reset(SportFragment target) {
        target.contentView = null;
        target.drawerLayout = null;
        target.infoView = null;
        target.startBtn = null;
        target.sportDashboard = null;
        target.menuView = null;
        target.sportTypeBtn = null;
        target.sosLayout = null;
        target.cadenceTrainingLayout = null;
    }
}
