/*
 * Hosts one popup dialog chosen by the pop_type intent extra: an article page with sharing, an
 * empty medal case, or a level upgrade notice. The activity itself only carries the dialogs;
 * dismissing a dialog finishes it. When an article dialog is dismissed, the activity first waits
 * for the next level rule from LevelPermissionManager and shows a medal guide dialog if the
 * signed-in user has an empty medal place. The share dialog, its listener and the sharing flag
 * work together only for article pops, and onDestroy releases the article's WebView.
 */
package im.xingzhe.activity.popup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.chat.domain.Article;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.mvp.view.activity.LevelPermissionActivity;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.web.SafeWebViewClient;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.ShareView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopDialogActivity extends ComponentActivity {
    public static final int POP_TYPE_ARTICLE = 1;

    /**
     * 奖牌
     */
    public static final int POP_TYPE_MEDAL = 2;

    /**
     * 等级提升
     */
    public static final int POP_TYPE_LEVEL_UPGRADE = 3;

    /**
     * Read again later by the dismiss listener and the share listener to choose what they do.
     */
    private int popType = 0;
    private Article article = null;
    /**
     * Set while a share request is being handled, so a second tap on a share item is ignored.
     */
    private boolean sharing = false;
    /**
     * Kept so onDestroy can release it; cleared when its renderer goes away.
     */
    private WebView webView;
    /**
     * Created only for article pops; showShareDialog expects it to exist, which holds because only
     * the article dialog's share button calls it.
     */
    private ShareDialogManager shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_dialog);
        Intent intent = getIntent();
        popType = intent.getIntExtra("pop_type", 0);

        // A missing or unknown type (0 by default) finishes at once; the medal type calls an empty
        // method, so the activity stays open with its own layout.
        switch (popType){
            case POP_TYPE_ARTICLE:{
                showArticlePop();
                initShareDialog();
                break;
            }
            case POP_TYPE_MEDAL:{
                showMedalPop();
                break;
            }
            case POP_TYPE_LEVEL_UPGRADE: {
                showLevelUpgradeDialog();
                break;
            }
            default:{
                finish();
            }
        }
    }

    private void initShareDialog() {
        shareDialog = new ShareDialogManager(this);
        ShareView content = new ShareView(this);
        content.setShareItemClickListener(shareListener);
        shareDialog.setContent(content);
    }

    private void showShareDialog() {
        if (!shareDialog.isShowing()) {
            shareDialog.show(true);
        }
    }

    private void showArticlePop(){
        TransmitMessageExtra messageExtra = this.getIntent().getParcelableExtra("extra_transmit");
        // A null extra also leaves article null, because the read inside the try fails, so the
        // article check below ends the method.
        if(messageExtra == null){
            this.finish();
        }
        JSONArray jsArticles = null;
        try {
            JSONObject rootJs = new JSONObject(messageExtra.getRaw());
            // Only the first entry of the "article" array is used; an absent or empty array leaves
            // article null.
            jsArticles = JsonValueUtils.getArrayValue("article", rootJs);
            if(jsArticles != null && jsArticles.length() > 0){
                JSONObject jsArticle = jsArticles.getJSONObject(0);
                article = new Article(jsArticle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(article == null){
            this.finish();
            return;
        }

        View view = View.inflate(this, R.layout.article_pop_view, null);
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this, R.style.AppTheme_NoBackground_AlertDialog);
        AlertDialog dialog = builder.setView(view)
                .show();
        // Back can still cancel the dialog, but outside taps cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (popType == POP_TYPE_ARTICLE && !isFinishing()) {
                    final LiveData<LevelRule> liveData =
                            LevelPermissionManager.getInstance().getRuleUpdates();
                    // Observing with this activity as owner delivers values only while it is
                    // started, and a value LiveData already holds arrives right away; removing the
                    // observer on its first call makes the guide decision exactly once.
                    liveData.observe(PopDialogActivity.this, new Observer<LevelRule>() {
                        @Override
                        public void onChanged(LevelRule levelRule) {
                            liveData.removeObserver(this);
                            if (isFinishing()) {
                                return;
                            }
                            // A null rule counts as no empty medal place, so the activity just
                            // finishes.
                            boolean hasEmptyMedalPlace = levelRule != null &&
                                    LevelPermissionManager.getInstance().hasEmptyMedalPlace(
                                            App.getContext().getSigninUser());
                            if (hasEmptyMedalPlace) {
                                openMedalGuide();
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        TextView title = (TextView)view.findViewById(R.id.titleView);
        title.setText(article.getTitle());
        ImageView shareView = (ImageView)view.findViewById(R.id.shareBtn);
        shareView.setImageResource(R.drawable.ic_menu_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShare();
            }
        });
        webView = (WebView)view.findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new SafeWebViewClient() {
            @Override
            protected void onRendererGone(WebView view) {
                // Clearing the field here keeps onDestroy from calling destroy on a WebView whose
                // renderer has already gone.
                if (webView == view) {
                    webView = null;
                }
                super.onRendererGone(view);
            }
        });
        WebSettings settings = webView.getSettings();
        // The article's pop URL is loaded as a page with JavaScript on, not as a bare image.
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(article.getPopImageUrl());
    }

    private void requestShare() {
        showShareDialog();
    }

    private void showLevelUpgradeDialog() {
        TransmitMessageExtra extra = this.getIntent().getParcelableExtra("extra_transmit_extra");
        if (extra == null) {
            this.finish();
            return;
        }
        // These defaults remain if parsing fails before they are replaced, so the level falls back
        // to 1.
        String title = "";
        int newLevel = 1;
        try {
            JSONObject rootJs = new JSONObject(extra.getRaw());
            String titleValue = JsonValueUtils.getStringValue("title", rootJs);
            JSONArray items = JsonValueUtils.getArrayValue("benefit", rootJs);
            newLevel = JsonValueUtils.getIntegerValue("new_level", rootJs);
            title = titleValue;
            // The benefit list replaces the "title" text as the description; for ["A","B"] it
            // becomes "获得：" followed by A and B, each on its own line, with no line break after
            // the last entry.
            if (items != null && items.length() > 0) {
                StringBuilder detailSb = new StringBuilder("获得：\r\n");
                for (int i = 0; i < items.length(); i++) {
                    detailSb.append(items.getString(i));
                    if (i < items.length() - 1) {
                        detailSb.append("\r\n");
                    }
                }
                title = detailSb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new level is stored on the signed-in user and saved before the dialog appears; with
        // no signed-in user, only the dialog is shown.
        User user = App.getContext().getSigninUser();
        if (user != null) {
            user.setLevel(newLevel);
            user.save();
            LevelPermissionManager.getInstance().requestLevelHP();
        }

        View view = View.inflate(this, R.layout.dialog_level_upgrade, null);
        // Not cancelable, so back and outside taps do not close it; the go-to button opens the
        // level permission screen and then dismisses it, and dismissal finishes the activity.
        final AlertDialog dialog = new BiciAlertDialogBuilder(this)
                .setView(view)
                .setCancelable(false)
                .show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        final TextView tvGoTo = view.findViewById(R.id.tvGoTo);
        tvTitle.setText(getString(R.string.mine_level_upgrade_dialog_title, newLevel));
        tvDesc.setText(title);
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PopDialogActivity.this,
                        LevelPermissionActivity.class));
                dialog.dismiss();
            }
        });
    }

    private void showMedalPop(){
    }

    /**
     * Any dismissal finishes the activity; the go-to button first opens the medal setting web
     * page.
     */
    private void showMedalGuideDialog() {
        final View view = View.inflate(this, R.layout.dialog_medal_guide, null);
        final AlertDialog dialog = new BiciAlertDialogBuilder(this).setView(view).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
        View tvGoTo = view.findViewById(R.id.tvGoTo);
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericJSActivity.Companion.launch(PopDialogActivity.this,
                        "https://www.cycling-app.example/medals/set");
                dialog.dismiss();
            }
        });
    }

    private void openMedalGuide() {
        showMedalGuideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish callbacks from the share
        // screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the renderer-gone callback has already cleared the field.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * For article pops the flag stays set while ShareUtil.shareArticle is called, then it is
     * cleared and the share dialog is hidden; the medal case only clears the flag and hides the
     * dialog.
     */
    private ShareView.ShareItemClickListener shareListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(final int type) {
            if (isSharing()) {
                return;
            }
            setSharing(true);
            App.getContext().showMessage("正在处理...");

            switch (popType) {
                case POP_TYPE_ARTICLE: {
                    ShareUtil.shareArticle(PopDialogActivity.this, getArticle(), type);
                    break;
                }
                case POP_TYPE_MEDAL:{
                    break;
                }
                default: {
                    return;
                }
            }
            setSharing(false);
            shareDialog.hide();
        }
    };

    private Article getArticle() {
        return article;
    }
    private boolean isSharing() {
        return sharing;
    }
    private void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
