/*
 * Carries log lines as broadcasts addressed to the app's own package and turns them back into log
 * calls on the receiving side. BroadcastLogger packs tag, message and level into an intent with
 * one fixed action. A registered LogReceiver subclass unpacks the intent and dispatches on the
 * level to its own d or e. Throwables are sent as stack-trace text through the error path.
 */
package im.xingzhe.lib.devices.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * 如何使用BroadcastLogger
 * 在调用处获取Logger对象：
 * DeviceLogger logger = new BroadcastLogger(context);
 * <p>
 * 调用logger.d() 或 logger.e()方法，功能与Log.d()、Log.e()一致；
 * <p>
 * 在需要接收Log的地方创建一个BroadcastLogger.LogReceiver对象：
 * <pre>
 * <code>
 *BroadcastLogger.LogReceiver logReceiver = new BroadcastLogger.LogReceiver() {
 *     @Override
 *     protected void d(String tag, String mesg) {
 *         Log.d(tag, mesg);
 *     }
 *
 *     @Override
 *     protected void e(String tag, String mesg) {
 *         Log.e(tag, mesg);
 *     }
 * };
 *</code>
 *</pre>
 * 开启：在Activity或者Fragment的生命周期中注册/取消注册。注意如果在Fragment的onResume中
 * 开启，最好在onDestroyView中注销，如果Fragment没有view的话，在onDestroy中注销
 * <pre>
 * <code>
 *
 *public void onResume() {
 *    super.onResume();
 *    logReceiver.registerBroadcast(getActivity());
 *}
 *
 *public void onDestroyView() {
 *    if (logReceiver != null) {
 *        logReceiver.unregisterBroadcast(getContext());
 *    }
 *    super.onDestroyView();
 *}
 *</code>
 * </pre>
 */
public class BroadcastLogger implements DeviceLogger {

    public abstract static class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with the logger's action are handled, whatever else the receiver might
            // be handed.
            if (intent.getAction().equals(ACTION_DEVICE_LOG)) {
                String tag = intent.getStringExtra(EXTRA_TAG);
                String mesg = intent.getStringExtra(EXTRA_MESG);
                // A missing level defaults to ERROR, so such an intent goes to e. Any level other
                // than DEBUG or ERROR matches no case and is dropped.
                int type = intent.getIntExtra(EXTRA_TYPE, Log.ERROR);
                switch (type) {
                    case Log.DEBUG:
                        d(tag, mesg);
                        break;
                    case Log.ERROR:
                        e(tag, mesg);
                        break;
                }
            }
        }

        public void registerBroadcast(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DEVICE_LOG);
            // android 13 及以上注册时需显式指定导出标志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter);
            }
        }

        public void unregisterBroadcast(Context context) {
            // Must use the same receiver that registerBroadcast registered; Android throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(this);
        }

        protected abstract void d(String tag, String mesg);

        protected abstract void e(String tag, String mesg);
    }

    private static final String ACTION_DEVICE_LOG = "im.xingzhe.lib.devices.log";
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_MESG = "extra_mesg";
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * Supplies both the package name that restricts delivery and the sender of the broadcast, for
     * the logger's whole life.
     */
    private Context context;

    public BroadcastLogger(Context context) {
        this.context = context;
    }

    @Override
    public void d(String tag, String mesg) {
        sendBroadcastLog(Log.DEBUG, tag, mesg);
    }

    @Override
    public void e(String tag, String mesg) {
        sendBroadcastLog(Log.ERROR, tag, mesg);
    }

    /**
     * Both d and e go through this method, so a subclass can override it to change how every log
     * line is delivered.
     */
    protected void sendBroadcastLog(int type, String tag, String mesg) {
        Intent intent = new Intent(ACTION_DEVICE_LOG);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_MESG, mesg);
        intent.putExtra(EXTRA_TYPE, type);
        // 只发送给当前应用
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void e(String tag, Throwable exception) {
        // Log.getStackTraceString gives the full trace, including causes, as one string, and an
        // empty string for a null throwable.
        e(tag, Log.getStackTraceString((exception)));
    }
}
