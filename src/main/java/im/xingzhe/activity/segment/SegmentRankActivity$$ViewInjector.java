/*
 * Looks up six views of a SegmentRankActivity by resource id and stores them in its fields, then
 * later sets them back to null; inject must run before the activity uses these fields, and reset
 * drops the view references.
 */
package im.xingzhe.activity.segment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class SegmentRankActivity$$ViewInjector {
    /**
     * Each lookup goes through the finder and is required, so a missing id stops injection with an
     * error naming the field given as the last argument.
     */
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.segment.SegmentRankActivity target, Object source) {
        target.toolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.listView = (ListView) finder.findRequiredView(source, R.id.segment_rank_list, "field 'listView'");
        target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        target.startCompare = (Button) finder.findRequiredView(source, R.id.startCompare, "field 'startCompare'");
        target.scoreComparison = (LinearLayout) finder.findRequiredView(source, R.id.scoreComparison, "field 'scoreComparison'");
    }

    /**
     * Clears the same six fields inject sets, so a field added there needs a line here too.
     */
    public static void reset(im.xingzhe.activity.segment.SegmentRankActivity target) {
        target.toolbarTitle = null;
        target.toolbar = null;
        target.listView = null;
        target.refreshView = null;
        target.startCompare = null;
        target.scoreComparison = null;
    }
}
