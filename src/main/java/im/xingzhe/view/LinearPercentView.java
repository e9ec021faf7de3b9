/*
 * Draws a horizontal bar split into colored segments whose widths are weighted by each item's
 * percent, with a legend row underneath. Each legend cell holds a round colored dot and the item's
 * title, and every cell gets the same width. setPercentItems replaces the stored items and
 * rebuilds both rows from scratch.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线性百分比view
 */
public class LinearPercentView extends LinearLayout {
    /**
     * Corner radius in pixels, applied only to the outer ends of the bar.
     */
    private static Float CONNER_RADII = 10f;
    private static int DOT_WIDTH = 10;
    private static int TEXT_SIZE = 12;

    private LinearLayout llPercent;
    private LinearLayout llTitle;

    /**
     * Holds its own copy of the caller's list, so later changes to that list don't reach the view.
     */
    private ArrayList<PercentItem> percentItems = new ArrayList<>();

    public LinearPercentView(Context context) {
        this(context, null);
    }

    public LinearPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_linear_percent_view, this);
        llPercent = (LinearLayout) findViewById(R.id.ll_percent);
        llTitle = (LinearLayout) findViewById(R.id.ll_percent_title);

    }

    /**
     * Clears both rows before rebuilding, so repeated calls don't stack up old segments or legend
     * cells.
     */
    private void refreshView() {
        llPercent.removeAllViews();
        llTitle.removeAllViews();
        for (int i = 0; i < percentItems.size(); i++) {
            addPercentItem(i);
            addTitleItem(i);
        }

    }


    private void addPercentItem(int position) {
        PercentItem item = percentItems.get(position);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The item's color is passed to Resources.getColor, so it must be a color resource id, not
        // a packed ARGB value.
        gradientDrawable.setColor(getResources().getColor(item.getColor()));
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. The first
        // segment rounds its left end and the last rounds its right end. With a single item only
        // the position-0 branch runs, so only the left end is rounded.
        if (position == 0) {
            gradientDrawable.setCornerRadii(new float[]{CONNER_RADII, CONNER_RADII, 0f, 0f, 0f, 0f, CONNER_RADII, CONNER_RADII});
        } else if (position == percentItems.size() - 1) {
            gradientDrawable.setCornerRadii(new float[]{0f, 0f, CONNER_RADII, CONNER_RADII, CONNER_RADII, CONNER_RADII, 0f, 0f});
        } else {
            gradientDrawable.setCornerRadii(new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        }
        View view = new View(getContext());
        view.setBackground(gradientDrawable);
        // Width 0 with a weight makes segments share the row in proportion to their percents.
        // intValue truncates, so 33.7 becomes 33, and any value below 1 gets weight 0.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, item.getPercent().intValue());
        view.setLayoutParams(layoutParams);
        llPercent.addView(view);
    }


    /**
     * Builds one legend cell: a 12dp dot with a 10dp right gap, followed by the title in grey at
     * 12sp.
     */
    private void addTitleItem(int position) {
        PercentItem item = percentItems.get(position);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(item.getColor()));
        gradientDrawable.setSize(DOT_WIDTH, DOT_WIDTH);
        gradientDrawable.setCornerRadius(90);
        View view = new View(getContext());
        view.setBackground(gradientDrawable);
        MarginLayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(12), DensityUtils.dp2px(12));
        layoutParams.setMargins(0,0,DensityUtils.dp2px(10),0);
        view.setLayoutParams(layoutParams);

        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.grey_999999));
        textView.setTextSize(TEXT_SIZE);
        textView.setText(item.getTitle());
        textView.setPadding(DensityUtils.dp2px(2),0,0,0);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llItem = new LinearLayout(getContext());
        llItem.setOrientation(HORIZONTAL);
        llItem.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 gives every legend cell an equal share of the row, regardless of its percent.
        llItem.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        llItem.addView(view);
        llItem.addView(textView);

        llTitle.addView(llItem);

    }

    /**
     * Copies the given items and redraws; passing null makes addAll throw NullPointerException.
     */
    public void setPercentItems(List<PercentItem> percentItems) {
        this.percentItems.clear();
        this.percentItems.addAll(percentItems);
        refreshView();
    }

    /**
     * A value holder for one segment, with its title, color and percent. Changing a field through
     * a setter does not redraw; call setPercentItems again for that.
     */
    public static class PercentItem {
        private String title;
        @ColorInt
        private int color;
        private Double percent;

        public PercentItem(int color, String title, Double percent) {
            this.title = title;
            this.color = color;
            this.percent = percent;
        }

        public int getColor() {
            return color;
        }

        public Double getPercent() {
            return percent;
        }

        public String getTitle() {
            return title;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setPercent(Double percent) {
            this.percent = percent;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
