/*
 * Puts DragStopView in its end state without animation and registers a callback that records every
 * reported state. It then asks for the start state with animation. Both the view's state and the
 * last reported state must be start, even though the view is never laid out.
 */
package im.xingzhe.view.sport;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The drag-to-stop control (SportDashboardFragment, XLinkSelriRelHomeFragment, XossDeviceHomeFGFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragStopViewTest {

    @Test
    public void resettingToTheStartWithAnimationWhereNoMoveIsNeededReportsTheStart() {
        DragStopView view = new DragStopView(RuntimeEnvironment.getApplication());
        view.setState(DragStopView.STATE_END, false);
        List<Integer> states = new ArrayList<>();
        // The callback is registered after the first setState, so the list holds only reports from
        // the animated reset. An empty list makes the get below throw.
        view.setStateChangedCallback(states::add);

        view.setState(DragStopView.STATE_START, true);

        assertEquals(DragStopView.STATE_START, view.getState());
        assertEquals(Integer.valueOf(DragStopView.STATE_START), states.get(states.size() - 1));
    }
}
