// Stand-in for the Easemob chat UI library: the chat screen: a title bar, the message list and the input bar. Messages are sent
// through EMChatManager (which can't reach the chat server here, so they fail).
package com.easemob.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.FileMessageBody;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;

public class EaseChatFragment extends Fragment implements EMEventListener {
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected Bundle fragmentArgs;
    protected int chatType = CHATTYPE_SINGLE;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected EMMessage contextMenuMessage;
    protected ClipboardManager clipboard;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected File cameraFile;
    protected EaseChatFragmentListener chatFragmentListener;
    protected final EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    // Only passes the click on, while EaseUI's fragment first handles its own
                    // camera, picture and location items.
                    if (chatFragmentListener != null) chatFragmentListener.onExtendMenuItemClick(itemId, view);
                }
            };

    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        default void onAvatarLongClick(String username) {
        }

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        messageList = new EaseChatMessageList(context);
        inputMenu = new EaseChatInputMenu(context);
        root.addView(titleBar);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE);
            toChatUsername = fragmentArgs.getString(EXTRA_USER_ID);
        }
        clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        setUpView();
    }

    /** Opens the conversation, fills the list and wires the input bar. */
    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        if (toChatUsername != null) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, chatType == CHATTYPE_GROUP);
            conversation.markAllMessagesAsRead();
        }
        registerExtendMenuItem();
        messageList.init(conversation, chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        inputMenu.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputMenu.getEditText().getText().toString();
                if (!text.trim().isEmpty()) {
                    sendTextMessage(text);
                    inputMenu.getEditText().setText("");
                }
            }
        });
    }

    /**
     * Registers nothing in this stub, so the extend menu stays empty; EaseUI's fragment registers
     * its camera, picture and location items here.
     */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        chatFragmentListener = listener;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Refreshes on any event, while EaseUI's fragment checks the event type and whether the
        // message belongs to this conversation.
        if (messageList != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageList.refreshSelectLast();
                }
            });
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(new File(imagePath)));
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendLocationMessage(double latitude, double longitude, String address) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        message.addBody(new LocationMessageBody(address, latitude, longitude));
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        // thumbPath and videoLength are ignored and a plain FileMessageBody is sent, while EaseUI
        // builds a video body from the path, thumbnail and length.
        FileMessageBody body = new FileMessageBody();
        body.setLocalUrl(videoPath);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendFileByUri(Uri uri) {
        String path = uri.getPath();
        if (path == null) return;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        FileMessageBody body = new FileMessageBody();
        body.setLocalUrl(path);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        if (chatFragmentListener != null) chatFragmentListener.onSetMessageAttributes(message);
        if (chatType == CHATTYPE_GROUP) message.setChatType(EMMessage.ChatType.GroupChat);
        EMChatManager.getInstance().sendMessage(message, null);
        if (messageList != null) messageList.refreshSelectLast();
    }

    protected void selectPicFromCamera() {
        // Unlike EaseUI, this stub neither creates cameraFile nor passes it as EXTRA_OUTPUT, so
        // the camera branch of onActivityResult sends nothing unless a subclass sets cameraFile.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
            sendImageMessage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null && data.getData().getPath() != null) {
            sendImageMessage(data.getData().getPath());
        }
    }
}
