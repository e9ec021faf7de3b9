// Stand-in for the Easemob chat UI library: the extra actions of the input bar (pictures, places, the app's own items).
package com.easemob.easeui.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public static final class Item {
        public final int nameRes;
        public final int drawableRes;
        public final int itemId;
        public final EaseChatExtendMenuItemClickListener listener;

        Item(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
            this.nameRes = nameRes;
            this.drawableRes = drawableRes;
            this.itemId = itemId;
            this.listener = listener;
        }
    }

    final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }
}
