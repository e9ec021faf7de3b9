/*
 * Shows a workout's climbs as an altitude chart above a list of slopes, both indexed by the same
 * position in one slope list. onCreate reads that list and the workout id from the intent, binds
 * the views and registers the chart helper's callbacks. Then onPostCreate or
 * onRestoreInstanceState asks the presenter for the altitude points, and the presenter calls
 * loadSlopePoint, which fills the chart and list and may zoom onto a slope passed as "index".
 * Chart zoom toggles the reset button and header text, chart presses move a floating distance and
 * altitude indicator, list taps zoom the chart onto that slope, and chart selections flash the
 * matching row.
 */
package im.xingzhe.activity.slope;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.ui.ItemHighlightAnimator;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class SlopeChartActivity extends BaseActivity implements SlopeChartView,
        RecyclerViewItemClickHelper.OnItemClickListener, View.OnClickListener {

    /**
     * Created in onCreate and destroyed in onDestroy; it delivers loaded points back through
     * loadSlopePoint.
     */
    private SlopeChartPresenter presenter;
    private AppBarLayout appBarLayout;
    private TextView levelInfoView;
    private LinearLayout vamLayout;
    private TextView resumeScaleView;
    private LineChart altitudeChart;
    private View infoIndicator;
    private TextView distanceText;
    private TextView altitudeText;
    private RecyclerView levelListView;
    /**
     * Drives the altitude chart and holds the loaded point data that onSaveInstanceState stores.
     */
    private SlopeAltitudeChartHelper altitudeChartHelper;
    private RecyclerViewItemClickHelper clickHelper;
    /**
     * The row highlight currently running, kept so the next highlight can cancel it first.
     */
    private ItemHighlightAnimator highlightAnimator;

    /**
     * Must be positive; onCreate finishes the screen otherwise.
     */
    private long workoutId;
    /**
     * The same list and its positions feed the adapter, the chart helper and highlightSlope, so an
     * index means the same slope in all three.
     */
    private List<WorkoutSlopeBean.SlopesBean> slopes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_slope_chart);

        slopes = this.getIntent().getParcelableArrayListExtra("slopes");
        workoutId = getIntent().getLongExtra("workout_id", 0);
        // A missing "workout_id" extra reads as 0, so a missing id or slope list both end the
        // screen here; returning skips all the view setup below.
        if (slopes == null || workoutId <= 0) {
            toast(R.string.params_error);
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
        autoFitStatusBarIconColor();
        appBarLayout = findViewById(R.id.app_bar_layout);
        levelInfoView = findViewById(R.id.route_level_info);
        vamLayout = findViewById(R.id.ll_slope_vam);
        resumeScaleView = findViewById(R.id.route_chart_resume_scale);
        altitudeChart = findViewById(R.id.route_altitude_chart_view);
        infoIndicator = findViewById(R.id.route_chart_info_indicator);
        distanceText = findViewById(R.id.route_chart_info_distance);
        altitudeText = findViewById(R.id.route_chart_info_altitude);
        levelListView = findViewById(R.id.route_level_list_view);
        resumeScaleView.setOnClickListener(this);
        levelInfoView.setOnClickListener(this);
        vamLayout.setOnClickListener(this);

        presenter = new SlopeChartPresenterImpl(this);
        levelListView.setLayoutManager(new LinearLayoutManager(this));
        clickHelper = new RecyclerViewItemClickHelper(this, null);
        // Taps on list rows come back through onItemClick.
        clickHelper.attachToRecyclerView(levelListView);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.item_recycler_view_divider, getTheme());
        // The divider is added only if the drawable resolves.
        if (divider != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(divider);
            levelListView.addItemDecoration(dividerItemDecoration);
        }

        altitudeChartHelper = new SlopeAltitudeChartHelper(altitudeChart, true, 6);
        altitudeChartHelper.setOnChartScaleListener(new ChartScaleListener() {

            @Override
            public void onScale(float scaleX, float scaleY) {
                // Only an exact X factor of 1 counts as fully zoomed out: 1.0 restores the slope
                // count and hides the reset button, while 1.5 shows it. The Y factor is not
                // consulted.
                if (scaleX == 1) {
                    levelInfoView.setText(getString(R.string.route_chart_slope_count, slopes != null ? slopes.size() : 0));
                    if (resumeScaleView.getVisibility() == View.VISIBLE) {
                        // INVISIBLE rather than GONE keeps the button's layout space.
                        resumeScaleView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (resumeScaleView.getVisibility() != View.VISIBLE) {
                        resumeScaleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        altitudeChartHelper.setOnSlopeSelectedListener(new SlopeSelectListener() {

            @Override
            public void onSlopeSelected(int index, WorkoutSlopeBean.SlopesBean curSlope, boolean fromChart) {
                // The curSlope argument is not used; highlightSlope looks the slope up in slopes
                // by index.
                highlightSlope(index, fromChart);
            }
        });
        altitudeChartHelper.setOnChartIndicatorUpdateListener(new ChartIndicatorListener() {

            // 10 dp converted to pixels once, when this listener is built.
            final int offsetPx = DensityUtils.dp2px(getApplication(), 10);

            @Override
            public void onAltitudePressed(float x, float y, Float point, float distance) {
                ViewPortHandler viewPortHandler = altitudeChart.getViewPortHandler();
                // Fits the indicator to the chart's plot area: its top sits 10 dp below the
                // content top and its bottom padding matches the chart's bottom offset.
                infoIndicator.setPadding(0, (int) viewPortHandler.offsetTop() + offsetPx, 0, (int) viewPortHandler.offsetBottom());
                // Clamps x into the plot: with contentLeft 40 and contentRight 600, x = 12 becomes
                // 40 and x = 650 becomes 600.
                if (x < viewPortHandler.contentLeft()) {
                    x = viewPortHandler.contentLeft();
                } else if (x > viewPortHandler.contentRight()) {
                    x = viewPortHandler.contentRight();
                }
                infoIndicator.setTranslationX((int) x);
                distanceText.setText(getString(R.string.route_chart_info_distance_placeholder,
                        CommonUtils.getFormatDistance(distance)));
                altitudeText.setText(getString(R.string.route_chart_info_altitude_placeholder,
                        String.valueOf(point.intValue())));
                if (infoIndicator.getVisibility() != View.VISIBLE) {
                    infoIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onIndicatorMove(float x) {
                ViewPortHandler viewPortHandler = altitudeChart.getViewPortHandler();
                if (x < viewPortHandler.contentLeft()) {
                    x = viewPortHandler.contentLeft();
                } else if (x > viewPortHandler.contentRight()) {
                    x = viewPortHandler.contentRight();
                }
                infoIndicator.setTranslationX((int) x);
            }

            @Override
            public void onIndicatorCanceled() {
                if (infoIndicator.getVisibility() == View.VISIBLE) {
                    infoIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Sends one analytics event with value 1 on each onCreate that gets past the parameter
        // check, recreations included.
        MobclickAgent.onEventValue(App.getContext(), "v30_trackdetails_slope", null, 1);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads on a fresh start, and on a recreation before the points had loaded. When they
        // had, onRestoreInstanceState has already reloaded them.
        if (savedInstanceState == null || savedInstanceState.getSerializable("slope_points") == null) {
            presenter.loadSlopePoint(workoutId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The points are saved only once loaded; onPostCreate loads when they are absent and
        // onRestoreInstanceState when present, so a recreation loads once either way.
        outState.putLong("workout_id", workoutId);
        // The cast holds because getParcelableArrayListExtra and getParcelableArrayList return
        // ArrayList instances.
        outState.putParcelableArrayList("slopes", (ArrayList<? extends Parcelable>) slopes);
        if (altitudeChartHelper.getSlopePointBean() != null) {
            outState.putSerializable("slope_points", altitudeChartHelper.getSlopePointBean());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values replace those onCreate read from the intent.
        workoutId = savedInstanceState.getLong("workout_id");
        slopes = savedInstanceState.getParcelableArrayList("slopes");
        if (slopes != null){
            // Rebuilds the list right away, before the points arrive.
            updateSlopeList(slopes);
        }
        WorkoutSlopePointBean pointBeans = (WorkoutSlopePointBean) savedInstanceState.getSerializable("slope_points");
        // The saved bean only decides whether to reload; the points are fetched again through the
        // presenter rather than taken from the bundle.
        if (pointBeans != null) {
            presenter.loadSlopePoint(workoutId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_route_chart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (R.id.route_chart_close == itemId) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may have finished early on bad parameters, leaving these unset
        if (presenter != null) {
            presenter.destroy();
        }
        if (clickHelper != null) {
            clickHelper.destroy();
        }
    }

    @Override
    public boolean orientationPortrait() {
        return false;
    }

    /**
     * Builds a fresh adapter on every call and sets the header to the slope count; slopes must not
     * be null.
     */
    private void updateSlopeList(List<WorkoutSlopeBean.SlopesBean> slopes) {
        levelInfoView.setText(getString(R.string.route_chart_slope_count, slopes.size()));
        SlopeListAdapter adapter = new SlopeListAdapter(slopes);
        levelListView.setAdapter(adapter);
    }

    @Override
    public void loadSlopePoint(WorkoutSlopePointBean slopePointBean) {
        // Reached from the presenter on the main thread once the points arrive; the chart receives
        // its points before initSlope receives the slopes.
        altitudeChartHelper.initChart(slopePointBean);
        levelInfoView.setText(R.string.route_chart_slope_loading);
        updateSlopeList(slopes);
        altitudeChartHelper.initSlope(slopes);

        // The "index" extra is read on every load, recreations included, so the chart zooms back
        // onto that slope; -1 means none was requested. Any other value must be a valid position
        // in slopes, since highlightSlope calls get with it.
        int curSlopeIndex = getIntent().getIntExtra("index", -1);
        if (curSlopeIndex != -1) {
            altitudeChartHelper.zoomSlope(curSlopeIndex);
            highlightSlope(curSlopeIndex, true);
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The reset button is the one onScale shows while the X zoom differs from 1.
        if (view.getId() == R.id.route_chart_resume_scale) {
            altitudeChartHelper.collapsedSlopes();
        } else if (view.getId() == R.id.route_level_info) {
            // Opens the slope-level help page in a browser.
            IntentUtils.gotoWebBrowser(this, Constants.ROUTE_SLOPE_LEVEL_HELP, null);
        } else if (view.getId() == R.id.ll_slope_vam) {
            showVamTip();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // The adapter lists slopes in order, so the row position is also the slope index the chart
        // helper expects.
        altitudeChartHelper.zoomSlope(viewHolder.getAdapterPosition());
    }

    private void showVamTip() {
        // This Html.fromHtml overload with FROM_HTML_MODE_LEGACY needs API level 24 or higher.
        Spanned spanned = Html.fromHtml(getString(R.string.slope_vam_tip), Html.FROM_HTML_MODE_LEGACY);
        new BiciAlertDialogBuilder(this)
                .setMessage(spanned)
                .show();
    }

    private void highlightSlope(int index, boolean fromChart) {
        // Nothing to highlight without slopes; index must also be in range, or get throws.
        if (slopes == null || slopes.size() == 0) {
            return;
        }
        WorkoutSlopeBean.SlopesBean slope = slopes.get(index);
        levelInfoView.setText(getString(R.string.route_chart_slope_level, slope.getCategory()));
        // Selections from the list only update the header; selections from the chart also collapse
        // the app bar, scroll to the row and flash it.
        if (fromChart) {
            appBarLayout.setExpanded(false);
            levelListView.scrollToPosition(index);
            // The delay gives the scroll time to lay out the row; findViewByPosition returns null
            // until the row is attached, in which case no highlight runs.
            levelListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancels the previous highlight before a new one starts on the found row.
                    if (highlightAnimator != null) {
                        highlightAnimator.cancel();
                    }
                    View view = levelListView.getLayoutManager().findViewByPosition(index);
                    if (view != null) {
                        highlightAnimator = new ItemHighlightAnimator(view, 0x4dff8513, Color.WHITE);
                        highlightAnimator.start();
                    }
                }
            }, 100);
        }
    }


}
