/*
 * Draws icon markers on an MPAndroidChart line chart after the standard extras. drawExtras walks
 * the visible, animation-scaled entries of each MarkerLineDataSet, converts each MarkerEntry to
 * pixels and passes the points that are on screen to drawMarker. drawMarker picks an icon from the
 * entry's value, whether it slopes down, and the pro flag, caches the icon by resource id and
 * draws it centred on the point.
 */
package im.xingzhe.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import im.xingzhe.App;
import im.xingzhe.map.util.MapIconHelper;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.util.chart.MarkerEntry;

import java.util.List;

import app.chart.MarkerLineDataSet;

/**
 * 绘制带Marker的线图
 */
public class LineMarkerChartRender extends LineChartRenderer {

    /**
     * Icons keyed by resource id; each is loaded once and then re-bounded for every marker that
     * uses it.
     */
    private final SparseArray<Drawable> icons;
    private final Context context;
    /**
     * Read once in the constructor, so later changes to App.getContext().isPro() do not reach this
     * renderer.
     */
    private final boolean pro;

    public LineMarkerChartRender(Context context, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        icons = new SparseArray<>();
        this.context = context;
        pro = App.getContext().isPro();
    }

    private void drawMarker(Canvas c, MarkerLineDataSet dataSet, MarkerEntry entry, float x, float y, float radius) {
        // 具体绘制内容
        Drawable markerIcon = null;
        int iconRes = MapIconHelper.badge(entry.getValue(), getIsDown(entry), pro);
        // A resource id of 0 means the entry has no icon, so nothing is drawn.
        if (iconRes == 0) return;
        markerIcon = icons.get(iconRes);
        if (markerIcon == null) {
            markerIcon = context.getDrawable(iconRes);
            icons.put(iconRes, markerIcon);
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Half the icon's side, 10 dp in pixels: density 2.75 gives round(27.5) = 28, so the icon
        // spans 56 by 56 pixels around the point.
        int span = Math.round(density * 10);
        int left = Math.round(x) - span;
        int top = Math.round(y) - span;
        int right = Math.round(x) + span;
        int bottom = Math.round(y) + span;
        markerIcon.setBounds(left, top, right, bottom);
        markerIcon.draw(c);
    }

    private boolean getIsDown(Entry entry) {
        Object data = entry.getData();
        // True only for slope data whose direction equals "down", ignoring case; any other data,
        // including none, counts as not down.
        if (data instanceof WorkoutSlopeBean.SlopesBean) {
            return "down".equalsIgnoreCase(((WorkoutSlopeBean.SlopesBean) data).getDirection());
        }
        return false;
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet set = dataSets.get(i);

            if (!(set instanceof MarkerLineDataSet)) continue;

            MarkerLineDataSet dataSet = (MarkerLineDataSet) set;
            Transformer transformer = mChart.getTransformer(set.getAxisDependency());
            float verticalPadding = dataSet.getVerticalPadding();
            float radius = dataSet.getMarkerRadius();

            mXBounds.set(mChart, set);
            // Number of entries to visit from mXBounds.min, shrunk by the horizontal animation:
            // min 10, max 50 and phaseX 0.5 give 20 + 1 = 21 entries, indices 10 to 30.
            int count = (int) ((mXBounds.max - mXBounds.min) * mAnimator.getPhaseX()) + 1;

            for (int j = 0; j < count; j++) {
                int index = mXBounds.min + j;
                Entry e = set.getEntryForIndex(index);
                if (e instanceof MarkerEntry) {
                    MarkerEntry markerEntry = (MarkerEntry) e;
                    float x = markerEntry.getX();
                    float y = markerEntry.getY() * mAnimator.getPhaseY();
                    float[] pixel = {x, y};
                    transformer.pointValuesToPixel(pixel);

                    float pX = pixel[0];
                    float pY = pixel[1];

                    // Entries are assumed ordered by x, so the first point past the right edge
                    // ends the loop; points off the left edge or outside the vertical bounds are
                    // only skipped.
                    if (!mViewPortHandler.isInBoundsRight(pX))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(pX)
                            || !mViewPortHandler.isInBoundsY(pY))
                        continue;

                    // Subtracting verticalPadding lifts the icon above the point, since canvas y
                    // grows downward.
                    drawMarker(c, dataSet, markerEntry, pX, pY - verticalPadding, radius);
                }
            }
        }
    }

}
