/*
 * Checks the generated data-binding mapper. A layout with a binding is inflated and bound through
 * DataBindingUtil.bind, which picks the binding class from the root's tag. A variable set on the
 * binding then shows in the layout's first text view. Binding a view of another layout to this
 * binding throws IllegalArgumentException.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentrecord.Data;

/**
 * The app's data-binding mapper: a layout inflated by a screen is bound as BaseDBFragment binds it
 * (DataBindingUtil.bind, found by its root tag), and a view of another layout is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingMapperTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void inflatedLayoutIsBoundByItsTagAndShowsItsVariable() {
        // Inflated without a parent, so the returned view is the layout's tagged root.
        View root = inflater.inflate(R.layout.layout_my_segment_record_item, null);
        // bind returns the generated Impl class chosen from the root's tag.
        ViewDataBinding bound = DataBindingUtil.bind(root);
        assertTrue(bound instanceof LayoutMySegmentRecordItemBindingImpl);

        Data record = new Data();
        record.setStart_time("2026-12-14 08:30");
        ((LayoutMySegmentRecordItemBinding) bound).setSegment(record);
        // Applies pending bindings now instead of on the next frame, so the text is set before it
        // is read.
        bound.executePendingBindings();
        // The root's first child is the TextView bound to the record's start time.
        assertEquals("2026-12-14 08:30", ((TextView) ((ViewGroup) root).getChildAt(0)).getText().toString());
    }

    /**
     * Binding a view whose tag belongs to another layout must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void viewOfAnotherLayoutIsRefused() {
        View other = inflater.inflate(R.layout.fragment_route_book_my_favorite, null);
        LayoutMySegmentRecordItemBinding.bind(other);
    }
}
