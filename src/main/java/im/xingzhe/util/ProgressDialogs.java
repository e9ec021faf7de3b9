/*
 * Builds, shows and dismisses a full-screen loading popup over an Activity. initProgressDialog
 * creates a LoadingPopup only while the Activity is not finishing, showProgressDialog may set its
 * title and posts the show to the content view's first child, and hideDialog dismisses it after
 * 200 ms; failures are printed, not thrown.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.xingzhe.R;

public class ProgressDialogs {
	
	private static Animation showAnimation;
	private static Animation hideAnimation;
	
	public static void hideDialog(final PopupWindow dialog) {
		if (dialog != null) {
			// The check runs after the 200 ms delay on the content view's queue, so a popup
			// already dismissed by then is left alone.
			dialog.getContentView().postDelayed(new Runnable() {
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}, 200);
		}
	}
	
	public static LoadingPopup initProgressDialog(Activity activity,PopupWindow.OnDismissListener listener){
		LoadingPopup dialog=null;
		if(activity !=null && !activity.isFinishing()){
			dialog=new LoadingPopup(activity);
			dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setTouchable(true);
			dialog.setOnDismissListener(listener);
			dialog.setFocusable(true);
		}
		return dialog;
	}
	
	public static void showProgressDialog(Activity activity, final LoadingPopup dialog, String desc) {
		if (activity != null && !activity.isFinishing()&&dialog!=null) {
			View v=dialog.getContentView();
			if(v!=null){
				TextView tv=(TextView) v.findViewById(R.id.tv_titlename);
				// A null or empty desc leaves the title view as inflated, visibility included.
				if(tv!=null&&!TextUtils.isEmpty(desc)){
					tv.setText(desc);
					tv.setVisibility(View.VISIBLE);
				}
			}
			if (!dialog.isShowing()) {
				ViewGroup root = (ViewGroup) activity
				.findViewById(android.R.id.content);
				final View anchorView=root.getChildAt(0);
				Runnable showNotificationPanelRunnable = new Runnable() {
					public void run() {
						try {
							dialog.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				};
				// Posting runs showAtLocation later on the anchor's queue instead of immediately.
				anchorView.post(showNotificationPanelRunnable);
			}
		}
	}
	
	public static class LoadingPopup extends PopupWindow{
		ImageView iconView;
		ImageView spinnerView;
		public LoadingPopup(Activity activity) {
			// The null parent and MATCH_PARENT sizes make the layout cover the window; false keeps
			// it non-focusable until initProgressDialog turns focus on.
			super(activity.getLayoutInflater().inflate(R.layout.loading_popup_window, null),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
		}
	}
}
