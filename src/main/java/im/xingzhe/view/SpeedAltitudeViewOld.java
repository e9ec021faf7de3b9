/*
 * Draws a two-series line chart of a workout: altitude against the left axis and speed in km/h
 * against the right, with the peak altitude and peak speed written as text above it. Data comes
 * either from a workout summary plus track points fetched on a worker thread, or from values
 * passed in directly. setupViews fills the text and styles the axes first. setSpeedAltitudeData
 * then thins the points by a fixed stride, puts back any peak point the stride skipped, and posts
 * the built LineData to the main thread.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class SpeedAltitudeViewOld extends BaseChartView {

    /**
     * Text views from the inflated layout: peak altitude as a whole number, peak speed in km/h
     * with two decimals.
     */
    private FontTextView maxAltitudeView, maxSpeedView;

    /**
     * Summary values as supplied: altitude unchanged, speeds in m/s, converted to km/h only when
     * shown or plotted.
     */
    private double maxAltitude, minAltitude, maxSpeed, avgSpeed;

    private DecimalFormat decimalFormat2 = new DecimalFormat( "0.00" );

    /**
     * Divisor for the sampling stride: fewer than 100 points are all kept, and from 100 up the
     * integer stride gives 100 to 199 samples, plus any peak points put back.
     */
    private int SAMPLE_COUNT = 100;

    // The older base chart's members that this copy still uses.
    private List<ITrackPoint> points;
    /**
     * Bound to the main looper so chart data built on the loading thread is applied on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SpeedAltitudeViewOld(Context context) {
        super(context);
        initView( context );
    }

    public SpeedAltitudeViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( context );
    }

    public SpeedAltitudeViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView( context );
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpeedAltitudeViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView( context );
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // The layout is inflated into this view itself, so the lookups below find its children and
        // must come after the inflate.
        LayoutInflater.from( context ).inflate(R.layout.speed_altitude_layout, this );
        this.setOrientation(LinearLayout.VERTICAL);

        lineChart = (LineChart) findViewById(R.id.altitudeChart);
        maxAltitudeView = (FontTextView) findViewById(R.id.maxAltitudeView);
        maxSpeedView = (FontTextView) findViewById(R.id.maxSpeedView);
    }

    /**
     * 根据运动记录初始化，轨迹点在后台线程中加载
     */
    public void initData(IWorkout workout, WorkoutExtraInfo extraInfo) {
        maxAltitude = extraInfo.getMaxAltitude();
        minAltitude = extraInfo.getMinAltitude();
        xTotalValue = workout.getDistance();
        // Takes the larger of the two maxima, e.g. 11.2 and 12.5 m/s give 12.5.
        maxSpeed = workout.getMaxSpeed() > extraInfo.getMaxSpeed() ?
                workout.getMaxSpeed() : extraInfo.getMaxSpeed();
        // Treated as m/s, since setupViews multiplies it by 3.6.
        avgSpeed = workout.getDistance() / workout.getDuration();

        // Runs at once on the calling thread, so the text and axes are ready before any points
        // arrive.
        setupViews();

        // Points are loaded on this worker thread. The chart data and the redraw are posted
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sport type 8 uses all points, others only points with speed above 0
                if( workout.getSport() == Workout.TYPE_TRAINING) {
                    points = workout.getTrackPointsForChart();

                }else {
                    points = workout.getTrackPointsForChartAbove0Speed();
                }
                // Runs on this worker thread and reads the points field assigned just above.
                setSpeedAltitudeData();
            }
        }).start();
    }

    /**
     * 使用手动设置好的数据初始化
     */
    public void initData(double maxAltitude, double minAltitude, double maxSpeed,
                         double avgSpeed, double distance, List<ITrackPoint> points) {
        this.maxAltitude = maxAltitude;
        this.minAltitude = minAltitude;
        this.maxSpeed = maxSpeed;
        this.avgSpeed = avgSpeed;

        // Points must be stored before setSpeedAltitudeData, which draws nothing while they are
        // null or empty; the base setData gets a duration of 0.
        setData( distance, 0, points );
        setupViews();
        // Here the sampling runs on the caller's thread; the chart update is still posted through
        // handler.
        setSpeedAltitudeData();
    }

    private void setupViews() {
        // The cast truncates, so 123.9 shows as 123.
        maxAltitudeView.setText( String.valueOf( (int)maxAltitude ) );

        // m/s -> km/h
        String maxSpeedStr = decimalFormat2.format( maxSpeed * 3.6 );
        maxSpeedView.setText( maxSpeedStr );

        // Speeds reach the chart already in km/h, so the right axis range and the average line
        // share the plotted speed scale.
        initlineChart( (float) maxAltitude, (float) minAltitude, (float)( maxSpeed * 3.6), (float)(avgSpeed * 3.6 ) );
    }

    private void initlineChart(float maxAltitude, float minAltitude, float maxSpeed, float avgSpeed) {

        float top, bottom;

        if( maxAltitude < 50f ) {
            bottom = ( (int) minAltitude - 5 ) / 5 * 5;
            top = ( (int) ( 50f - bottom ) + 15 ) / 15 * 15 + bottom;
        }else {
            bottom = ( (int) minAltitude - 5 ) / 5 * 5;
            top = ( (int) ( maxAltitude - bottom ) + 15 ) / 15 * 15 + bottom;
        }


        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(getColor(R.color.history_chart_grey_color));
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawZeroLine(false);
        leftYAxis.enableGridDashedLine(1f, 2f, 0f);
        leftYAxis.setLabelCount(6, true);
        leftYAxis.setValueFormatter( mValueFormatter );

        YAxis rightYAxis = lineChart.getAxisRight();
        // Leaves 10% headroom above the top speed: a 36 km/h peak gives an axis maximum of 39.6.
        rightYAxis.setAxisMaximum(maxSpeed * 1.1f);
        rightYAxis.setAxisMinimum( 0f );

        rightYAxis.setTextColor( getColor( R.color.history_chart_blue_color ) );
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawZeroLine(false);
        rightYAxis.setLabelCount( 6, true );
        rightYAxis.setValueFormatter( mValueFormatter );

        // Dashed line at the average speed, drawn behind the speed curve on the right axis.
        LimitLine ll = new LimitLine(avgSpeed, "");
        ll.setLineWidth(0.6f);
        ll.setLineColor(getColor(R.color.history_chart_blue_color));
        ll.enableDashedLine(8, 6, 0);
        rightYAxis.addLimitLine(ll);
        rightYAxis.setDrawLimitLinesBehindData(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines( false );
        xAxis.setPosition( XAxis.XAxisPosition.BOTTOM );
        xAxis.setAvoidFirstLastClipping(true);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);

        // All touch, drag, zoom and highlight are off, so the chart is view-only.
        lineChart.setHighlightPerDragEnabled( false );
        lineChart.setHighlightPerTapEnabled( false );
        lineChart.setTouchEnabled( false );
        lineChart.setDragEnabled( false );
        lineChart.setScaleEnabled( false );
        lineChart.setPinchZoom( false );

        lineChart.getLegend().setEnabled( false );
    }

    private void setSpeedAltitudeData() {
        // With no base context or no points nothing is built or posted, and the chart keeps
        // whatever it showed before.
        if( context == null )
            return;

        if( points == null || points.isEmpty() ) {
            return;
        }

        // Stride example: 250 points give 2, sampling indices 0, 2, ..., 248 for 125 samples;
        // under 100 points the quotient is 0 and is raised to 1.
        int sampleSize = points.size() / SAMPLE_COUNT;

        if(sampleSize == 0)
            sampleSize = 1;

        final ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> altitudes = new ArrayList<>();
        ArrayList<Entry> speeds = new ArrayList<>();

        int count = 0;

        // Ties go to the later point in the list, because an equal speed compares as greater and
        // replaces the current maximum.
        ITrackPoint maxSpeedTrackPoint = Collections.max(points, new Comparator<ITrackPoint>() {
            @Override
            public int compare(ITrackPoint lhs, ITrackPoint rhs) {
                return lhs.getSpeed() >= rhs.getSpeed() ? 1 : -1 ;
            }
        });

        // The index of the chosen peak decides in which gap between samples the loop puts it back.
        int maxSpeedIndex = points.indexOf( maxSpeedTrackPoint );
        Log.d( "max speed point index = " + maxSpeedIndex + " , speed = " + maxSpeedTrackPoint.getSpeed() * 3.6 );

        ITrackPoint maxAltitudeTrackPoint = Collections.max(points, new Comparator<ITrackPoint>() {
            @Override
            public int compare(ITrackPoint lhs, ITrackPoint rhs) {
                return lhs.getAltitude() >= rhs.getAltitude() ? 1 : -1 ;
            }
        });

        int maxAltitudeIndex = points.indexOf( maxAltitudeTrackPoint );
        Log.d("max altitude point index = " + maxAltitudeIndex + " , altitude = " + maxAltitudeTrackPoint.getAltitude());

        // The peak points are given the summary maxima, so a peak put back below plots the same
        // value as the text. Only TrackPointOther instances change, and the change is made to the
        // objects held in the points list.
        if( maxSpeedTrackPoint instanceof TrackPointOther ) {
            ((TrackPointOther)maxSpeedTrackPoint).setSpeed( maxSpeed );
        }
        if( maxAltitudeTrackPoint instanceof TrackPointOther ) {
            ((TrackPointOther)maxAltitudeTrackPoint).setAltitude( maxAltitude );
        }

        // count is the x index of every entry; each count++ pairs with one xVals.add, so
        // xVals.get(count) is always that entry's label.
        for( int i = 0 ; i < points.size() ; i += sampleSize ) {

            // Distance label for the sample. For 10000 m, 250 points and i 6, this
            // gives 240.
            double xVal = ( xTotalValue / points.size() ) * i;
            xVals.add( getXvalsStr( xVal ) );

            // Sampled altitudes are truncated to whole metres, while a peak put back keeps one
            // decimal.
            int altitude = (int) points.get( i ).getAltitude();
            altitudes.add(new Entry(count, altitude));

            double speed = points.get( i ).getSpeed() * 3.6;
            // Rounded half up to one decimal: 4.2 m/s becomes 15.12 km/h and plots as 15.1.
            BigDecimal bd = new BigDecimal( speed );
            bd = bd.setScale( 1, BigDecimal.ROUND_HALF_UP );
            speeds.add(new Entry(count, bd.floatValue()));

            count ++;

            // make sure the skipped max speed point still shows up in the chart
            if( i < maxSpeedIndex && ( i + sampleSize ) > maxSpeedIndex ) {
                xVal = ( ( xTotalValue / points.size() ) * maxSpeedIndex );
                xVals.add( getXvalsStr( xVal ) );
                bd = new BigDecimal( maxSpeedTrackPoint.getSpeed() * 3.6 );
                bd = bd.setScale( 1, BigDecimal.ROUND_HALF_UP );
                speeds.add(new Entry(count, bd.floatValue()));
                count ++;
                Log.d("add max speed point count = " + count + " , val = " + bd.floatValue());
            }

            // make sure the skipped max altitude point still shows up in the chart
            if( i < maxAltitudeIndex && ( i + sampleSize ) > maxAltitudeIndex ) {
                xVal = ( ( xTotalValue / points.size() ) * maxAltitudeIndex );
                xVals.add( getXvalsStr( xVal ) );
                bd = new BigDecimal( maxAltitudeTrackPoint.getAltitude() );
                bd = bd.setScale( 1, BigDecimal.ROUND_HALF_UP );
                altitudes.add(new Entry(count, bd.floatValue()));
                count ++;
                Log.d("add max altitude point count = " + count + " , val = " + bd.floatValue());
            }
        }

        // Turns an x index back into the label stored for it during sampling.
        final IAxisValueFormatter xFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xVals.get( (int) value );
            }
        };

        LineDataSet set1 = new LineDataSet( altitudes, getString( R.string.workout_chart_axis_altitude ) );
        set1.setColor(getColor(R.color.history_chart_grey_color));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setLineWidth(1f);
        set1.setDrawFilled(true);
        set1.setFillFormatter( mFillFormatter );
        /**
         * api level 18 以下setFillDrawable不起作用
         * 设置颜色填充
         */
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            set1.setFillColor(getColor(R.color.history_chart_grey_color));
            set1.setFillAlpha(65);
        }
        else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_grey);
            set1.setFillDrawable(drawable);
        }
        set1.setHighLightColor(getColor(R.color.history_chart_grey_color));
        set1.setAxisDependency( YAxis.AxisDependency.LEFT );

        LineDataSet set2 = new LineDataSet( speeds, getString( R.string.workout_chart_axis_speed ) );
        set2.setColor(getColor(R.color.history_chart_blue_color));
        set2.setDrawCircles(false);
        set2.setDrawValues(false);
        set2.setLineWidth(1.4f);
        set2.setHighLightColor(getColor(R.color.history_chart_blue_color));
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Altitude is the first data set and speed the second.
        final LineData lineData = new LineData( set1, set2 );

        // The chart update goes through handler because this method may run on the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The formatter and the data from the same sampling pass are applied together, so
                // labels stay aligned with entries.
                lineChart.getXAxis().setValueFormatter( xFormatter );

                // An exception from setData is printed and invalidate still runs.
                try {
                    lineChart.setData(lineData);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                lineChart.invalidate();
            }
        });
    }

    @Override
    protected double getValue(ITrackPoint point) {
        return 0;
    }

    @Override
    protected ITrackPoint setValue(ITrackPoint point, double value) {
        return null;
    }

    private void setData(double distance, double duration, List<ITrackPoint> points) {
        setData(distance, duration);
        this.points = points;
    }

    // The x label of one sample, as the base's axis formatter writes it.
    private String getXvalsStr(double xVal) {
        // Duration values show as whole seconds, e.g. 95.7 gives "95 s".
        if (xType == X_TYPE_DURATION) {
            return ((int) xVal) + " s";
        }
        // Above 10 km the label is rounded whole km, e.g. 12345 m gives "12 km"; above 1 km it
        // uses the base decimalFormat; 1000 m and below show rounded metres, e.g. 999.6 gives
        // "1000 m".
        if (xVal > 10000) {
            return Math.round(xVal / 1000) + " km";
        } else if (xVal > 1000) {
            return decimalFormat.format(xVal / 1000) + " km";
        }
        return Math.round(xVal) + " m";
    }
}
