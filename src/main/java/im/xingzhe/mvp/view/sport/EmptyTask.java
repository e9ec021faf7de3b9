/*
 * A Runnable whose run does nothing; MapEventListener dispatches it for polyline clicks.
 */
package im.xingzhe.mvp.view.sport;

class EmptyTask implements Runnable {
        final MapEventListener listener;

        EmptyTask(final MapEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {}
    }
