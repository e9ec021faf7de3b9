/*
 * Shows a push-delivered advertisement picture in a popup and opens the ad's destination when the
 * picture area is tapped. onCreate accepts the intent extra only if it is a PopAdItem, marks the
 * push as read, binds the views, then shows a loading indicator while Glide fetches the picture.
 * The Glide listener hides the indicator on both success and failure. Tapping the content passes
 * the item to IntentUtils.bannerIntent and finishes; the cancel button only finishes.
 */
package im.xingzhe.activity.popup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.R;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.PopAdItem;
import im.xingzhe.util.PushHelper;

public class PopAdvertisementActivity extends BasePopupActivity {
    private ImageButton btnCancel;
    private ImageView ivAdverImage;
    private View contentView;

    private View btnCancel1;
    private PopAdItem adItem;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra or any other TransmitMessageExtra type ends the activity before a layout
        // is set, so no view field is bound in that case.
        TransmitMessageExtra extra = intent.getParcelableExtra("extra_transmit_extra");

        if(extra == null || !(extra instanceof PopAdItem)){
            finish();
            return;
        }

        adItem = (PopAdItem)extra;

        // Reached only once the item has been accepted, so a rejected extra is never marked as
        // read.
        PushHelper.markAsRead(this, intent);

        setContentView(R.layout.activity_pop_advertisement);
        // Outside touches do not close the popup; only cancel, back or a tap on the ad end it.
        this.setFinishOnTouchOutside(false);
        this.bindView(getWindow().getDecorView());

        String imgUrl = adItem.getPicUrl();
        // The indicator is shown before the request starts and is hidden from either listener
        // callback through onAdLoadFinished.
        showLoading();
        Glide.with(this).load(imgUrl).apply(new RequestOptions().placeholder(R.drawable.bg_pop_default_image)
        		.error(R.drawable.bg_pop_default_image)).listener(new RequestListener<Drawable>() {
			// Returning false in both callbacks lets Glide still place the loaded picture or the
			// error drawable into ivAdverImage; the listener only adds the hiding of the loading
			// view.
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				onAdLoadFinished(PopAdvertisementActivity.this);
				return false;
			}
			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
					boolean isFirstResource) {
				onAdLoadFinished(PopAdvertisementActivity.this);
				return false;
			}
		}).into(ivAdverImage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after setContentView because it looks views up in the decor view; it also wires the
     * content-tap and cancel listeners.
     */
    private void bindView(View decorView){
        this.btnCancel = (ImageButton) decorView.findViewById(R.id.btn_cancel);
        this.ivAdverImage = (ImageView)decorView.findViewById(R.id.iv_advertisement_image);
        this.loadingView = decorView.findViewById(R.id.clpb_load_image);
        this.contentView = decorView.findViewById(R.id.pop_advertisement_content);
        this.btnCancel1 = decorView.findViewById(R.id.btn_cancel);

        contentView.setOnClickListener(this::onAdClicked);

        btnCancel1.setOnClickListener(this::onCancel);
    }

    private void onCancel(View v){
        this.finish();
    }

    private static void onAdLoadFinished(final PopAdvertisementActivity activity){
        activity.hideLoading();
    }

    /**
     * runOnUiThread runs at once when already on the UI thread and posts otherwise, so loadingView
     * is only changed from that thread.
     */
    private void hideLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * adItem is non-null here because this listener is set only after the type check in onCreate
     * has passed.
     */
    private void onAdClicked(View v){
        IntentUtils.bannerIntent(this, adItem);
        finish();
    }

    private void showLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

}
