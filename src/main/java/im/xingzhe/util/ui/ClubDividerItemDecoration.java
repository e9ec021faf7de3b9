/*
 * Sets divider gaps for a sectioned list. The divider drawable comes from the theme's listDivider,
 * tinted with the club search background color. Only section header rows get the base class's
 * offset, and every other row gets none. The list's adapter must be a
 * PinnedHeaderRecyclerView.SectionAdapter, or the cast in shouldDraw throws.
 */
package im.xingzhe.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;

public class ClubDividerItemDecoration extends DividerItemDecoration {

    public ClubDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);

        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
        if (mDivider != null) {
            // mutate gives this decoration its own drawable state, so the tint below does not
            // change other drawables loaded from the same resource.
            mDivider = mDivider.mutate();
        }
        if (mDivider == null) {
            Log.w("ClubDivider", "@android:attr/listDivider was not set in the theme used for this " +
                    "DividerItemDecoration. Please set that attribute all call setDrawable()");
        } else {
            Drawable wrapDrawable = DrawableCompat.wrap(mDivider);
            DrawableCompat.setTint(mDivider, ContextCompat.getColor(context, R.color.club_search_view_bg));
            setDrawable(wrapDrawable);
        }

    }

    private static boolean shouldDraw(RecyclerView parent, View child) {
        PinnedHeaderRecyclerView.SectionAdapter adapter = (PinnedHeaderRecyclerView.SectionAdapter) parent.getAdapter();
        int childPosition = parent.getChildAdapterPosition(child);
        // A child with no current adapter position, such as one being removed, gets no gap.
        if (childPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.getSectionForPosition(childPosition);
        boolean isSectionHeader = adapter.isSectionHeaderPosition(childPosition);
        adapter.getSectionForPosition(childPosition + 1);
        return isSectionHeader;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Non-header rows get an all-zero rect, so only headers are spaced by the divider height.
        if (!shouldDraw(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

}
