/*
 * Shows one of several pop-up dialogs chosen by the pop_type extra, and the activity finishes once
 * its dialog is dismissed or its data cannot be loaded. The article and level-upgrade dialogs read
 * their content from a chat message found through the msg_id extra. The article dialog shows a web
 * page and offers sharing through a panel built in initShareView; when it is dismissed it may lead
 * into a medal guide dialog. The level-upgrade dialog also stores the new level on the signed-in
 * user.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.domain.Article;
import im.xingzhe.manager.LevelPermissionMgr;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.view.activity.LevelPermissionActivity;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.ShareView;

import org.json.JSONArray;

/**
 * 显示环信消息弹窗等。
 */
public class PopDialogActivity extends Activity {

    /**
     * 文章弹窗类型。
     */
    public static final int POP_TYPE_ARTICLE = 1;
    /**
     * 勋章获得弹窗类型。
     */
    public static final int POP_TYPE_MEDAL = 2;

    /**
     * Type for the level-upgrade dialog built in showLevelUpgradeDialog.
     */
    public static final int POP_TYPE_LEVEL_UPGRADE = 3;

    /**
     * Read from the pop_type extra; 0 or any unknown value finishes the activity at once.
     */
    private int popType = 0;

    /**
     * Set only when the message's article attribute parses; otherwise it stays null and the
     * article dialog finishes the activity.
     */
    private Article article = null;

