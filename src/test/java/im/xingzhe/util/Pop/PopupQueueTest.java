package im.xingzhe.util.Pop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
}
