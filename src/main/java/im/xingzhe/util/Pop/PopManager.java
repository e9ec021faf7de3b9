/*
 * Shows pop-up dialogs one at a time, in priority order. pushToQueue adds dialogs to a
 * PriorityBlockingQueue, skipping any whose uid is already queued. showNextPopDialog peeks the
 * head, drops it if its time window has passed, and otherwise records it as currentDialog and
 * posts a SHOW message to a handler on the main looper. The shown dialog stays at the head until
 * dismissCurrent removes it and asks for the next one, and every real show or dismiss, with its
 * listener callback, runs in PopHandler on the main thread.
 */
package im.xingzhe.util.Pop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import im.xingzhe.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class PopManager {
    /**
     * Message.what codes, set to 1 and 2 in the static block, that tell PopHandler whether to show
     * or dismiss.
     */
    private static int DISMISS_WHAT;
    private static int SHOW_WHAT;
    private static volatile PopManager instance;
    /**
     * Static, so every PopManager instance shares it, including ones made with new rather than
     * getInstance.
     */
    private static PopDialog currentDialog;
    private PopHandler handler;
    private PriorityBlockingQueue<PopDialog> queue;

    static {
        PopManager.SHOW_WHAT = 1;
        PopManager.DISMISS_WHAT = 2;
    }

    public PopManager() {
        this.queue = new PriorityBlockingQueue<PopDialog>();
        // Bound to the main looper so dialog UI calls run on the main thread even when requests
        // come from background threads.
        this.handler = new PopHandler(Looper.getMainLooper(), this);
    }

    static int getDismissWhat() {
        return PopManager.DISMISS_WHAT;
    }

    static int getShowWhat() {
        return PopManager.SHOW_WHAT;
    }

    private void dismissDialog(final PopDialog currentDialog) {
        // Cleared before the message is posted, so hasPendingPopup reports false at once while the
        // dismiss itself runs later.
        PopManager.currentDialog = null;
        final Message message = new Message();
        message.obj = currentDialog;
        message.what = PopManager.DISMISS_WHAT;
        this.handler.sendMessage(message);
        AppLog.debugTagged("PopManager", "dismissDialog" + currentDialog.getContext() + "| popDialog getPriority" + currentDialog.getPriority());
    }

    private void showDialog(final PopDialog currentDialog) {
        PopManager.currentDialog = currentDialog;
        final Message message = new Message();
        message.obj = currentDialog;
        message.what = PopManager.SHOW_WHAT;
        this.handler.sendMessage(message);
        AppLog.debugTagged("PopManager", "showDialog" + currentDialog.getContext() + "| popDialog getPriority" + currentDialog.getPriority());
    }

    public static PopManager getInstance() {
        if (PopManager.instance == null) {
            synchronized (PopManager.class) {
                if (PopManager.instance == null) {
                    PopManager.instance = new PopManager();
                }
            }
        }
        return PopManager.instance;
    }

    public static boolean hasPendingPopup() {
        // True only while a dialog is current and its Activity is neither finishing nor destroyed.
        if (PopManager.currentDialog != null && PopManager.currentDialog.getContext() != null) {
            if (!PopManager.currentDialog.getContext().isFinishing()) {
                if (!PopManager.currentDialog.getContext().isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        if (this.queue != null && this.queue.size() > 0) {
            this.queue.clear();
        }
        this.dismissCurrent();
    }

    /**
     * The shown dialog stays in the queue while visible, so it is removed here. If
     * nothing is current, the head is still dropped.
     */
    public void dismissCurrent() {
        final PopDialog current = PopManager.currentDialog;
        if (current != null) {
            this.dismissDialog(current);
            this.queue.remove(current);
        } else {
            this.removeTop();
        }
        this.showNextPopDialog();
    }

    public boolean isAlreadyInQueue(final PopDialog popDialog) {
        final Iterator<PopDialog> iterator = this.queue.iterator();
        while (iterator.hasNext()) {
            // Duplicates are judged only by uid, so two dialogs left at the default uid 0 count as
            // the same entry.
            if (iterator.next().getUid() == popDialog.getUid()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOutOfDialogDate(final PopDialog popDialog) {
        final long currentTimeMillis = System.currentTimeMillis();
        // The window applies only when both dates are positive; otherwise the dialog never
        // expires. Example: start 1000, end 2000 and now 2500 give true, and now equal to 1000 or
        // 2000 also gives true because both bounds are exclusive.
        return popDialog.getStartDate() > 0L && popDialog.getEndDate() > 0L && !(currentTimeMillis > popDialog.getStartDate() && currentTimeMillis < popDialog.getEndDate());
    }

    public void pushToQueue(final PopDialog popDialog) {
        if (!this.isAlreadyInQueue(popDialog)) {
            this.queue.add(popDialog);
        }
    }

    public void removeTop() {
        this.queue.poll();
    }

    public void showNextPopDialog() {
        if (this.queue != null && this.queue.size() != 0) {
            // While the current dialog is visible the head waits. A second call before the posted
            // SHOW is handled posts another SHOW for the same head, which the handler skips
            // because the dialog is then showing.
            if (PopManager.currentDialog != null && PopManager.currentDialog.getDialog().isShowing()) {
                return;
            }
            // element() peeks without removing, which is why the shown dialog stays queued until
            // dismissCurrent.
            final PopDialog element = this.queue.element();
            if (element != null) {
                if (this.isOutOfDialogDate(element)) {
                    this.removeTop();
                    // Expired heads are removed and the next head is tried, until one fits its
                    // window or the queue is empty.
                    this.showNextPopDialog();
                    return;
                }
                this.showDialog(element);
            }
        }
    }

    static class PopHandler extends Handler {
        private final WeakReference<PopManager> manager;

        PopHandler(final Looper looper, final PopManager popManager) {
            super(looper);
            this.manager = new WeakReference<PopManager>(popManager);
        }

        @Override
        public void handleMessage(final Message message) {
            try {
                final PopDialog popDialog = (PopDialog) message.obj;
                if (this.manager == null || popDialog == null) {
                    return;
                }
                // A SHOW acts only when the dialog exists, its Activity is alive and not
                // finishing, and it is not yet visible; onShow fires after show().
                if (message.what == PopManager.getShowWhat() && popDialog.getDialog() != null && popDialog.getContext() != null && !popDialog.getContext().isFinishing() && !popDialog.getDialog().isShowing()) {
                    popDialog.getDialog().show();
                    if (popDialog.getDialogListener() != null) {
                        popDialog.getDialogListener().onShow();
                    }
                } else if (message.what == PopManager.getDismissWhat() && popDialog.getDialog() != null && popDialog.getContext() != null && popDialog.getDialog().isShowing()) {
                    popDialog.getDialog().dismiss();
                    if (popDialog.getDialogListener() != null) {
                        popDialog.getDialogListener().onDismiss();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
