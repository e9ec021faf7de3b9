// Stand-in for the Easemob chat UI library: the input bar of the chat screen: a text field, a send button and the extend menu.
package com.easemob.easeui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {
    final EditText editText;
    final Button sendButton;
    private final EaseChatExtendMenu extendMenu = new EaseChatExtendMenu();

    public EaseChatInputMenu(Context context) {
        super(context);
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("Send");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.items.add(new EaseChatExtendMenu.Item(nameRes, drawableRes, itemId, listener));
    }

    public EaseChatExtendMenu getExtendMenu() {
        return extendMenu;
    }

    /** Adds an @mention at the cursor. */
    public void addAtInfo(String atUser) {
        int at = Math.max(0, editText.getSelectionStart());
        editText.getText().insert(at, atUser);
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }
}
