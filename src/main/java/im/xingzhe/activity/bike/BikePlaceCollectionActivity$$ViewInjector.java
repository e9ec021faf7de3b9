/*
 * Fills three fields of a BikePlaceCollectionActivity (a list, its pull-to-refresh wrapper and the
 * empty-state layout) from required views in the source, and nulls them on reset.
 */
package im.xingzhe.activity.bike;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BikePlaceCollectionActivity$$ViewInjector {
    /**
     * The field mRecyclerView is bound from the id listView; findRequiredView fails with the
     * quoted field name if any id is missing.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.bike.BikePlaceCollectionActivity target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
        target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        target.collectionEmptyLayout = (LinearLayout) finder.findRequiredView(source, R.id.collectionEmptyLayout, "field 'collectionEmptyLayout'");
    }

    /**
     * Clears the same three fields set in inject.
     */
    public static void reset(im.xingzhe.activity.bike.BikePlaceCollectionActivity target) {
        target.mRecyclerView = null;
        target.refreshView = null;
        target.collectionEmptyLayout = null;
    }
}
