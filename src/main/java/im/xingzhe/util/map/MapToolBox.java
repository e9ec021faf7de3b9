/*
 * Shows a popup tool menu anchored to a map button, with a half-transparent dimming view added to
 * a container behind it that fades in on show and fades out and is removed on dismiss. show()
 * builds the popup only when none is showing, inflating its layout through initToolBoxView, which
 * registers this object as click handler for the three buttons. onClick forwards each button to
 * the ToolClickListener, dismisses the popup and logs an analytics event. The popup and dim view
 * fields are shared between show(), the dismiss listener and the animation callbacks.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.nav.NavServiceManager;
import im.xingzhe.util.DensityUtil;

public class MapToolBox implements View.OnClickListener {

    private View mapToolBtn;

    private ViewGroup popupContainer;
    private View popupBg;
    private PopupWindow toolBoxPopup;
    private ToolClickListener toolClickListener;

    /**
     * Visible by default, but read only when a popup view is inflated, so setShowSos affects the
     * next newly built popup and not one already showing.
     */
    private boolean showSos = true;


    public MapToolBox(View mapToolBtn, ViewGroup popupContainer, ToolClickListener toolClickListener) {
        this.mapToolBtn = mapToolBtn;
        this.popupContainer = popupContainer;
        this.toolClickListener = toolClickListener;
    }

    public void setShowSos(boolean showSos) {
        this.showSos = showSos;
    }

    public void show() {
        final Context context = mapToolBtn.getContext();

        int w = DensityUtil.dp2px(context, 320);
        int h = DensityUtil.dp2px(context, 140);
        // A popup that is currently showing is reused; otherwise a new one is built, so a
        // dismissed popup is never shown again.
        if (toolBoxPopup == null || !toolBoxPopup.isShowing()) {
            toolBoxPopup = new PopupWindow(initToolBoxView(context), w, h);
            toolBoxPopup.setAnimationStyle(R.style.map_tile_type_popup_anim);
            toolBoxPopup.setFocusable(true);
            // With a non-null background drawable, a focusable PopupWindow closes on outside
            // touches on older Android releases.
            toolBoxPopup.setBackgroundDrawable(new BitmapDrawable());
            toolBoxPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Clearing the field makes the next show() build a fresh popup.
                    toolBoxPopup = null;
                    // Keeps the current dim view so the end callback removes this one even if
                    // show() has since stored a newer view in popupBg.
                    final View oldBg = popupBg;


                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
                    anim.setDuration(200);

                    if (popupBg != null) {
                        popupBg.setVisibility(View.INVISIBLE);
                    }
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (oldBg != null) {
                                oldBg.setVisibility(View.INVISIBLE);
                                popupContainer.removeView(oldBg);
                                // Clears the field only when no newer dim view has replaced it in
                                // the meantime.
                                if (popupBg == oldBg) {
                                    popupBg = null;
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }


                    });
                    if (popupBg != null) {
                        popupBg.startAnimation(anim);
                    }
                }
            });
        }

        // A new dim view is added when none exists or the old one is hidden, for example while it
        // is still fading out after a dismiss; a visible one is reused.
        if (popupBg == null || popupBg.getVisibility() != View.VISIBLE) {
            popupBg = new View(context);
            popupBg.setBackgroundColor(0x80000000);
            popupContainer.addView(popupBg);
        }
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(200);
        // Kept invisible until the fade-in really starts, then made visible in onAnimationStart.
        popupBg.setVisibility(View.INVISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (popupBg != null) {
                    popupBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popupBg.startAnimation(anim);


        // The x offset -w + button width lines up the popup's right edge with the button's right
        // edge, and -button height lifts it to the button's top. With w = 960 px and a 120 x 120
        // button, x = -840 and y = -120.
        toolBoxPopup.showAsDropDown(mapToolBtn, -w + mapToolBtn.getWidth(), -mapToolBtn.getHeight());
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener if one is set and dismisses the popup, which triggers
        // the dim view fade-out. It then logs an analytics event with value 1.
        switch (v.getId()) {
            case R.id.altitudeBtn:
                if (toolClickListener != null) {
                    toolClickListener.onAltitudeClick();
                }
                if (toolBoxPopup != null) {
                    toolBoxPopup.dismiss();
                }
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_tool_altitude", null, 1);
                break;
            case R.id.distanceBtn:
                if (toolClickListener != null) {
                    toolClickListener.onDistanceClick();
                }
                if (toolBoxPopup != null) {
                    toolBoxPopup.dismiss();
                }
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_tool_distance", null, 1);
                break;
            case R.id.sosBtn:
                if (toolClickListener != null) {
                    toolClickListener.onSosClick();
                }
                if (toolBoxPopup != null) {
                    toolBoxPopup.dismiss();
                }
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap_tool_sos", null, 1);
                break;

            default:
                break;
        }
    }


    private View initToolBoxView(final Context context) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The container is passed only so the root's layout params resolve; attachToRoot is false
        // because the PopupWindow takes the view.
        View layout = layoutInflater.inflate(R.layout.dialog_sport_map_tool_box, popupContainer, false);


        boolean isNavigating = NavServiceManager.getInstance().isNavigating();

        layout.findViewById(R.id.altitudeBtn).setOnClickListener(this);
        layout.findViewById(R.id.distanceBtn).setOnClickListener(this);
        View sosBtn = layout.findViewById(R.id.sosBtn);
        sosBtn.setVisibility(showSos ? View.VISIBLE : View.GONE);
        sosBtn.setOnClickListener(this);

        // While navigating, the altitude and distance entries get grey text and disabled icons,
        // but their click listeners are still set above.
        if (isNavigating) {
            int color = context.getResources().getColor(R.color.grey_cccccc);
            ((TextView) layout.findViewById(R.id.altitudeText)).setTextColor(color);
            ((TextView) layout.findViewById(R.id.distanceText)).setTextColor(color);

            ((ImageView) layout.findViewById(R.id.altitudeIcon)).setImageResource(R.drawable.map_altitude_disable);
            ((ImageView) layout.findViewById(R.id.distanceIcon)).setImageResource(R.drawable.map_length_disable);
        }


        return layout;
    }

    /**
     * Receives the chosen tool; each call happens before the popup is dismissed.
     */
    public interface ToolClickListener {
        void onAltitudeClick();

        void onDistanceClick();

        void onSosClick();
    }
}
