/*
 * Binds the activity's view fields to the views in its layout and clears them again. inject looks
 * up each id through the ButterKnife Finder and casts the result to the field's declared type. The
 * three fields declared as plain View (titleContainer, measureInfoPanel and quitMeasureLayout)
 * take the view uncast. reset nulls the same fields, so the activity no longer holds the views.
 * inject can only run once the layout is set on the source, because every lookup is a required
 * one.
 */
package im.xingzhe.activity.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.R;
import im.xingzhe.view.MarkerInfoView;

public class RouteDetailMultiMapActivity$$ViewInjector {
    /**
     * Each findRequiredView call takes the source to search, the view id and a description that
     * names the target field. When an id is absent, a required lookup fails instead of returning
     * null, so a layout missing any of these ids stops injection at that field. All 21 fields are
     * assigned in the same order that reset clears them.
     */
    public static void inject(ButterKnife.Finder finder, final RouteDetailMultiMapActivity target, Object source) {
        View view;
        // Each cast assumes the layout holds the declared widget type under that id. A different
        // widget under the same id makes the cast throw ClassCastException.
        view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.contentView = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.zoomIn, "field 'zoomIn'");
        target.zoomIn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.zoomOut, "field 'zoomOut'");
        target.zoomOut = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
        target.mapContainer = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
        // Because the field is a plain View, any widget type is accepted under title_container.
        // The same holds for measure_info_panel and map_quit_measure below.
        target.titleContainer = view;
        view = finder.findRequiredView(source, R.id.dorrorixIcon, "field 'dorrorixIcon'");
        target.dorrorixIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.dorrorixTitleView, "field 'dorrorixTitleView'");
        target.dorrorixTitleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.distanceView, "field 'distanceView'");
        target.distanceView = (TextView) view;
        view = finder.findRequiredView(source, R.id.idView, "field 'idView'");
        target.idView = (TextView) view;
        view = finder.findRequiredView(source, R.id.usernameView, "field 'usernameView'");
        target.usernameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.titleView = (TextView) view;
        view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn'");
        target.nextBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.mapChangeBtn, "field 'mapChangeBtn'");
        target.mapChangeBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.toolBoxBtn, "field 'toolBoxBtn'");
        target.toolBoxBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.altitudeChartIcon, "field 'altitudeChartIcon'");
        target.altitudeChartIcon = (TextView) view;
        view = finder.findRequiredView(source, R.id.markerInfoView, "field 'markerInfoView'");
        target.markerInfoView = (MarkerInfoView) view;
        view = finder.findRequiredView(source, R.id.altitudeChart, "field 'altitudeChart'");
        target.altitudeChart = (LineChart) view;
        view = finder.findRequiredView(source, R.id.altitudeLayout, "field 'altitudeLayout'");
        target.altitudeLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.measure_info_panel, "field 'measureInfoPanel'");
        target.measureInfoPanel = view;
        view = finder.findRequiredView(source, R.id.measure_info_text, "field 'measureInfoText'");
        target.measureInfoText = (TextView) view;
        view = finder.findRequiredView(source, R.id.map_quit_measure, "field 'quitMeasureLayout'");
        target.quitMeasureLayout = view;
    }
    /**
     * Clears every field that inject assigned, all 21 of them, so views from a destroyed layout
     * are no longer reachable through the activity. After this call the fields must not be used
     * until inject runs again.
     */
    public static void reset(RouteDetailMultiMapActivity target) {
        target.contentView = null;
        target.zoomIn = null;
        target.zoomOut = null;
        target.mapContainer = null;
        target.titleContainer = null;
        target.dorrorixIcon = null;
        target.dorrorixTitleView = null;
        target.distanceView = null;
        target.idView = null;
        target.usernameView = null;
        target.titleView = null;
        target.nextBtn = null;
        target.mapChangeBtn = null;
        target.toolBoxBtn = null;
        target.altitudeChartIcon = null;
        target.markerInfoView = null;
        target.altitudeChart = null;
        target.altitudeLayout = null;
        target.measureInfoPanel = null;
        target.measureInfoText = null;
        target.quitMeasureLayout = null;
    }
}
