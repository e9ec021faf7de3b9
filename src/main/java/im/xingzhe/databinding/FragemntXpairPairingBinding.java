/*
 * Holds the typed views for fragemnt_xpair_pairing: nine public views of mixed types (buttons, an
 * image, two layouts, a progress bar and text views), each assigned once by the constructor. No
 * bindable variable is declared, so nothing here sets view content; callers work through these
 * fields. The static bind and inflate overloads default the component with
 * DataBindingUtil.getDefaultComponent(). They end in ViewDataBinding.bind or inflateInternal with
 * R.layout.fragemnt_xpair_pairing.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public abstract class FragemntXpairPairingBinding extends ViewDataBinding {
  @NonNull
  public final Button moreHelpButton;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final FrameLayout failedLayout;

  @NonNull
  public final LinearLayout pairingLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView errorContentText;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView stepsText;

  /**
   * The parameters repeat types (two Buttons, three TextViews), so their position rather than
   * their type decides which field each view is stored in. The Button named tvRetry, for example,
   * becomes retryButton.
   */
  protected FragemntXpairPairingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnMoreHelp, ImageView imgDevice, FrameLayout llFailed, LinearLayout llPairing,
      ProgressBar progress, TextView tvDes, TextView tvErrorContent, Button tvRetry,
      TextView txtSteps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreHelpButton = btnMoreHelp;
    this.deviceImage = imgDevice;
    this.failedLayout = llFailed;
    this.pairingLayout = llPairing;
    this.progressBar = progress;
    this.descriptionText = tvDes;
    this.errorContentText = tvErrorContent;
    this.retryButton = tvRetry;
    this.stepsText = txtSteps;
  }

  public static FragemntXpairPairingBinding bind(@NonNull View view) {
    // The default component comes from DataBindingUtil and is null unless one was set with
    // setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragemntXpairPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragemntXpairPairingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragemnt_xpair_pairing layout, because the layout id
    // passed here selects the binding class that is built.
    return (FragemntXpairPairingBinding)bind(component, view, R.layout.fragemnt_xpair_pairing);
  }

  @Deprecated
  @NonNull
  public static FragemntXpairPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragemntXpairPairingBinding)inflateInternal(inflater, R.layout.fragemnt_xpair_pairing, root, attachToRoot, component);
  }

  @NonNull
  public static FragemntXpairPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragemntXpairPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree that the caller must add to a
    // container itself.
    return (FragemntXpairPairingBinding)inflateInternal(inflater, R.layout.fragemnt_xpair_pairing, null, false, component);
  }
}
