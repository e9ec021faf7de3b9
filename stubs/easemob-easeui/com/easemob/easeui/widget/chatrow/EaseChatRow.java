// Stand-in for the Easemob chat UI library: one row of the message list: the subclass inflates its view and finds its parts,
// and the row shows the send state and hands bubble clicks on.
package com.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected final Context context;
    protected final Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected ImageView statusView;
    protected ProgressBar progressBar;
    protected TextView percentageView;
    protected View bubbleLayout;

    protected EMCallBack messageSendCallback;
    protected EMCallBack messageReceiveCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        // the row layout's common views, found by their EaseUI names (the app's R is not visible here)
        progressBar = (ProgressBar) findViewById(id("progress_bar"));
        statusView = (ImageView) findViewById(id("msg_status"));
        percentageView = (TextView) findViewById(id("percentage"));
        bubbleLayout = findViewById(id("bubble"));
        onFindViewById();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
    }

    /** Shows the given message in this row. */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        onSetUpView();
    }

    /** Updates the row as the message is sent. */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(final int progress, String status) {
                    if (activity != null && percentageView != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                percentageView.setText(progress + "%");
                            }
                        });
                    }
                }
            };
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    /** Updates the row as the message's attachment is fetched. */
    protected void setMessageReceiveCallback() {
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            };
        }
        message.setMessageStatusCallback(messageReceiveCallback);
    }

    /** Shows the send state of an outgoing message. */
    protected void handleSendMessage() {
        setMessageSendCallback();
        if (progressBar != null) progressBar.setVisibility(message.status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        if (statusView != null) statusView.setVisibility(message.status == EMMessage.Status.FAIL ? VISIBLE : GONE);
        if (percentageView != null) percentageView.setVisibility(message.status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private void updateView() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
