/*
 * Declares three view fields, four bindable values and the factory methods for the
 * item_watchface_list_thumb layout. The bindable fields hold lock state, selection state, a title
 * and a text about the credits needed to unlock. The getters return these fields directly, and the
 * abstract setters are left to a concrete subclass. The inflate and bind overloads reach
 * ViewDataBinding.inflateInternal or bind with this layout's resource, falling back to
 * DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class ItemWatchfaceListThumbBinding extends ViewDataBinding {
  @NonNull
  public final View badgeView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final TextView titleView;

  @Bindable
  protected boolean mIsLocked;

  /**
   * Stays null until its setter runs, as mTitle does, so both getters may return null.
   */
  @Bindable
  protected String mHowCreditsToUnlock;

  @Bindable
  protected String mTitle;

  @Bindable
  protected boolean mIsSelected;

  /**
   * Parameter names differ from the fields: ivWatchfaceThumb becomes thumbView and
   * tvWatchfaceTitle becomes titleView. The subclass must pass the views in this order.
   */
  protected ItemWatchfaceListThumbBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View badgeView, ImageView ivWatchfaceThumb, TextView tvWatchfaceTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeView = badgeView;
    this.thumbView = ivWatchfaceThumb;
    this.titleView = tvWatchfaceTitle;
  }

  public abstract void setIsLocked(boolean isLocked);

  public boolean getIsLocked() {
    return this.mIsLocked;
  }

  public abstract void setHowCreditsToUnlock(@Nullable String howCreditsToUnlock);

  @Nullable
  public String getHowCreditsToUnlock() {
    return this.mHowCreditsToUnlock;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return this.mTitle;
  }

  public abstract void setIsSelected(boolean isSelected);

  public boolean getIsSelected() {
    return this.mIsSelected;
  }

  @NonNull
  public static ItemWatchfaceListThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemWatchfaceListThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWatchfaceListThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters for the inflated item.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_watchface_list_thumb, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemWatchfaceListThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_watchface_list_thumb, null, false, component);
  }

  public static ItemWatchfaceListThumbBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWatchfaceListThumbBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding already stored on the view when one exists; the cast holds only for this
    // layout's binding.
    return (ItemWatchfaceListThumbBinding)bind(component, view, R.layout.item_watchface_list_thumb);
  }
}
