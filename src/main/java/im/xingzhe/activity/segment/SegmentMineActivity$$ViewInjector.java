/*
 * Binds SegmentMineActivity's refresh layout, recycler view and empty prompt from their ids and
 * can clear them again; a missing id makes the required lookup fail with the field name.
 */
package im.xingzhe.activity.segment;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class SegmentMineActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.segment.SegmentMineActivity target, Object source) {
        target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        // The empty prompt field is bound to the ct_empty_prompt id rather than to an id named
        // after the field.
        target.emptyLayout = (LinearLayout) finder.findRequiredView(source, R.id.ct_empty_prompt, "field 'emptyLayout'");
    }

    /**
     * Nulls all three fields so the activity holds no view references after reset.
     */
    public static void reset(im.xingzhe.activity.segment.SegmentMineActivity target) {
        target.refreshView = null;
        target.recyclerView = null;
        target.emptyLayout = null;
    }
}
