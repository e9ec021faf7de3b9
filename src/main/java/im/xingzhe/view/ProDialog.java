/*
 * Dialog showing an image, a title and a description with two actions, detail and pro. A caller
 * chains the setters, each returning this, to set resource ids, URLs, analytics tags and flags,
 * then calls show, which copies them into the data-bound layout. The layout and, if none was set,
 * a default action handler are created in onCreate during the first show. The default handler
 * optionally sends an analytics event, opens the matching URL in a web browser with proSource
 * attached, and dismisses the dialog.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.databinding.ProDialogBinding;

public class ProDialog extends Dialog {
    /**
     * Passed along with each URL the default handler opens; protected so subclasses can read it.
     */
    protected String proSource;

    private int title;
    private int desc;
    private int image;
    private String goProUrl;
    private String goDetailUrl;
    private ProDialogBinding binding;
    /**
     * Pushed into the binding on each show; the dialog starts in dark mode unless a caller changes
     * it.
     */
    private boolean darkMode = true;
    private ActionHandler actionHandler;
    /**
     * An empty tag suppresses the analytics event in the default handler, so events are sent only
     * for tags a caller has set.
     */
    private String UmengTagGoDetail = "";
    private String UmengTagGoPro = "";
    private int imgPaddingVertical = 0;
    private int imgPaddingHorizontal = 0;
    private boolean showGoDetail = true;

    public int getImgPaddingHorizontal() {
        return imgPaddingHorizontal;
    }

    public int getImgPaddingVertical() {
        return imgPaddingVertical;
    }

    public String getUmengTagGoDetail() {
        return UmengTagGoDetail;
    }

    public String getUmengTagGoPro() {
        return UmengTagGoPro;
    }

    public ProDialog(@NonNull Context context) {
        super(context);
    }

    public ProDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        try {
            // The no-title feature has to be requested before setContentView below; a failure here
            // is only printed and the content is still set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //隐藏背景
            Drawable drawable = new ColorDrawable(0);
            this.getWindow().setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // binding exists only from here on, which is why show() reads it only after super.show().
        binding = ProDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // onCreate runs during the first show(); the default is used only when no handler was set.
        if (actionHandler == null) {
            actionHandler = new DefaultActionHandler(this);
        }
    }

    /**
     * The handler reaches the layout on the next show, which passes the current value to the
     * binding.
     */
    public ProDialog setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        return this;
    }

    public ProDialog setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public ProDialog setDesc(@StringRes int desc) {
        this.desc = desc;
        return this;
    }

    public ProDialog setGoDetailUrl(String goDetailUrl) {
        this.goDetailUrl = goDetailUrl;
        return this;
    }

    public ProDialog setGoProUrl(String goProUrl) {
        this.goProUrl = goProUrl;
        return this;
    }

    public ProDialog setImgPaddingHorizontal(int imgPaddingHorizontal) {
        this.imgPaddingHorizontal = imgPaddingHorizontal;
        return this;
    }

    public ProDialog setImgPaddingVertical(int imgPaddingVertical) {
        this.imgPaddingVertical = imgPaddingVertical;
        return this;
    }

    public ProDialog setProImage(@DrawableRes int image) {
        this.image = image;
        return this;
    }

    public ProDialog setProSource(String proSource) {
        this.proSource = proSource;
        return this;
    }

    public ProDialog setShowGoDetail(boolean showGoDetail) {
        this.showGoDetail = showGoDetail;
        return this;
    }

    public ProDialog setTi(@StringRes int title) {
        this.title = title;
        return this;
    }

    public ProDialog setUmengTagGoDetail(String umengTagGoDetail) {
        UmengTagGoDetail = umengTagGoDetail;
        return this;
    }

    public ProDialog setUmengTagGoPro(String umengTagGoPro) {
        UmengTagGoPro = umengTagGoPro;
        return this;
    }

    @Override
    public void show() {
        // super.show() comes first because the first call runs onCreate, which creates binding;
        // every show then reapplies all fields, so setters called between shows take effect.
        super.show();
        binding.ivPro.setImageResource(image);
        binding.ivPro.setPadding(imgPaddingHorizontal, imgPaddingVertical, imgPaddingHorizontal, imgPaddingVertical);
        binding.tvTitle.setText(title);
        binding.tvDesc.setText(desc);
        binding.setDarkMode(darkMode);
        binding.setShowGoDetail(showGoDetail);
        binding.setHandler(actionHandler);
    }

    /**
     * Non-static inner class: the tag getters read the enclosing dialog, while the URLs and
     * proSource come from proDialog, which onCreate sets to that same dialog.
     */
    public class DefaultActionHandler implements ProDialog.ActionHandler{
        ProDialog proDialog;

        public DefaultActionHandler(ProDialog proDialog) {
            this.proDialog = proDialog;
        }

        @Override
        public void onGoDetail() {
            // Records the detail tag as an event with value 1, only when a tag is set.
            if(!getUmengTagGoDetail().isEmpty()) {
                MobclickAgent.onEventValue(App.getContext(), getUmengTagGoDetail(), null, 1);
            }
            IntentUtils.gotoWebBrowser(ProDialog.this.getContext(), proDialog.goDetailUrl, "", true, proDialog.proSource);
            // Dismisses after starting the browser, so the dialog closes on either action.
            proDialog.dismiss();
        }

        @Override
        public void onGoPro() {
            if(!getUmengTagGoPro().isEmpty()) {
                MobclickAgent.onEventValue(App.getContext(), getUmengTagGoPro(), null, 1);
            }
            IntentUtils.gotoWebBrowser(ProDialog.this.getContext(), proDialog.goProUrl, "", true, proDialog.proSource);
            proDialog.dismiss();
        }
    }

    /**
     * Bound to the layout through binding.setHandler; a custom implementation replaces the
     * default's analytics, navigation and dismissal entirely.
     */
    public interface ActionHandler {
        void onGoDetail();
        void onGoPro();
    }
}
