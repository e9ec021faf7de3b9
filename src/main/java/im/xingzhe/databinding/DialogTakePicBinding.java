/*
 * Holds the typed views for the dialog_take_pic layout and offers static factories that either
 * inflate that layout or bind a view that is already inflated. The three public text views are
 * assigned once by the constructor. Each shorter factory fills in
 * DataBindingUtil.getDefaultComponent() and delegates to the overload that takes an explicit
 * component. That overload calls ViewDataBinding's inflateInternal or bind with
 * R.layout.dialog_take_pic.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class DialogTakePicBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView chooseAlbumText;

  @NonNull
  public final TextView takePhotoText;

  /**
   * All three views share the TextView type, so the argument order (cancel, album, photo) alone
   * decides which field each view lands in. Swapping two arguments still compiles but wires the
   * wrong view.
   */
  protected DialogTakePicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelTv, TextView chooseAlbumTv, TextView takePhotoTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelText = cancelTv;
    this.chooseAlbumText = chooseAlbumTv;
    this.takePhotoText = takePhotoTv;
  }

  public static DialogTakePicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTakePicBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a dialog_take_pic layout, because the layout id
    // passed here selects which binding class the library builds.
    return (DialogTakePicBinding)bind(component, view, R.layout.dialog_take_pic);
  }

  @Deprecated
  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DialogTakePicBinding)inflateInternal(inflater, R.layout.dialog_take_pic, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTakePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root detached, so the caller must
    // add getRoot() to a container itself.
    return (DialogTakePicBinding)inflateInternal(inflater, R.layout.dialog_take_pic, null, false, component);
  }
}
