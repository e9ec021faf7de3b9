package im.xingzhe.util.Pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import im.xingzhe.R;

/**
 * The main screen's popup queue (PopupInspector's tasks): a task that finishes before the head waits for it, then the
 * dialogs show one at a time, the lowest priority value first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupQueueTest {

    private static PopDialog dialog(Activity activity, int uid, int priority, List<String> shown, String name) {
        return new PopDialog.Builder().setContext(activity).setDialog(new Dialog(activity)).setUid(uid)
                .setPriority(priority).setDialogListener(new PopDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onShow() {
                        shown.add(name);
                    }
                }).build();
    }

    @Test
    public void laterTasksWaitForTheHeadThenDialogsShowByPriority() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        TaskManager tasks = new TaskManager();
        PopTask head = new PopTask().setTaskId(1).setPriority(1).addPopDialog(dialog(activity, 1, 10, shown, "notice"));
        PopTask later = new PopTask().setTaskId(2).setPriority(2).addPopDialog(dialog(activity, 2, 5, shown, "medal"));
        tasks.pushToQueue(later).pushToQueue(head);

        tasks.onTaskGoSuccess(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), shown);

        tasks.onTaskGoSuccess(head);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("medal"), shown);

        tasks.dismissCurrent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("medal", "notice"), shown);
    }

    /** A dialog of a higher priority arriving while another shows comes next once the shown one is closed. */
    @Test
    public void closingTheShownDialogShowsTheOneThatArrivedMeanwhile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        PopManager popups = new PopManager();
        // the current dialog is shared, so another test's one is closed first
        popups.dismissCurrent();
        popups.pushToQueue(dialog(activity, 1, 10, shown, "notice"));
        popups.showNextPopDialog();
        shadowOf(Looper.getMainLooper()).idle();
        popups.pushToQueue(dialog(activity, 2, 5, shown, "medal"));

        popups.dismissCurrent();
        shadowOf(Looper.getMainLooper()).idle();
        popups.dismissCurrent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notice", "medal"), shown);
    }

    /** The server's advertisement, queued as the main screen's ad task queues it, says Close beside its close control. */
    @Test
    public void advertisementSaysCloseBesideItsCloseControl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskManager tasks = new TaskManager();
        PopTask ad = new PopTask().setTaskId(1).setPriority(1)
                .addPopDialog(PopupInspector.createAdPopup(activity, "{\"pic\":\"\"}", 3, tasks));
        tasks.pushToQueue(ad).onTaskGoSuccess(ad);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            View close = ShadowDialog.getLatestDialog().findViewById(R.id.iv_close);
            ViewGroup column = (ViewGroup) close.getParent();
            TextView word = (TextView) column.getChildAt(column.indexOfChild(close) + 1);
            assertTrue(word.isShown());
            assertEquals(activity.getString(R.string.close), word.getText().toString());
        } finally {
            // closed as its close control closes it: the queue's current dialog is shared
            tasks.dismissCurrent();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