    /**
     * Created only for the article type, and that dialog's share button is the only caller of
     * shareContent.
     */
    private ShareDialogMgr shareDialogMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_dialog);

        popType = getIntent().getIntExtra("pop_type", 0);

        switch (popType) {
            case POP_TYPE_ARTICLE: {
                showArticleDialog();
                // The share panel is built after the dialog is shown; shareContent needs it once
                // the share button is tapped.
                initShareView();
                break;
            }
            case POP_TYPE_MEDAL: {
                showMedalDialog();
                break;
            }

            case POP_TYPE_LEVEL_UPGRADE: {
                showLevelUpgradeDialog();
                break;
            }

            default: {
                finish();
                break;
            }
        }
    }

    /**
     * Kept so onDestroy can release it; it stays null for types that load no page.
     */
    private WebView webView;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Child views are removed before destroy so the page's views are released together
            // with the activity.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void initShareView() {

        shareDialogMgr = new ShareDialogMgr(this);
        ShareView shareView = new ShareView(this);

        shareView.setShareItemClickListener(mShareItemClickListener);

        shareDialogMgr.setContent(shareView);
    }

    /**
     * Guards against a second share item click starting another share while one is still being
     * processed.
     */
    private boolean isSharing = false;
    private ShareView.ShareItemClickListener mShareItemClickListener = new ShareView.ShareItemClickListener() {

        @Override
        public void onItemClick(int position) {

            if (!isSharing) {
                isSharing = true;
                App.getContext().showMessage("正在处理...");

                // Only the article type performs a share; for the medal type the click only shows
                // the processing message.
                switch (popType) {

                    case POP_TYPE_ARTICLE: {
                        CustomShareUtil.shareArticle(PopDialogActivity.this, article, position);
                        break;
                    }
                    case POP_TYPE_MEDAL: {
                        break;
                    }

                    default: {
                        return;
                    }
                }

                isSharing = false;
            }
        }
    };

    private void showArticleDialog() {

        String msgId = getIntent().getStringExtra("msg_id");
        // If no message is found for the id, the activity finishes without showing a dialog.
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        if (message == null) {
            finish();
        } else {
            try {
                // Only the first entry of the article array is used; parse errors are logged and
                // leave article null.
                JSONArray articleArray = message.getJSONArrayAttribute("article");
                if (articleArray != null && articleArray.length() > 0) {
                    article = new Article(articleArray.getJSONObject(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (article == null) {
                finish();
            } else {
                View popView = View.inflate(this, R.layout.article_pop_view, null);
                final AlertDialog dialog = new BiciAlertDialogBuilder(this,
                        R.style.AppTheme_NoBackground_AlertDialog).setView(popView).show();
                // Touching outside does not close the dialog; it has to be dismissed by other
                // means.
                dialog.setCanceledOnTouchOutside(false);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // After an article, a user with a free medal slot is shown the medal
                        // guide, whose own dismissal finishes the activity; otherwise the activity
                        // ends here.
                        if (popType == PopDialogActivity.POP_TYPE_ARTICLE
                                && LevelPermissionMgr.getInstance().hasEmptyMedalPlace(App.getContext().getSigninUser())) {
                            showMedalAddGuideDialog();
                        } else {
                            finish();
                        }
                    }
                });

                TextView titleView = (TextView) popView.findViewById(R.id.titleView);
                titleView.setText(article.getTitle());

                /** 初始化分享按钮 */
                final ImageView shareBtn = (ImageView) popView.findViewById(R.id.shareBtn);

                shareBtn.setImageResource(R.drawable.ic_menu_share);
                shareBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareContent();
                    }
                });

                webView = (WebView) popView.findViewById(R.id.webView);
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient());
                // The article's pop image URL is loaded as a page inside the dialog, with
                // JavaScript enabled.
                webView.getSettings().setJavaScriptEnabled(true);

                webView.loadUrl(article.getPopImageUrl());
            }
        }
    }

    /**
     * Shows nothing, so for the medal type the activity stays open with only its own layout.
     */
    private void showMedalDialog() {

    }

    private void showLevelUpgradeDialog() {

        String msgId = getIntent().getStringExtra("msg_id");
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        if (message == null) {
            finish();
        } else {

            // Defaults used when attributes are missing or parsing throws: level 1 and empty text,
            // or whatever was read before the exception.
            String title = "";
            int newLevel = 1;
            String content = "";

            try {
                title = message.getStringAttribute("title");

                JSONArray contentArray = message.getJSONArrayAttribute("benefit");
                newLevel = message.getIntAttribute("new_level", 1);
                // Without benefits, the description is just the title. For example, with benefits
                // a and b the text is the header line, then a, CRLF, b, with separators only
                // between items.
                content = title;
                if (contentArray != null && contentArray.length() > 0) {

                    StringBuilder builder = new StringBuilder("获得：\r\n");

                    for (int i=0; i<contentArray.length(); i++) {
                        builder.append(contentArray.getString(i));
                        if (i < contentArray.length() - 1) {
                            builder.append("\r\n");
                        }
                    }

                    content = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // update local value
            User user = App.getContext().getSigninUser();
            // The new level is saved on the signed-in user and level permissions are requested
            // again; all of this is skipped when no user is signed in.
            if (user != null) {
                user.setLevel(newLevel);
                user.save();

                LevelPermissionMgr.getInstance().requestLevelHP();
            }

            View popView = View.inflate(this, R.layout.dialog_level_upgrade, null);
            // Not cancelable, so back does not close it; tvGoTo dismisses it after opening the
            // level screen.
            final AlertDialog dialog = new BiciAlertDialogBuilder(this).setView(popView).setCancelable(false).show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PopDialogActivity.this.finish();
                }
            });

            TextView tvTitle = (TextView) popView.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) popView.findViewById(R.id.tvDesc);
            TextView tvGoTo = (TextView) popView.findViewById(R.id.tvGoTo);

            // The title string is formatted with the new level number.
            tvTitle.setText(getString(R.string.mine_level_upgrade_dialog_title, newLevel));
            tvDesc.setText(content);

            tvGoTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The level screen is started before dismissal, and the dismiss listener then
                    // finishes this activity.
                    PopDialogActivity.this.startActivity(new Intent(PopDialogActivity.this, LevelPermissionActivity.class));
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reached only from the article dialog's dismissal; dismissing this guide finishes the
     * activity, with or without the medal screen opened.
     */
    private void showMedalAddGuideDialog() {

        View popView = View.inflate(this, R.layout.dialog_medal_guide, null);
        final AlertDialog dialog = new BiciAlertDialogBuilder(this).setView(popView).show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PopDialogActivity.this.finish();
            }
        });

        View tvGoTo = popView.findViewById(R.id.tvGoTo);
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopDialogActivity.this.startActivity(new Intent(PopDialogActivity.this, AddUserMedalPendantActivity.class));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK can complete shares that return through
        // another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void shareContent() {

        // Avoids showing a second panel when the share button is tapped while the panel is already
        // open.
        if (!shareDialogMgr.isShowing()) {
            shareDialogMgr.show(true);
        }
    }

}
