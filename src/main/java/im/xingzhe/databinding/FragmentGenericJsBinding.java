/*
 * Exposes the fragment_generic_js layout's WebView as a final field filled by a subclass
 * constructor. The inflate overloads create the tree through ViewDataBinding.inflateInternal, and
 * the bind overloads attach to an existing tree. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated forms.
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
 * Binding of the fragment_generic_js layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses.
 */
public abstract class FragmentGenericJsBinding extends ViewDataBinding {
  @NonNull
  public final android.webkit.WebView webView;

  /**
   * The WebView comes from the same inflated tree, and the final field fixes it for the binding's
   * lifetime.
   */
  protected FragmentGenericJsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.webkit.WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static FragmentGenericJsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root may be null; with attachToRoot true, root becomes the parent of the new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGenericJsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGenericJsBinding>inflateInternal(inflater, R.layout.fragment_generic_js, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGenericJsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGenericJsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The inflation arguments are fixed here to a null parent and no attach.
    return ViewDataBinding.<FragmentGenericJsBinding>inflateInternal(inflater, R.layout.fragment_generic_js, null, false, component);
  }

  public static FragmentGenericJsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGenericJsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the class by fragment_generic_js, which the cast relies on.
    return (FragmentGenericJsBinding)bind(component, view, R.layout.fragment_generic_js);
  }
}
