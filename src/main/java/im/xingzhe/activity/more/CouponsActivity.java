/*
 * Hosts two coupon lists as fragments in one container, and switches between them with two
 * tab-like text views while showing the signed-in user's credit total. onCreate binds views, reads
 * the credits, reuses fragments restored by the fragment manager or adds new ones, then selects
 * the common tab. Each switch hides one fragment and shows the other in separate transactions.
 * deductCredits and refreshFragments are public entry points that reload the lists and adjust the
 * shown total. The click handlers open the shop page in a browser or the help page in WebActivity.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.fragment.CommonCouponsFragment;
import im.xingzhe.fragment.MyCouponsFragment;
import im.xingzhe.model.database.User;

public class CouponsActivity extends BaseActivity {

    @InjectView(R.id.total_credits)
    TextView mTotalCreditsView;

    @InjectView(R.id.commonView)
    TextView mCommonView;

    @InjectView(R.id.myView)
    TextView mMyView;

    @InjectView(R.id.newFlag)
    View mNewFlagView;

    private CommonCouponsFragment commonFragment;
    private MyCouponsFragment myFragment;

    /**
     * Starts at 0 and stays 0 when nobody is signed in. deductCredits subtracts from this local
     * copy without re-reading the user.
     */
    private int credits = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        ButterKnife.inject(this);

        // With no signed-in user the credits view keeps whatever text the layout gives it.
        User currentUser = App.getContext().getSigninUser();
        if (currentUser != null) {
            credits = currentUser.getScore();
            mTotalCreditsView.setText(String.valueOf(credits));
        }

        // After a restore, the fragment manager already holds both fragments, and adding new ones
        // here would stack duplicates into the container.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CommonCouponsFragment) {
                    commonFragment = (CommonCouponsFragment) fragment;
                } else if (fragment instanceof MyCouponsFragment) {
                    myFragment = (MyCouponsFragment) fragment;
                }
            }
        }

        // Both fragments go into the same container; showCommonTab must run afterwards so only one
        // of them is visible.
        if (commonFragment == null) {
            commonFragment = new CommonCouponsFragment();
            addFragment(commonFragment);
        }
        if (myFragment == null) {
            myFragment = new MyCouponsFragment();
            addFragment(myFragment);
        }

        showCommonTab(true);
    }

    /**
     * true shows the common list and styles commonView as selected (ring background, black text).
     * false does the reverse and also hides the new-flag view, which updateCreditsView makes
     * visible after a deduction.
     */
    public void showCommonTab(boolean show) {
        if (show) {
            hideFragment(myFragment);
            showFragment(commonFragment);
            mCommonView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
            mCommonView.setTextColor(Color.BLACK);
            mMyView.setBackgroundResource(R.color.transparent);
            mMyView.setTextColor(Color.WHITE);
        } else {
            hideFragment(commonFragment);
            showFragment(myFragment);
            mCommonView.setBackgroundResource(R.color.transparent);
            mCommonView.setTextColor(Color.WHITE);
            mMyView.setBackgroundResource(R.drawable.ring_3dip_no_side_white);
            mMyView.setTextColor(Color.BLACK);
            mNewFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Each helper commits its own transaction. commit only schedules it, so the change applies
     * when the fragment manager runs its pending transactions.
     */
    private void addFragment(Fragment newFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.viewsContainer, newFragment)
                .commit();
    }

    private void hideFragment(Fragment hideFragment) {
        getSupportFragmentManager().beginTransaction()
                .hide(hideFragment)
                .commit();
    }

    private void showFragment(Fragment showFragment) {
        getSupportFragmentManager().beginTransaction()
                .show(showFragment)
                .commit();
    }

    @OnClick(R.id.commonView)
    void onChatClick() {
        showCommonTab(true);
    }

    @OnClick(R.id.myView)
    void onMessageClick() {
        showCommonTab(false);
    }

    @OnClick(R.id.xingzhe_shop_layout)
    void onShopClick() {
        openShop();
    }

    @OnClick(R.id.helpView)
    void onHelpClick() {
        openHelp();
    }

    private void openShop() {
        String url = "http://shop.example";
        openUrl(url);
    }

    /**
     * Only http or https URLs, checked case-insensitively, are opened; null and other schemes are
     * ignored. resolveActivity guards startActivity, which would throw when no app handles
     * ACTION_VIEW, and shows a message instead.
     */
    public void openUrl(String url) {
        if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) == null) {
                App.getContext().showMessage("未找到浏览器应用！");
            } else {
                startActivity(intent);
            }
        }
    }

    private void openHelp() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", "http://www.app.example/aboutjifen");
        startActivity(intent);
    }

    public void openPhotoViewer(String url) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    /**
     * Example: with credits 500 and spendCredits 120, the view shows 380. myFragment is always set
     * by onCreate before this can run.
     */
    public void deductCredits(int spendCredits) {
        myFragment.loadCoupons();
        credits = credits - spendCredits;
        updateCreditsView();
    }

    public void refreshFragments() {
        commonFragment.reload();
        myFragment.loadCoupons();
    }

    /**
     * Uses runOnUiThread so deductCredits can be called from a background thread. Showing newFlag
     * marks the my-coupons tab until showCommonTab(false) hides it.
     */
    private void updateCreditsView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTotalCreditsView.setText(String.valueOf(credits));
                mNewFlagView.setVisibility(View.VISIBLE);
            }
        });
    }
}
