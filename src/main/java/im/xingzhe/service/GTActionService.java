/*
 * Receives Getui push callbacks and hands the client ID and passthrough payloads to a
 * GTPushPresenter. The presenter is created in onCreate and released in onDestroy. The
 * command-result, service-pid and online-state callbacks only log. processAction maps
 * ACTION_UPLOAD_CID to uploading the client ID read from PushManager.
 */
package im.xingzhe.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import im.xingzhe.mvp.presetner.GTPushPresenter;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.TextFormatUtils;

import im.xingzhe.mvp.view.GTActionView;

public class GTActionService extends GTIntentService {

    /**
     * Action: 上传客户端个推ID
     */
    public static final String ACTION_UPLOAD_CID = "action_upload_cid";

    /**
     * Set only between onCreate and onDestroy. The callbacks use it without a null check.
     */
    private GTPushPresenter presenter;

    /**
     * Returns true only for ACTION_UPLOAD_CID, and false for a null, empty or unknown action.
     */
    private boolean processAction(Intent intent) {
        String action = intent.getAction();

        boolean handled = true;

        if (TextFormatUtils.isEmptyOrNull(action)) {
            handled = false;
            return handled;
        }

        switch (action) {
            case ACTION_UPLOAD_CID:
                // If the ID is null, nothing is uploaded, yet the action still counts as handled.
                String clientId = PushManager.getInstance().getClientid(getApplicationContext());
                if (clientId != null) {
                    presenter.uploadClientId(clientId);
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new GTPushPresenter(getApplicationContext(), new GTActionView(getApplicationContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released before the reference is dropped.
        presenter.release();
        presenter = null;
    }

    /**
     * 在个推客户端首次成功启动后调用，之后每次成功的客户端都会调用,返回CID.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        AppLog.d("GTActionService", "onReceiveClientId:" + clientid);
        presenter.setClientId(clientid);
    }

    /**
     * 处理透传消息
     *
     * @param context getui context
     * @param msg     getui message
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Decodes the payload bytes with the platform default charset.
        String s = new String(msg.getPayload());
        AppLog.d("GTActionService", "onReceiveMessageData:" + s);

        // Catching Throwable means a payload the presenter cannot handle is logged instead of
        // escaping the callback.
        try {
            presenter.handleTransmitMessage(s);
        } catch (Throwable e) {
            AppLog.e("GTActionService", Log.getStackTraceString(e));
        }
    }

    /**
     * 处理命令执行的结果
     *
     * @param context getui context
     * @param result  公共结果类
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage result) {
        AppLog.d("GTActionService", "onReceiveCommandResult:" + result.toString());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLog.d("GTActionService", "onReceiveServicePid: " + String.valueOf(pid));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLog.d("GTActionService", "onReceiveOnlineState:" + String.valueOf(online));
    }
}
