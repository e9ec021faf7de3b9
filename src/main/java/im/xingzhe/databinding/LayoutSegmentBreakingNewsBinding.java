/*
 * Abstract binding for the segment breaking-news layout: it exposes the avatar image, root layout
 * and defeat text views, plus one bindable segment Data value whose setter is left to the concrete
 * subclass. Callers get an instance either through an inflate overload, all of which end in
 * inflateInternal with R.layout.layout_segment_breaking_news, or through bind on a view that is
 * already inflated. The overloads without a component argument pass DataBindingUtil's default
 * component. Once an instance exists, setSegment supplies the data shown in the views.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.CircleImageView;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentbreaking.Data;

public abstract class LayoutSegmentBreakingNewsBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView defeatText;

  /**
   * Holds the value last passed to setSegment; getSegment returns it, and the concrete binding
   * reads it when it refreshes the views.
   */
  @Bindable
  protected Data mSegment;

  /**
   * Called only by subclasses, which pass views already found in the inflated hierarchy;
   * _localFieldCount tells the base class how many observable fields it must track.
   */
  protected LayoutSegmentBreakingNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarImage, LinearLayout rootLayout, TextView defeatText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.rootLayout = rootLayout;
    this.defeatText = defeatText;
  }

  /**
   * The implementation in this package stores the value, marks it dirty and requests a rebind, so
   * the views update on the next binding pass.
   */
  public abstract void setSegment(@Nullable Data segment);

  @Nullable
  public Data getSegment() {
    return mSegment;
  }

  @NonNull
  public static LayoutSegmentBreakingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSegmentBreakingNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view is inflated without layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentBreakingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSegmentBreakingNewsBinding>inflateInternal(inflater, R.layout.layout_segment_breaking_news, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutSegmentBreakingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSegmentBreakingNewsBinding>inflateInternal(inflater, R.layout.layout_segment_breaking_news, root, attachToRoot, component);
  }

  public static LayoutSegmentBreakingNewsBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new hierarchy, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSegmentBreakingNewsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding type to build for the view; the cast assumes
    // the view came from this layout.
    return (LayoutSegmentBreakingNewsBinding)bind(component, view, R.layout.layout_segment_breaking_news);
  }
}
