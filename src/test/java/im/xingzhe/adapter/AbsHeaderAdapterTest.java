/*
 * Checks HeaderAdapterWrapper's footer handling. It wraps a two-row adapter, adds two footer
 * views, and lays the RecyclerView out by hand so its children can be counted and read. Removing
 * the first footer must leave the two data rows followed by the remaining footer.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list with footer rows (a loading row, an end row): removing one footer leaves the others in place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsHeaderAdapterTest {

    @Test
    public void removingAFooterTakesOffItsRowOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator a removed row is detached at once, instead of staying a child
        // while it animates out and being counted below.
        list.setItemAnimator(null);
        // Two data rows, labelled by position as "ride 0" and "ride 1".
        HeaderAdapterWrapper adapter = new HeaderAdapterWrapper(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("ride " + position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        TextView loading = new TextView(activity);
        loading.setText("loading");
        TextView end = new TextView(activity);
        end.setText("end");
        adapter.addFooterView(loading);
        adapter.addFooterView(end);
        layout(list);
        // Two rides plus two footers. The 1600 px height fits every row, so each one is an
        // attached child.
        assertEquals(4, list.getChildCount());

        adapter.removeFooterView(loading);
        layout(list);

        // One row fewer, and the end footer now follows straight after the rides.
        assertEquals(3, list.getChildCount());
        assertEquals("ride 0", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("ride 1", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("end", ((TextView) list.getChildAt(2)).getText().toString());
    }

    /**
     * Forces a measure and layout at a fixed 480 by 1600 px, so the list binds and attaches rows
     * without waiting on the looper.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
