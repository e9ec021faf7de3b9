/*
 * Abstract binding for the fragment_segments layout: it exposes the layout's views as public final
 * fields and holds the SegmentsActionHandler variable. A subclass passes the views to the
 * protected constructor and implements setActionHandler. The static inflate overloads create the
 * view tree and its binding together, and bind wraps a view that is already inflated. Overloads
 * without a component argument pass DataBindingUtil's default component.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.R;

/**
 * Binding of the fragment_segments layout, as the data-binding compiler writes it: the views with an id that
 * the code uses, and the layout's variables.
 */
public abstract class FragmentSegmentsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button commitButton;

  @NonNull
  public final im.xingzhe.util.ui.magicindicator.MagicIndicator indicator;

  @NonNull
  public final android.widget.LinearLayout noDataLayout;

  @NonNull
  public final android.view.View noNetworkLayout;

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final im.xingzhe.util.ui.VerticalSwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mySegmentsList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView segmentNewsList;

  @NonNull
  public final android.widget.TextView segmentAllText;

  @NonNull
  public final android.widget.TextView needLoginText;

  @NonNull
  public final android.widget.TextView noSegmentText;

  @NonNull
  public final androidx.viewpager.widget.ViewPager segmentsPager;

  @NonNull
  public android.widget.TextView myChallengeCountText;

  @Bindable
  protected im.xingzhe.lordevio.list.fragment.SegmentsActionHandler mActionHandler;

  /**
   * The views arrive already cast, in parameter order; _localFieldCount is the number of
   * observable fields that the subclass watches.
   */
  protected FragmentSegmentsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button commitButton, im.xingzhe.util.ui.magicindicator.MagicIndicator indicator, android.widget.LinearLayout noDataLayout, android.view.View noNetworkLayout, android.widget.LinearLayout rootLayout, im.xingzhe.util.ui.VerticalSwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView mySegmentsList, androidx.recyclerview.widget.RecyclerView segmentNewsList, android.widget.TextView segmentAllText, android.widget.TextView needLoginText, android.widget.TextView noSegmentText, androidx.viewpager.widget.ViewPager segmentsPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commitButton = commitButton;
    this.indicator = indicator;
    this.noDataLayout = noDataLayout;
    this.noNetworkLayout = noNetworkLayout;
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
    this.mySegmentsList = mySegmentsList;
    this.segmentNewsList = segmentNewsList;
    this.segmentAllText = segmentAllText;
    this.needLoginText = needLoginText;
    this.noSegmentText = noSegmentText;
    this.segmentsPager = segmentsPager;
  }

  /**
   * Left to the subclass; getActionHandler returns whatever the subclass stores in mActionHandler.
   */
  public abstract void setActionHandler(@Nullable im.xingzhe.lordevio.list.fragment.SegmentsActionHandler actionHandler);

  @Nullable
  public im.xingzhe.lordevio.list.fragment.SegmentsActionHandler getActionHandler() {
    return mActionHandler;
  }

  /**
   * With attachToRoot true the new view is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentSegmentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSegmentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_segments and returns its binding, cast to this
    // type.
    return ViewDataBinding.<FragmentSegmentsBinding>inflateInternal(inflater, R.layout.fragment_segments, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSegmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a container until one adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSegmentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSegmentsBinding>inflateInternal(inflater, R.layout.fragment_segments, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_segments, using the default component.
   */
  public static FragmentSegmentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSegmentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build; the cast assumes the result is
    // this one.
    return (FragmentSegmentsBinding)bind(component, view, R.layout.fragment_segments);
  }
}
