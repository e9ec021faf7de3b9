/*
 * Shows a web page in the base activity's WebView and lets the user open it in an external browser
 * or share it. onCreate reads the title, URL, icon URL and share text from Intent extras, loads
 * the URL, and builds a share panel whose target clicks go to shareItemClickListener. The share
 * action in the toolbar opens a popup menu; its share entry shows the panel, and picking a target
 * turns the stored extras into a ShareMessage for ShareLauncher.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.domain.ShareMessage;
import im.xingzhe.manager.SharePanel;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.Logger;
import im.xingzhe.util.ShareLauncher;
import im.xingzhe.view.PopupMenu;
import im.xingzhe.view.ShareView;

public class WebDisplayActivity extends WebBaseActivity {

    private String webTitle;
    private String webUrl;
    private String shareContent;
    private String shareIconUrl;

    private boolean sharing = false;

    private SharePanel sharePanel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the share SDK, so results of the activities it launched
        // reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webTitle = getIntent().getStringExtra("web_title");
        webUrl = getIntent().getStringExtra("web_url");
        shareIconUrl = getIntent().getStringExtra("share_icon_url");
        shareContent = getIntent().getStringExtra("share_content");

        // Only the title and URL are required; a missing icon URL or share text is passed on to
        // the ShareMessage as null.
        if (webTitle == null || webUrl == null) {
            finish();
            // Returning here skips all setup, so sharePanel stays null for an activity that is
            // already finishing.
            return;
        }

        webView.setWebChromeClient(new WebBaseActivity.WebChromeClientImpl());
        webView.setWebViewClient(new WebBaseActivity.WebPageClient());
        webView.loadUrl(webUrl);

        sharePanel = new SharePanel(this);
        ShareView shareView = new ShareView(this);
        shareView.setShareItemClickListener(shareItemClickListener);
        sharePanel.setContentView(shareView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The share action gets the more icon because selecting it opens the popup menu below, not
        // the share panel directly.
        toggleShareBtn(true, ContextCompat.getDrawable(this, R.drawable.nav_more));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (R.id.action_share == itemId) {
            showPopupMenu();
        }
        // Every item is reported as handled once the base class has seen it.
        return true;
    }

    private ShareView.ShareItemClickListener shareItemClickListener = new ShareView.ShareItemClickListener() {
        @Override
        public void onItemClick(int resId) {
            if (sharing) {
                return;
            }
            sharing = true;
            App.getContext().showMessage("正在处理...");
            ShareMessage message = new ShareMessage();
            message.setTitle(webTitle);
            message.setUrl(webUrl);
            message.setContent(shareContent);
            message.setIconUrl(shareIconUrl);
            ShareLauncher.share(WebDisplayActivity.this, message, resId);
            // Shares of pages whose URL contains app_medal also log an analytics event with value
            // 1.
            if(webUrl.contains("app_medal")) {
                MobclickAgent.onEventValue(WebDisplayActivity.this, "v20_share_already_get_medal", null, 1);
            }
            sharing=false;
            // The panel closes after ShareLauncher.share returns, whichever target was picked.
            sharePanel.dismiss();
        }
    };

    private void toggleSharePanel() {
        // Only ever shows the panel; if it is already visible nothing happens.
        if (!sharePanel.isShowing()) {
            sharePanel.show(true);
        }
    }

    private void showPopupMenu() {
        PopupMenu menu = new PopupMenu(this, toolbar, Gravity.END);
        menu.inflate(R.menu.menu_message_web_display);
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                switch (itemId) {
                    case R.id.browse: {
                        openInBrowser(webUrl);
                        break;
                    }
                    case R.id.share: {
                        toggleSharePanel();
                        break;
                    }
                }
                return true;
            }
        });
    }


    public void openInBrowser(String url) {
        Logger.debug("hh", "url = " + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    private Bitmap compressBitmap(Bitmap bitmap) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        float standard;

        // The threshold is 720/2800, so wider images are scaled to 720 px wide and taller ones to
        // 2800 px high, never enlarged. For example, 1440x2000 gives ratio 0.72 and factor 0.5,
        // and 500x4000 gives ratio 0.125 and factor 0.7.
        if (ratio > 0.25714287f) {
            standard = 720f / bitmap.getWidth();
        } else {
            standard = 2800f / bitmap.getHeight();
        }
        // Small images keep their size: a 360-wide image would get factor 2.0, which is capped to
        // 1.0 here.
        if (standard > 1.0f) {
            standard = 1.0f;
        }

        return BitmapUtil.resampleBitmap(bitmap, standard);
    }
}
