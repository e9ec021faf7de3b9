/*
 * Binds the five MineSegmentGradeActivity view fields from their layout ids and can clear them
 * again; each lookup is required, so ButterKnife raises an error naming the field when an id is
 * absent from the source.
 */
package im.xingzhe.activity.segment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import im.xingzhe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MineSegmentGradeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final im.xingzhe.activity.segment.MineSegmentGradeActivity target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.scoreComparison = (LinearLayout) finder.findRequiredView(source, R.id.scoreComparison, "field 'scoreComparison'");
        target.listView = (ListView) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.refreshView = (PtrFrameLayout) finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
        target.startCompare = (Button) finder.findRequiredView(source, R.id.startCompare, "field 'startCompare'");
    }

    /**
     * Nulls every bound field so the activity stops referencing its views once they are released.
     */
    public static void reset(im.xingzhe.activity.segment.MineSegmentGradeActivity target) {
        target.toolbar = null;
        target.scoreComparison = null;
        target.listView = null;
        target.refreshView = null;
        target.startCompare = null;
    }
}
