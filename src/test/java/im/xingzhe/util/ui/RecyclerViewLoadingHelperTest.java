/*
 * Checks that RecyclerViewLoadingHelper can load again when its ILoadableView completes
 * synchronously inside onLoading. HeaderAdapterWrapper wraps two 100 px rows in a 200 px list.
 * Each round lays the list out and reports an idle scroll, and the listener counts the call and
 * completes at once. After two rounds the adapter must count only its two rows, and there must
 * have been two loads.
 */
package im.xingzhe.util.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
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

import im.xingzhe.adapter.HeaderAdapterWrapper;

/** Load-more of a list (club members, events...) whose next page answers at once, e.g. with no more rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewLoadingHelperTest {

    @Test
    public void aLoadThatCompletesAtOnceLeavesNoSpinnerAndLoadsAgain() {
        // A set-up Activity supplies the context; setContentView below attaches the list to its
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, row inserts and removals take effect without pending animations.
        list.setItemAnimator(null);
        HeaderAdapterWrapper adapter = new HeaderAdapterWrapper(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Two rows of 100 px exactly fill the 200 px height used in layout, so the last
                // row is on screen.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("member " + position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        final int[] loads = {0};
        // A one-element array lets the anonymous listener reach the helper it is passed to,
        // because the helper is assigned only after the listener is built.
        final RecyclerViewLoadingHelper[] helper = new RecyclerViewLoadingHelper[1];
        helper[0] = new RecyclerViewLoadingHelper(new ILoadableView() {
            @Override
            public void onLoading() {
                loads[0]++;
                // complete runs inside onLoading, before the loading call has returned, which is
                // the case under test.
                helper[0].complete();
            }
        });
        helper[0].attachToRecyclerView(list);

        // Each round lays out, reports an idle scroll, then drains the main looper so posted work
        // runs before the next round.
        layout(list);
        helper[0].onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        helper[0].onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        // Two means only the wrapped rows remain, with no spinner row left in the wrapper.
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, loads[0]);
    }

    /**
     * Exact measure specs fix the list at 480 by 200 px, as a real parent would.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
    }
}
