/*
 * Drives a watchface editor screen: a horizontal list of watchface slots plus an overlay for
 * replacing one data field on the chosen watchface. The presenter first calls selectWatchface to
 * enable and highlight a slot, then selectDataField to open the overlay, which binds a live
 * digital preview and grows it out of the tapped field's screen rectangle. Choosing an entry in
 * the picker, tapping outside it or pressing back runs finishEdit, which animates the overlay away
 * and, only for a real choice, reports the new type to the presenter afterwards. Tapping a list
 * entry either hands a copy of that slot to the presenter or, for a locked slot tapped again,
 * starts the Pro or payment flow. The shared currentAnimator field blocks new edits and back
 * presses while a panel animation runs.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sport.dashboard.DashboardSlot;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.R;
import im.xingzhe.activity.payment.GoodsPaymentActivity;
import im.xingzhe.adapter.SportWatchfaceListAdapter;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.common.config.Constants;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import im.xingzhe.util.RecyclerViewItemClickHelper;
import im.xingzhe.util.AppLog;
import im.xingzhe.view.ProDialog;
import im.xingzhe.view.SportItemPicker;
import im.xingzhe.view.sport.AbsSportItemView;
import im.xingzhe.view.sport.DigitalSportItemView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WatchfaceEditFragment extends BaseFragment implements SportWatchfaceView, RecyclerViewItemClickHelper.OnItemClickListener {
    /**
     * Sentinel -1 for the three selection fields below and the "no choice" type passed to
     * finishEdit.
     */
    private final int noIndex = -1;
    private final int animDuration = 300;
    /**
     * Global visible rect of the preview container, captured once after its first layout; the
     * enter animation ends here.
     */
    private final Rect previewRect = new Rect();
    /**
     * Global visible rect of the tapped data field, recorded in selectDataField; the enter
     * animation starts here and the exit animation returns here.
     */
    private final Rect itemRect = new Rect();
    /**
     * Must differ from noIndex before onItemClick acts on any tap.
     */
    private int selectedWatchfaceIndex = noIndex;
    private int selectedWatchfaceType = noIndex;
    private int selectedItemIndex = noIndex;
    private ISportItem pendingItem = null;
    /**
     * Non-null exactly while a panel animation runs; isAnimating reads it and the animator's end
     * or cancel callback clears it.
     */
    private Animator currentAnimator;
    /**
     * Gates onItemClick; change it through setSelectionEnabled so the adapter highlight is cleared
     * when disabling.
     */
    private boolean selectionEnabled;
    private RecyclerView recyclerView;
    /**
     * Item bound to the preview; onRefresh feeds it display points and it is detached before being
     * replaced.
     */
    private ISportItem currentItem;
    /**
     * Preview view kept across binds so later binds reuse it instead of inflating again.
     */
    private View currentItemView;
    private View pickerRoot;
    private ViewGroup previewContainer;
    private View bgView;
    private View disableCover;
    private View titleView;
    private SportWatchfaceListAdapter adapter;
    private WatchfacePresenter presenter;
    private RecyclerViewItemClickHelper clickHelper;
    private SportItemPicker picker;


    /**
     * Menu handed to the picker; each group pairs a category title with its entries, and each
     * entry's first argument is the type that indexOfGroup matches and finishEdit forwards to the
     * presenter.
     */
    final SportItemGroup[] groups = new SportItemGroup[]{
            // 距离组
            new SportItemGroup(R.string.sport_item_category_distance, new SportMenuItem[]{
                    new SportMenuItem(0, R.string.sport_tag_distance, R.drawable.v3_dial_data_icon_distance),
            }),
            // 速度组
            new SportItemGroup(R.string.sport_item_category_speed, new SportMenuItem[]{
                    new SportMenuItem(1, R.string.sport_tag_speed, R.drawable.v3_dial_data_icon_speed),
                    new SportMenuItem(3, R.string.sport_tag_max_speed, R.drawable.v3_dial_data_icon_max_speed),
                    new SportMenuItem(2, R.string.sport_tag_avg_speed, R.drawable.v3_dial_data_icon_run_avg),
                    new SportMenuItem(4, R.string.sport_tag_avg_speed_total_time, R.drawable.v3_dial_data_icon_total_avg),
                    new SportMenuItem(8, R.string.sport_tag_pace, R.drawable.v3_dial_data_icon_pace),
                    new SportMenuItem(9, R.string.sport_tag_avg_pace, R.drawable.v3_dial_data_icon_avg_pace),
                    new SportMenuItem(10, R.string.sport_tag_max_pace, R.drawable.v3_dial_data_icon_max_pace),
            }),
            // 时间组
            new SportItemGroup(R.string.sport_item_category_time, new SportMenuItem[]{
                    new SportMenuItem(5, R.string.sport_tag_duration, R.drawable.v3_dial_data_icon_total_time),
                    new SportMenuItem(6, R.string.sport_tag_duration_total, R.drawable.v3_dial_data_icon_run_duration),
                    new SportMenuItem(7, R.string.sport_tag_pause_time, R.drawable.v3_dial_data_icon_pause_time),
            }),
            // 海拔
            new SportItemGroup(R.string.sport_item_category_altitude, new SportMenuItem[]{
                    new SportMenuItem(11, R.string.sport_tag_altitude, R.drawable.v3_dial_data_icon_altitude),
                    new SportMenuItem(42, R.string.sport_tag_max_altitude, R.drawable.v3_dial_data_icon_altitude_2),
                    new SportMenuItem(43, R.string.sport_tag_min_altitude, R.drawable.v3_dial_data_icon_altitude_3),
            }),
            // 坡度组
            new SportItemGroup(R.string.sport_item_category_gradient, new SportMenuItem[]{
                    new SportMenuItem(12, R.string.sport_tag_gradient, R.drawable.v3_dial_data_icon_climb),
                    new SportMenuItem(13, R.string.sport_tag_elevation_gain, R.drawable.v3_dial_data_icon_slope),
                    new SportMenuItem(44, R.string.sport_tag_elevation_lost, R.drawable.v3_dial_data_icon_slope_down),
                    new SportMenuItem(14, R.string.sport_tag_avg_elevation_gain, R.drawable.v3_dial_data_icon_agv_slope_up),
                    new SportMenuItem(16, R.string.sport_tag_max_elevation_gain, R.drawable.v3_dial_data_icon_max_slope_up),
                    new SportMenuItem(15, R.string.sport_tag_avg_elevation_lost, R.drawable.v3_dial_data_icon_agv_slope_down),
                    new SportMenuItem(17, R.string.sport_tag_max_elevation_lost, R.drawable.v3_dial_data_icon_max_slope_down),
            }),
            // 通用
            new SportItemGroup(R.string.sport_item_category_generic, new SportMenuItem[]{
                    new SportMenuItem(38, R.string.sport_tag_calorie, R.drawable.v3_dial_data_icon_kacl),
                    new SportMenuItem(39, R.string.sport_tag_step, R.drawable.v3_dial_data_icon_step),
            }),
            // 心率
            new SportItemGroup(R.string.sport_item_category_heart, new SportMenuItem[]{
                    new SportMenuItem(21, R.string.sport_tag_heartrate, R.drawable.v3_dial_data_icon_heart),
                    new SportMenuItem(22, R.string.sport_tag_avg_hr, R.drawable.v3_dial_data_icon_avg_heart),
                    new SportMenuItem(23, R.string.sport_tag_max_hr, R.drawable.v3_dial_data_icon_max_heart),
                    new SportMenuItem(24, R.string.sport_tag_max_hr_percentage, R.drawable.v3_dial_data_icon_max_heart_rate_scale),
                    new SportMenuItem(25, R.string.sport_tag_lthr, R.drawable.v3_dial_data_icon_lt),
            }),
            // 踏频
            new SportItemGroup(R.string.sport_item_category_cadence, new SportMenuItem[]{
                    new SportMenuItem(18, R.string.sport_tag_cadence, R.drawable.v3_dial_data_icon_cadence),
                    new SportMenuItem(20, R.string.sport_tag_max_cadence, R.drawable.v3_dial_data_icon_max_candence),
                    new SportMenuItem(19, R.string.sport_tag_avg_cadence, R.drawable.v3_dial_data_icon_avg_candence),
            }),
            // 功率
            new SportItemGroup(R.string.sport_item_category_power, new SportMenuItem[]{
                    new SportMenuItem(26, R.string.sport_tag_power, R.drawable.v3_dial_data_icon_power),
                    new SportMenuItem(27, R.string.sport_tag_avg_power, R.drawable.v3_dial_data_icon_avg_power),
                    new SportMenuItem(28, R.string.sport_tag_max_power, R.drawable.v3_dial_data_icon_max_power),
                    new SportMenuItem(32, R.string.sport_tag_ftp_percentage, R.drawable.v3_dial_data_icon_ftp),
                    new SportMenuItem(29, R.string.sport_tag_power_3_seconds, R.drawable.v3_dial_data_icon3_s_avg_power),
                    new SportMenuItem(30, R.string.sport_tag_power_10_seconds, R.drawable.v3_dial_data_icon10_s_avg_power),
                    new SportMenuItem(31, R.string.sport_tag_power_30_seconds, R.drawable.v3_dial_data_icon30_s_avg_power),
                    new SportMenuItem(33, R.string.sport_tag_np, R.drawable.v3_dial_data_icon_np),
            }),

            // 方向
            new SportItemGroup(R.string.sport_item_category_direction, new SportMenuItem[]{
                    new SportMenuItem(40, R.string.sport_tag_current_direction, R.drawable.v3_dial_data_icon_direction),
                    new SportMenuItem(41, R.string.sport_tag_current_azimuth, R.drawable.v3_dial_data_icon_direction_angle),
            }),

            // 温度
            new SportItemGroup(R.string.sport_item_category_temperature, new SportMenuItem[]{
                    new SportMenuItem(35, R.string.sport_tag_current_temperature, R.drawable.v3_dial_data_icon_temperature),
                    new SportMenuItem(36, R.string.sport_tag_mav_temperature, R.drawable.v3_dial_data_icon_max_temperature),
                    new SportMenuItem(37, R.string.sport_tag_min_temperature, R.drawable.v3_dial_data_icon_min_temperature),
            }),
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public WatchfaceEditFragment() {
    }

    /**
     * Passing noIndex makes finishEdit animate out without rebinding the preview or notifying the
     * presenter.
     */
    private void cancelEdit() {
        finishEdit(noIndex);
    }

    /**
     * On enter, the preview, background and title play together and the picker then slides up
     * 100px and fades in after them; on exit the picker goes first and the rest follows. Setting
     * 300ms on the set applies to every child, so each phase lasts 300ms and the whole panel move
     * takes about 600ms.
     */
    private Animator createPanelAnimator(final boolean enter) {
        Animator animator;
        AnimatorSet animatorSet;
        if (enter) {
            animatorSet = new AnimatorSet();
            animatorSet.play(this.createPreviewAnimator(true))
                    .with(ObjectAnimator.ofFloat(this.bgView, View.ALPHA, new float[]{1.0f}))
                    .with(ObjectAnimator.ofFloat(this.titleView, View.ALPHA, new float[]{1.0f}))
                    .before(ObjectAnimator.ofFloat(this.picker, View.TRANSLATION_Y, 100.0f, 0.0f))
                    .before(ObjectAnimator.ofFloat(this.picker, View.ALPHA, new float[]{1.0f}));
            animator = animatorSet;
        } else {
            animatorSet = new AnimatorSet();
            animatorSet.play(this.createPreviewAnimator(false))
                    .with(ObjectAnimator.ofFloat(this.bgView, View.ALPHA, new float[]{0.0f}))
                    .with(ObjectAnimator.ofFloat(this.titleView, View.ALPHA, new float[]{0.0f}))
                    .after(ObjectAnimator.ofFloat(this.picker, View.TRANSLATION_Y, 0.0f, 100.0f))
                    .after(ObjectAnimator.ofFloat(this.picker, View.ALPHA, new float[]{0.0f}));
            animator = animatorSet;
        }
        this.currentAnimator = animator;
        this.currentAnimator.setDuration(300L);
        this.currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // setEditorVisible makes the views visible and resets their alpha to 0, so the
                // fades run from transparent.
                if (enter) {
                    WatchfaceEditFragment.this.setEditorVisible(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Releases the isAnimating guard so the next edit or back press is accepted.
                WatchfaceEditFragment.this.currentAnimator = null;
                if (!enter) {
                    // Views are hidden only after the exit finishes so the fade-out stays visible;
                    // Android also calls onAnimationEnd after a cancel, so a cancelled exit still
                    // hides them.
                    WatchfaceEditFragment.this.setEditorVisible(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation must also release the guard, otherwise every later edit
                // would be ignored.
                WatchfaceEditFragment.this.currentAnimator = null;
            }
        });
        return this.currentAnimator;
    }

    /**
     * 创建预览面板的动画
     */
    private Animator createPreviewAnimator(boolean isEnter) {
        // Copies, so offsetting and widening below never alter the stored rectangles.
        Rect rect = new Rect(this.itemRect);
        Rect rect2 = new Rect(this.previewRect);
        Point globalOffset = new Point();
        Rect contentRect = new Rect();
        final View target = this.previewContainer;
        Activity activity = getActivity();
        if (activity != null) {
            // Makes both rectangles relative to the activity's content view rather than the
            // screen.
            activity.findViewById(android.R.id.content).getGlobalVisibleRect(contentRect, globalOffset);
            rect.offset(-globalOffset.x, -globalOffset.y);
            rect2.offset(-globalOffset.x, -globalOffset.y);
            // scale the item rect to the preview's aspect ratio, centered on the item
            float f;
            // Grows the item rect along one axis to the preview's aspect ratio, keeping it
            // centred. Example: preview 400x200, item 100x100; the preview is wider, so f =
            // 100/200 = 0.5, the scaled preview width is 200, halfDelta = 50, and the item rect
            // becomes 200x100 at the same centre.
            if ((float) rect2.width() / rect2.height() > (float) rect.width() / rect.height()) {
                f = (float) rect.height() / rect2.height();
                float halfDelta = (rect2.width() * f - rect.width()) / 2.0f;
                rect.left = (int) (rect.left - halfDelta);
                rect.right = (int) (rect.right + halfDelta);
            } else {
                // Preview taller or equal in ratio: match widths instead and spread the extra
                // height evenly above and below.
                f = (float) rect.width() / rect2.width();
                float halfDelta = (rect2.height() * f - rect.height()) / 2.0f;
                rect.top = (int) (rect.top - halfDelta);
                rect.bottom = (int) (rect.bottom + halfDelta);
            }
            // Top-left pivot so a view scaled by f and placed at the rect's corner covers exactly
            // the widened rect.
            target.setPivotX(0.0f);
            target.setPivotY(0.0f);
            // Enter moves from the item rect at scale f to the preview rect at full size, with
            // alpha rising from f to 1.
            if (isEnter) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(target, View.X, rect.left, rect2.left)).with(ObjectAnimator.ofFloat(target, View.Y, rect.top, rect2.top)).with(ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{f, 1.0f})).with(ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{f, 1.0f})).with(ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{f, 1.0f}));
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                return animatorSet;
            }
            // Exit shrinks back onto the item rect at scale f while fading fully out.
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.play(ObjectAnimator.ofFloat(target, View.X, new float[]{(float) rect.left})).with(ObjectAnimator.ofFloat(target, View.Y, new float[]{(float) rect.top})).with(ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{f})).with(ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{f})).with(ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.0f}));
            animatorSet2.setDuration(300);
            animatorSet2.setInterpolator(new DecelerateInterpolator());
            return animatorSet2;
        }
        // Without an activity no animator is built and null is returned.
        return null;
    }

    /**
     * Linear scan in group order; returns the first group holding the type, or -1 if no entry
     * matches.
     */
    private int indexOfGroup(int type) {
        int groupIndex = 0;
        for (SportItemGroup sportItemGroup : this.groups) {
            for (SportMenuItem sportMenuItem : sportItemGroup.items) {
                if (type == sportMenuItem.type) {
                    return groupIndex;
                }
            }
            groupIndex++;
        }
        return -1;
    }

    /**
     * Only the first slot is considered; nothing happens for a null or empty list or when the
     * presenter has no goods for it. The first SKU's payment decides the branch: above 0 shows the
     * Pro dialog, otherwise the payment screen opens with those goods.
     */
    private void showProDialogOrPay(final List<DashboardSlot> showProDialog) {
        if (showProDialog != null && !showProDialog.isEmpty()) {
            Goods goodsFor = this.presenter.getGoodsFor((DashboardSlot) showProDialog.get(0));
            if (goodsFor != null) {
                System.out.println("=======" + ((Goods.IGoodsSku) goodsFor.getSku().get(0)).getPayment());
                if (((Goods.IGoodsSku) goodsFor.getSku().get(0)).getPayment() > 0) {
                    new ProDialog(getContext())
                            .setProSource("prodial_gopro")
                            .setGoProUrl(Constants.DASHBOARD_GO_PRO)
                            .setGoDetailUrl(Constants.PRO_DETAIL_DASH_BOARD)
                            .setTi(R.string.st_ti_dash_board)
                            .setDesc(R.string.st_desc_dash_board)
                            .setProImage(R.drawable.pro_tip_dashboard)
                            .show();
                    return;
                } else {
                    GoodsPaymentActivity.pay(getActivity(), goodsFor);
                    return;
                }
            }
            return;
        }
    }

    private boolean isAnimating() {
        return this.currentAnimator != null;
    }

    /**
     * Prefers the presenter's clone and falls back to the given slot when the clone is null, then
     * reports it for the current watchface index.
     */
    private void notifyWatchfaceSelected(DashboardSlot dashboardSlot) {
        DashboardSlot clone = this.presenter.clone(dashboardSlot);
        if (clone != null) {
            dashboardSlot = clone;
        }
        this.presenter.notifySetWatchface(this.selectedWatchfaceIndex, dashboardSlot);
    }

    /**
     * 设置编辑器的可见性
     */
    private void setEditorVisible(boolean visible) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden views keep their layout space.
        // Alpha is reset to 0 on both show and hide, which the enter fades rely on.
        int visibility = visible ? 0 : 4;
        this.pickerRoot.setVisibility(visibility);
        this.previewContainer.setVisibility(visibility);
        this.bgView.setVisibility(visibility);
        this.picker.setVisibility(visibility);
        this.titleView.setVisibility(visibility);
        this.previewContainer.setAlpha(0.0f);
        this.bgView.setAlpha(0.0f);
        this.picker.setAlpha(0.0f);
        this.titleView.setAlpha(0.0f);
    }

    /**
     * Wraps the type in a digital item bound to the presenter's sport context before previewing
     * it.
     */
    private void bindDigitalItem(int type) {
        bindSportItem(new SportDigitalItem(this.presenter.getSportContext(), type));
    }

    /**
     * Detaches the previous item first so it stops updating.
     */
    private void bindSportItem(ISportItem iSportItem) {
        if (this.currentItem != null) {
            this.currentItem.detach();
        }
        // The first bind inflates a digital item view with 90dp text; later binds reuse the
        // existing view. Without an activity the item is still recorded but no view is built.
        if (this.currentItemView == null || !(this.currentItemView instanceof AbsSportItemView)) {
            this.previewContainer.removeAllViews();
            if (getActivity() != null) {
                DigitalSportItemView digitalSportItemView = (DigitalSportItemView) LayoutInflater.from(getActivity()).inflate(R.layout.item_sport_data_digital, this.previewContainer, false);
                digitalSportItemView.prepareView();
                digitalSportItemView.setTextSize(DensityUtils.dp2px(getContext(), 90.0f));
                digitalSportItemView.bind(iSportItem);
                this.previewContainer.addView(digitalSportItemView);
                this.currentItemView = digitalSportItemView;
            }
        } else {
            ((AbsSportItemView) this.currentItemView).bind(iSportItem);
        }
        this.currentItem = iSportItem;
    }

    /**
     * Disabling clears the adapter highlight with -1; enabling only stores the flag.
     */
    private void setSelectionEnabled(boolean enabled) {
        if (!enabled && this.adapter != null) {
            this.adapter.select(-1);
            this.adapter.notifyDataSetChanged();
        }
        this.selectionEnabled = enabled;
    }

    /**
     * Ignored while a panel animation runs. A real type is bound to the preview first, so the exit
     * animation shrinks the newly chosen value.
     */
    private void finishEdit(final int type) {
        if (!isAnimating()) {
            if (type != noIndex) {
                bindDigitalItem(type);
            }
            Animator createPanelAnimator = createPanelAnimator(false);
            // This listener is added after createPanelAnimator's own, so the editor is hidden
            // before the presenter learns the new type for the recorded watchface and field
            // indices.
            createPanelAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (type != -1) {
                        presenter.notifySetSportItem(selectedWatchfaceIndex, selectedItemIndex, type);
                    }
                }
            });
            createPanelAnimator.start();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true to consume the press: always while animating, and when the picker is showing,
     * where it closes the editor without a choice. If the picker is not visible the host handles
     * the press.
     */
    @Override
    public boolean onBackPressed() {
        if (isAnimating()) {
            return true;
        }
        if (this.picker.getVisibility() != 0) {
            return false;
        }
        finishEdit(-1);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_watchface_edit, viewGroup, false);
    }

    /**
     * Detaches the preview item so it gets no more updates once the view is gone; the click helper
     * is released and cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.currentItem != null) {
            this.currentItem.detach();
        }
        this.currentItemView = null;
        if (this.clickHelper != null) {
            this.clickHelper.destroy();
            this.clickHelper = null;
        }
    }

    /**
     * Taps count only with selection enabled and a watchface index chosen.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        DashboardSlot watchface = this.adapter.getWatchface(viewHolder.getAdapterPosition());
        if (watchface != null && this.selectionEnabled && this.selectedWatchfaceIndex != noIndex) {
            // Read before highlighting the tapped slot, so it holds the previously highlighted
            // type.
            int selectedType = this.adapter.getSelectedType();
            final List singletonList = Collections.singletonList(watchface);
            if (this.adapter != null) {
                this.adapter.select(watchface.getType());
                this.adapter.notifyDataSetChanged();
            }
            // A different slot, or an unlocked one, is applied; tapping the already highlighted
            // locked slot again starts the purchase flow. Example: highlight on type 3, tap locked
            // type 5, which is applied and highlighted; tap type 5 again, which opens the Pro
            // dialog or payment.
            if (selectedType != watchface.getType() || !watchface.isLocked()) {
                notifyWatchfaceSelected(watchface);
            } else {
                showProDialogOrPay(singletonList);
            }
        }
    }

    /**
     * Forwards each display point to the preview item so the preview shows live values.
     */
    @Override
    public void onRefresh(DisplayPoint displayPoint) {
        if (this.currentItem != null) {
            this.currentItem.update(displayPoint, true);
        }
    }

    /**
     * setPresenter must have run first; with no presenter the activity is finished and no views
     * are wired.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        if (presenter == null) {
            AppLog.w("WatchfaceEditFragment", "editPresenter is null, attempting to retrieve from Activity");
            if (getActivity() instanceof WatchfacePresenter.WatchfaceEditViewController) {
                AppLog.e("WatchfaceEditFragment", "Activity does not provide presenter, fragment cannot initialize");
            }
            if (presenter == null) {
                AppLog.e("WatchfaceEditFragment", "Cannot retrieve presenter, finishing activity");
                requireActivity().finish();
                return;
            }
        }
        this.pickerRoot = view.findViewById(R.id.sport_item_picker_root);
        this.disableCover = view.findViewById(R.id.disable_cover);
        // An empty listener makes the cover consume clicks so they never reach the views beneath
        // it.
        this.disableCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用于拦截点击事件
            }
        });
        this.previewContainer = (ViewGroup) view.findViewById(R.id.fl_sport_item_preview_container);
        this.bgView = view.findViewById(R.id.bg_sport_watchface_edit);
        this.picker = (SportItemPicker) view.findViewById(R.id.sport_item_picker);
        this.titleView = view.findViewById(R.id.tv_sport_watchface_edit_title);
        // The editor starts hidden and transparent until selectDataField opens it.
        setEditorVisible(false);
        // Tapping the picker root outside the picker cancels the edit.
        this.pickerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEdit();
            }
        });
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Orientation 0 is horizontal; removing the item animator stops change animations on each
        // full notifyDataSetChanged.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.recyclerView.setItemAnimator(null);
        this.adapter = new SportWatchfaceListAdapter(this.presenter);
        // Restores a highlight chosen before this view existed.
        this.adapter.select(this.selectedWatchfaceType);
        this.recyclerView.setAdapter(this.adapter);
        this.clickHelper = new RecyclerViewItemClickHelper(this, null);
        this.clickHelper.attachToRecyclerView(this.recyclerView);
        // The reply arrives through onWatchfaceList.
        this.presenter.requestWatchFaceList();
        // Posted so the rect is read after layout; before layout it would be empty.
        this.previewContainer.post(new Runnable() {
            @Override
            public void run() {
                previewContainer.getGlobalVisibleRect(WatchfaceEditFragment.this.previewRect);
            }
        });
        // Picking an entry finishes the edit with that entry's type.
        this.picker.init(Arrays.asList(this.groups), new SportItemPicker.OnItemSelectedListener() {
            @Override
            public void onSportItem(SportMenuItem sportItemInfo) {
                finishEdit(sportItemInfo.getType());
            }
        });
        // Reapplies the stored flag so a disabled state also clears the new adapter's highlight.
        setSelectionEnabled(this.selectionEnabled);
    }

    @Override
    public void onWatchfaceList(List<DashboardSlot> list) {
        // Needs the adapter created in onViewCreated.
        this.adapter.updateEditableWatchFaceList(list);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean registerMessageEvent() {
        return true;
    }

    /**
     * Ignored while animating. Stores the watchface and field indices that finishEdit later
     * reports, captures the tapped view's rect as the animation origin, and previews the field's
     * current type before opening.
     */
    @Override
    public void selectDataField(int watchfaceIndex, int itemIndex, ISportItem item, @NonNull View view) {
        if (!isAnimating()) {
            this.picker.setCurrentItem(item.getType());
            this.selectedWatchfaceIndex = watchfaceIndex;
            this.pendingItem = item;
            this.selectedItemIndex = itemIndex;
            view.getGlobalVisibleRect(this.itemRect);
            bindDigitalItem(item.getType());
            Animator createPanelAnimator = createPanelAnimator(true);
            createPanelAnimator.setDuration(300);
            createPanelAnimator.start();
        }
    }

    /**
     * State 0 enables selection, highlights the slot's type and scrolls the list to it if the
     * adapter holds it. A null slot or any other state disables selection and clears the
     * highlight, leaving the stored indices untouched.
     */
    @Override
    public void selectWatchface(int watchfaceIndex, DashboardSlot watchface) {
        if (watchface != null && watchface.getState() == 0) {
            setSelectionEnabled(true);
            int type = watchface.getType();
            this.selectedWatchfaceIndex = watchfaceIndex;
            this.selectedWatchfaceType = type;
            if (this.adapter != null) {
                this.adapter.select(type);
                this.adapter.notifyDataSetChanged();
                int indexOf = this.adapter.indexOf(type);
                if (indexOf != noIndex) {
                    this.recyclerView.smoothScrollToPosition(indexOf);
                    return;
                }
                return;
            }
            return;
        }
        setSelectionEnabled(false);
    }

    /**
     * Must run before onViewCreated, which finishes the activity if no presenter is set.
     */
    @Override
    public void setPresenter(WatchfacePresenter sportWatchfacePresenter) {
        this.presenter = sportWatchfacePresenter;
        AppLog.d("WatchfaceEditFragment", "setPresenter called, presenter=" + (sportWatchfacePresenter != null ? "not null" : "null"));
    }

    /**
     * Does nothing for a null or empty list.
     */
    @Override
    public void showUnlockDialog(final List<DashboardSlot> list, boolean z) {
        if (list != null && !list.isEmpty()) {
            presenter.getTotalCredits();
            // Used as a seen-set keyed by type so each locked type is counted once. Example: types
            // [2, 2, 7] with 2 and 7 locked gives a count of 2.
            final LongSparseArray longSparseArray = new LongSparseArray();
            int i = 0;
            for (DashboardSlot dashboardSlot : list) {
                if (presenter.isLocked(dashboardSlot) && longSparseArray.get(dashboardSlot.getType()) == null) {
                    longSparseArray.put(dashboardSlot.getType(), true);
                    presenter.getCreditsFor(dashboardSlot);
                    i++;
                }
            }
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_watchface_unlock);
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own
                // content is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            TextView textView = (TextView) dialog.findViewById(R.id.tv_credit_desc);
            View findViewById = dialog.findViewById(R.id.btn_exchange);
            View findViewById2 = dialog.findViewById(R.id.btn_cancel);
            textView.setText(getString(R.string.sport_watchface_unlock_credit_message, new Object[]{Integer.valueOf(i)}));
            findViewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The exchange button runs the purchase flow for the list, which uses only its first
            // slot, then closes the dialog.
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProDialogOrPay(list);
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
