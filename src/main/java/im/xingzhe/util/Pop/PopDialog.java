/*
 * Wraps an Android Dialog with what a queue needs to schedule it: a uid for de-duplication, a
 * priority for ordering, an optional start and end time window, a listener and the host Activity.
 * Instances come only from Builder, whose static accessors feed each value into the constructor.
 * The Activity is held weakly, so getContext can return null once it is gone, and callers check
 * for that before showing. compareTo sorts by ascending priority, so in a PriorityBlockingQueue
 * the smallest priority value sits at the head.
 */
package im.xingzhe.util.Pop;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class PopDialog implements Comparable<PopDialog> {

    private int uid = 0;
    private Dialog dialog;
    private DialogListener dialogListener;
    private long dismissDelay;
    private long endDate;
    private int priority;
    private long startDate;
    /**
     * Weak so a queued dialog does not keep its Activity alive; get() yields null after the
     * Activity is collected.
     */
    private WeakReference<Activity> context;

    /**
     * Values are read once here, so later builder changes do not affect this instance; unset
     * fields keep uid 0, dates 0 (no time window) and null dialog and listener.
     */
    public PopDialog(Builder builder) {
        uid = Builder.getUid2(builder);
        priority = Builder.getPriority2(builder);
        context = new WeakReference<Activity>(Builder.getContext3(builder));
        startDate = Builder.getStartDate2(builder);
        endDate = Builder.getEndDate2(builder);
        dialog = Builder.getDialog2(builder);
        dismissDelay = Builder.getDismissDelay2(builder);
        dialogListener = Builder.getDialogListener2(builder);
    }

    public Activity getContext() {
        return context.get();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    public long getDismissDelay() {
        return dismissDelay;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Shows directly on the calling thread and skips a dialog already on screen; unlike the queued
     * path, it does not call the listener's onShow.
     */
    public void show() {
        if (getDialog() != null) {
            if (getDialog().isShowing()) {

            } else {
                getDialog().show();
            }
        }
    }

    @Override
    public int compareTo(@NonNull PopDialog o) {
        if (priority > o.getPriority()) {
            return 1;
        } else if (priority < o.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Fluent builder: each setter returns this so calls chain, and every build() call makes a new
     * PopDialog from the current values.
     */
    public static class Builder {
        private Activity context;
        private int uid = 0;
        private Dialog dialog;
        private long dismissDelay;
        private long endDate;
        private int priority;
        private long startDate;
        private DialogListener dialogListener;

        static Activity getContext3(Builder builder) {
            return builder.context;
        }

        static Dialog getDialog2(Builder builder) {
            return builder.dialog;
        }

        static DialogListener getDialogListener2(Builder builder) {
            return builder.dialogListener;
        }

        static long getDismissDelay2(Builder builder) {
            return builder.dismissDelay;
        }

        static long getEndDate2(Builder builder) {
            return builder.endDate;
        }

        static int getPriority2(Builder builder) {
            return builder.priority;
        }

        static long getStartDate2(Builder builder) {
            return builder.startDate;
        }

        static int getUid2(Builder builder) {
            return builder.uid;
        }

        public PopDialog build() {
            return new PopDialog(this);
        }

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }
        public Builder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setDialogListener(DialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        public Builder setDismissDelay(long dismissDelay) {
            this.dismissDelay = dismissDelay;
            return this;
        }

        public Builder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setUid(int uid) {
            this.uid = uid;
            return this;
        }
    }



    /**
     * Called by PopManager's handler only after the dialog is actually shown or dismissed on the
     * main thread.
     */
    public interface DialogListener {
        void onDismiss();

        void onShow();
    }
}
