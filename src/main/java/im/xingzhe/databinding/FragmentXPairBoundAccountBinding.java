/*
 * Abstract binding for the fragment_x_pair_bound_account layout that exposes six views as public
 * final fields: two LinearLayouts, a TextView, an ImageView, a ProgressBar and a Button. The
 * subclass casts the views from its slot array and passes them to the protected constructor. The
 * static inflate overloads build the view tree and the binding in one call, and bind wraps a view
 * already inflated from this layout.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_x_pair_bound_account layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentXPairBoundAccountBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout boundFailedLayout;

  @NonNull
  public final android.widget.LinearLayout boundingLayout;

  @NonNull
  public final android.widget.TextView failedBoundedText;

  @NonNull
  public final android.widget.ImageView imageDevice;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.Button retryButton;

  /**
   * Parameters follow slots 1 to 6 of the subclass; _localFieldCount is the number of observable
   * fields watched, and the subclass passes 0.
   */
  protected FragmentXPairBoundAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout boundFailedLayout, android.widget.LinearLayout boundingLayout, android.widget.TextView failedBoundedText, android.widget.ImageView imageDevice, android.widget.ProgressBar progressBar, android.widget.Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boundFailedLayout = boundFailedLayout;
    this.boundingLayout = boundingLayout;
    this.failedBoundedText = failedBoundedText;
    this.imageDevice = imageDevice;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @NonNull
  public static FragmentXPairBoundAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot false, root only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXPairBoundAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this class.
    return ViewDataBinding.<FragmentXPairBoundAccountBinding>inflateInternal(inflater, R.layout.fragment_x_pair_bound_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentXPairBoundAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentXPairBoundAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root view has no layout parameters until a container adds
    // it.
    return ViewDataBinding.<FragmentXPairBoundAccountBinding>inflateInternal(inflater, R.layout.fragment_x_pair_bound_account, null, false, component);
  }

  public static FragmentXPairBoundAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentXPairBoundAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class; the cast assumes the view was inflated from this
    // layout.
    return (FragmentXPairBoundAccountBinding)bind(component, view, R.layout.fragment_x_pair_bound_account);
  }
}
