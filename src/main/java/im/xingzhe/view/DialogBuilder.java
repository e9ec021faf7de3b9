/*
 * Adds setters to the app's alert dialog builder that return DialogBuilder, so a chain can mix
 * them with the overridden setMessage and button setters and keep the subtype to the end. Each
 * method forwards to the matching AlertDialog.Builder setter and returns this.
 */
package im.xingzhe.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.StringRes;

/**
 * The app's alert dialog builder with short setters (resource or text) that keep the builder's type.
 */
public class DialogBuilder extends BiciAlertDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Resource and text forms have separate names, so a chain can say which one it passes.
     */
    public DialogBuilder setTitleRes(@StringRes int titleId) {
        setTitle(titleId);
        return this;
    }

    public DialogBuilder setMessageRes(@StringRes int messageId) {
        setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessageText(CharSequence message) {
        setMessage(message);
        return this;
    }

    public DialogBuilder setPositive(@StringRes int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    public DialogBuilder setNegative(@StringRes int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    /**
     * Forwards to setView, so the view goes into the dialog that create or show builds.
     */
    public DialogBuilder setContentView(View view) {
        setView(view);
        return this;
    }

    /**
     * A tap on an item calls listener with that item's index as which.
     */
    public DialogBuilder setItemList(CharSequence[] items, DialogInterface.OnClickListener listener) {
        setItems(items, listener);
        return this;
    }

    /**
     * The superclass returns AlertDialog.Builder, so without this override a chain after
     * setMessage could no longer reach the setters here.
     */
    @Override
    public DialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    /**
     * Overridden for the same reason as setMessage: it keeps the chain typed as DialogBuilder.
     */
    @Override
    public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }
}
