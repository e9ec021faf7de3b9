/*
 * Draws an endless sliding stripe bar: one drawable is repeated across the width, and the whole
 * row shifts right a few pixels every frame. onMeasure caps the height to the drawable, onLayout
 * slices the width into tiles, and onDraw paints each tile, moves it and asks for the next frame.
 * The tiles list is shared state kept in left-to-right order. When the rightmost tile scrolls past
 * the right edge it is moved to the front, so the strip loops without making new rectangles.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;

import java.util.LinkedList;

/**
 *
 *  进度条
 */
public class SyncProgressView extends View {

    private Drawable progressDrawable;

    /**
     * Tiles are contiguous and ordered left to right; each covers twice the drawable's intrinsic
     * width.
     */
    private final LinkedList<Rect> tiles = new LinkedList<>();

    public SyncProgressView(Context context) {
        this(context, null);
    }

    public SyncProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SyncProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sprint_home_sync_progress);
    }

    /**
     * Expects tiles to have been filled by onLayout. Example: with 40 px tiles, a 300 px view and
     * the first tile at left -20, once the last tile's left reaches 300 it is moved to left -60,
     * right -20, just before the first.
     */
    private void swapIfNeed() {
        Rect lastSwab = tiles.getLast();
        Rect firstSwab = tiles.getFirst();
        if (lastSwab.left >= getWidth()) {
            Rect remove = tiles.removeLast();
            remove.left = firstSwab.left - firstSwab.width();
            remove.right = firstSwab.left;
            tiles.add(0, remove);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEnabled() && getVisibility() == VISIBLE) {
            swapIfNeed();
            for (Rect tile : tiles) {
                // The drawable fills only the left half of each tile, so the right half stays
                // empty and the bar shows separate stripes.
                progressDrawable.setBounds(tile.left, tile.top, tile.right - tile.width() / 2, tile.bottom);
                progressDrawable.draw(canvas);
                // Every tile shifts 5 px per frame, and invalidate then schedules the next frame,
                // so the bar keeps moving as long as the view stays enabled and visible.
                tile.left = tile.left + 5;
                tile.right = tile.right + 5;
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rects are rebuilt only when bounds change. Existing ones are reused in place, and any
        // beyond tileCount are dropped.
        if (changed) {
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = (right - left) - getPaddingRight();
            int b = (bottom - top) - getPaddingBottom();
            // Example: a 20 px wide drawable gives 40 px tiles. A 300 px content width gives 300 /
            // 40 = 7 in integer division, plus one, so 8 tiles laid out from the left padding.
            int swibeWidth = progressDrawable.getIntrinsicWidth() * 2;
            int tileCount = (int) Math.ceil((r - l) / swibeWidth) + 1;

            for (int i = 0; i < tileCount; i++) {
                Rect curTile = null;
                if (i < tiles.size()) {
                    curTile = tiles.get(i);
                }
                if (curTile == null) {
                    curTile = new Rect();
                    tiles.add(curTile);
                }

                int tileL = l + i * swibeWidth;
                int tileR = tileL + swibeWidth;
                // Tiles span from the view's top down to the height minus the bottom padding,
                // since (b - t) + t is just b.
                curTile.set(tileL, 0, tileR, (b - t) + t);
            }
            while (tiles.size() > tileCount) {
                tiles.removeLast();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w, h;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        w = getMeasuredWidth();

        //calculate height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        h = getMeasuredHeight();
        // EXACTLY keeps the given height, AT_MOST shrinks it to the drawable height when that is
        // smaller, and UNSPECIFIED uses the drawable height. The width is whatever the default
        // measure gave.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                h = Math.min(h, progressDrawable.getIntrinsicHeight());
                break;

            case MeasureSpec.UNSPECIFIED:
                h = progressDrawable.getIntrinsicHeight();
                break;

            default:
                break;
        }
        setMeasuredDimension(w, h);
    }
}
