/*
 * A dialog anchored to the bottom of the screen at full width, offering three text options: take
 * photo, choose from album, and cancel. Callers register DialogInterface.OnClickListener callbacks
 * through the setters. Each option's click handler passes the dialog and the clicked view's id to
 * its listener. The photo and album options dismiss only when their listener is set, so with no
 * listener a tap on them does nothing. Cancel always dismisses and then calls its listener if one
 * is set. show() sets gravity and width on the window before the superclass shows it.
 */
package im.xingzhe.lordevio.detail.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import im.xingzhe.R;
import im.xingzhe.databinding.DialogTakePicBinding;

public class TakePicDialog extends Dialog {

    /**
     * Inflated in a field initializer, which runs after the Dialog superclass constructor, so the
     * constructor body can pass the root to setContentView.
     */
    private DialogTakePicBinding binding = DialogTakePicBinding.inflate(getLayoutInflater());
    private DialogInterface.OnClickListener takePhotoListener = null;
    private DialogInterface.OnClickListener takeAlbumListener = null;
    private DialogInterface.OnClickListener cancelListener = null;

    public TakePicDialog(@NonNull Context context) {
        super(context, R.style.PhotoTypeDialog);
        setContentView(binding.getRoot());
        setWindowAnimation();
        initClickListeners();
    }

    private void setWindowAnimation() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.animation_bottom_in_bottom_out);
        }
    }

    protected void initClickListeners() {
        binding.takePhotoText.setOnClickListener(v -> {
            if (takePhotoListener != null) {
                takePhotoListener.onClick(TakePicDialog.this, v.getId());
                dismiss();
            }
        });
        binding.cancelText.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(TakePicDialog.this, v.getId());
            }
        });

        binding.chooseAlbumText.setOnClickListener(v -> {
            if (takeAlbumListener != null) {
                takeAlbumListener.onClick(TakePicDialog.this, v.getId());
                dismiss();
            }
        });
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setTakeAlbumListener(DialogInterface.OnClickListener takeAlbumListener) {
        this.takeAlbumListener = takeAlbumListener;
    }

    public void setTakePhotoListener(DialogInterface.OnClickListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Window attributes are set before super.show() so the first layout already sits at
            // the bottom and spans the screen width.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        super.show();
    }

}
