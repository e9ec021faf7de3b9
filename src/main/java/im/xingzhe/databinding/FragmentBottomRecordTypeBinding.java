/*
 * Declares the typed binding for the bottom record-type layout. It exposes the root linear layout
 * and the scroll view and holds two bindable values: a RecordTypeActionHandler and a boxed
 * isManualAdvanced flag. Static factories either inflate R.layout.fragment_bottom_record_type or
 * bind a view that is already inflated. Both setters are abstract, so a subclass decides how
 * values reach the views, while the getters only return the stored fields.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.util.ui.RecordTypeActionHandler;

public abstract class FragmentBottomRecordTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final NestedScrollView devicesScrollView;

  @Bindable
  protected RecordTypeActionHandler mActionHandler;

  /**
   * A boxed Boolean, so it can hold null as well as true or false; getIsManualAdvanced returns it
   * unchanged, null included.
   */
  @Bindable
  protected Boolean mIsManualAdvanced;

  /**
   * The subclass locates both views and passes them in, so these fields are set once and never
   * change.
   */
  protected FragmentBottomRecordTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, NestedScrollView devicesScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.devicesScrollView = devicesScrollView;
  }

  /**
   * Implementations must store the handler in mActionHandler, because the getter returns that
   * field directly.
   */
  public abstract void setActionHandler(@Nullable RecordTypeActionHandler actionHandler);

  @Nullable
  public RecordTypeActionHandler getActionHandler() {
    return mActionHandler;
  }

  /**
   * Implementations must store the flag in mIsManualAdvanced, because the getter returns that
   * field directly.
   */
  public abstract void setIsManualAdvanced(@Nullable Boolean isManualAdvanced);

  @Nullable
  public Boolean getIsManualAdvanced() {
    return mIsManualAdvanced;
  }

  @NonNull
  public static FragmentBottomRecordTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent and no attachment, so the caller must add the
    // returned root view to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentBottomRecordTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomRecordTypeBinding>inflateInternal(inflater, R.layout.fragment_bottom_record_type, null, false, component)
;  }

  @NonNull
  public static FragmentBottomRecordTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; with attachToRoot true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  @NonNull
  public static FragmentBottomRecordTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBottomRecordTypeBinding>inflateInternal(inflater, R.layout.fragment_bottom_record_type, root, attachToRoot, component)
;  }

  public static FragmentBottomRecordTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent())
;  }

  @Deprecated
  public static FragmentBottomRecordTypeBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The binding class is chosen from this layout id, and the result is cast to this type.
    return (FragmentBottomRecordTypeBinding)bind(component, view, R.layout.fragment_bottom_record_type)
;  }
}
