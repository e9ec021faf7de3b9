/*
 * Exposes the thirty-six id'd views of the activity_segment_rank_list layout as public final
 * fields, plus one bindable string property. It also offers static inflate and bind entry points
 * that create a binding for that layout. A concrete subclass calls the protected constructor with
 * the views already cast, and implements setChampionHeader so a new value is recorded and a rebind
 * is scheduled. Callers obtain a binding through inflate or bind, reach views through the fields,
 * and set the header through the setter.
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
 * Binding of the activity_segment_rank_list layout, as the data-binding compiler writes it: one field a view with an id
 * that the code uses, and the layout's variables.
 */
public abstract class ActivitySegmentRankListBinding extends ViewDataBinding {
  /**
   * Every view field is final and filled once by the protected constructor. The constructor's
   * parameter order, not the field order here, decides which bindings slot lands in which field.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView challengerList;

  @NonNull
  public final android.widget.FrameLayout championFrame;

  @NonNull
  public final android.widget.TextView championNameText;

  @NonNull
  public final android.widget.TextView championRecordText;

  @NonNull
  public final android.widget.LinearLayout countLayout;

  @NonNull
  public final android.widget.TextView distanceText;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View dividerLine;

  @NonNull
  public final android.widget.LinearLayout myRankLayout;

  @NonNull
  public final android.widget.LinearLayout noDataLayout;

  @NonNull
  public final android.widget.TextView rankAllCeText;

  @NonNull
  public final android.widget.TextView rankAllText;

  @NonNull
  public final android.widget.TextView rankFemaleText;

  @NonNull
  public final android.widget.TextView rankMaleText;

  @NonNull
  public final android.widget.TextView rankMonthText;

  @NonNull
  public final android.widget.LinearLayout rankTypeAllCeLayout;

  @NonNull
  public final android.widget.LinearLayout rankTypeAllLayout;

  @NonNull
  public final android.widget.LinearLayout rankTypeFemaleCeLayout;

  @NonNull
  public final android.widget.LinearLayout rankTypeMaleCeLayout;

  @NonNull
  public final android.widget.LinearLayout rankTypeMonthLayout;

  @NonNull
  public final android.widget.LinearLayout rankTypeYearLayout;

  @NonNull
  public final android.widget.TextView rankYearText;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  @NonNull
  public final android.widget.ImageView segmentIcon;

  @NonNull
  public final android.widget.TextView segmentKingText;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView totalCountText;

  /**
   * Uses the app's own UserAvatarView type, so the view at this id must be that class or a
   * subclass for the cast in the concrete binding to succeed.
   */
  @NonNull
  public final im.xingzhe.view.UserAvatarView userAvatar;

  @NonNull
  public final android.widget.TextView durationText;

  @NonNull
  public final android.widget.ImageView myRankImage;

  @NonNull
  public final android.widget.TextView myRankText;

  @NonNull
  public final android.widget.LinearLayout noNetworkLayout;

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final android.widget.TextView speedText;

  @NonNull
  public final android.widget.TextView timeDateText;

  @NonNull
  public final android.widget.TextView userNameText;

  @Bindable
  protected java.lang.String mChampionHeader;

  protected ActivitySegmentRankListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView challengerList, android.widget.FrameLayout championFrame, android.widget.TextView championNameText, android.widget.TextView championRecordText, android.widget.LinearLayout countLayout, android.widget.TextView distanceText, android.view.View dividerLine, android.widget.LinearLayout myRankLayout, android.widget.LinearLayout noDataLayout, android.widget.TextView rankAllCeText, android.widget.TextView rankAllText, android.widget.TextView rankFemaleText, android.widget.TextView rankMaleText, android.widget.TextView rankMonthText, android.widget.LinearLayout rankTypeAllCeLayout, android.widget.LinearLayout rankTypeAllLayout, android.widget.LinearLayout rankTypeFemaleCeLayout, android.widget.LinearLayout rankTypeMaleCeLayout, android.widget.LinearLayout rankTypeMonthLayout, android.widget.LinearLayout rankTypeYearLayout, android.widget.TextView rankYearText, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.core.widget.NestedScrollView scrollView, android.widget.ImageView segmentIcon, android.widget.TextView segmentKingText, android.widget.TextView titleText, android.widget.TextView totalCountText, im.xingzhe.view.UserAvatarView userAvatar, android.widget.TextView durationText, android.widget.ImageView myRankImage, android.widget.TextView myRankText, android.widget.LinearLayout noNetworkLayout, android.widget.LinearLayout rootLayout, android.widget.TextView speedText, android.widget.TextView timeDateText, android.widget.TextView userNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.challengerList = challengerList;
    this.championFrame = championFrame;
    this.championNameText = championNameText;
    this.championRecordText = championRecordText;
    this.countLayout = countLayout;
    this.distanceText = distanceText;
    this.dividerLine = dividerLine;
    this.myRankLayout = myRankLayout;
    this.noDataLayout = noDataLayout;
    this.rankAllCeText = rankAllCeText;
    this.rankAllText = rankAllText;
    this.rankFemaleText = rankFemaleText;
    this.rankMaleText = rankMaleText;
    this.rankMonthText = rankMonthText;
    this.rankTypeAllCeLayout = rankTypeAllCeLayout;
    this.rankTypeAllLayout = rankTypeAllLayout;
    this.rankTypeFemaleCeLayout = rankTypeFemaleCeLayout;
    this.rankTypeMaleCeLayout = rankTypeMaleCeLayout;
    this.rankTypeMonthLayout = rankTypeMonthLayout;
    this.rankTypeYearLayout = rankTypeYearLayout;
    this.rankYearText = rankYearText;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.segmentIcon = segmentIcon;
    this.segmentKingText = segmentKingText;
    this.titleText = titleText;
    this.totalCountText = totalCountText;
    this.userAvatar = userAvatar;
    this.durationText = durationText;
    this.myRankImage = myRankImage;
    this.myRankText = myRankText;
    this.noNetworkLayout = noNetworkLayout;
    this.rootLayout = rootLayout;
    this.speedText = speedText;
    this.timeDateText = timeDateText;
    this.userNameText = userNameText;
  }

  /**
   * Left to the concrete binding, which stores the value, sets its dirty bit, notifies listeners
   * and requests a rebind.
   */
  public abstract void setChampionHeader(@Nullable java.lang.String championHeader);

  @Nullable
  public java.lang.String getChampionHeader() {
    // Returns the stored value directly, which is null until a header has been set.
    return mChampionHeader;
  }

  @NonNull
  public static ActivitySegmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil.getDefaultComponent() and forwards to the deprecated overload with
    // the same parent and attach arguments.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySegmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_segment_rank_list into root, attaching it only
    // when attachToRoot is true, and returns the binding for that layout.
    return ViewDataBinding.<ActivitySegmentRankListBinding>inflateInternal(inflater, R.layout.activity_segment_rank_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySegmentRankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySegmentRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same inflation with no parent and no attaching, so the caller decides where the returned
    // root view goes.
    return ViewDataBinding.<ActivitySegmentRankListBinding>inflateInternal(inflater, R.layout.activity_segment_rank_list, null, false, component);
  }

  public static ActivitySegmentRankListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySegmentRankListBinding bind(@NonNull View view, @Nullable Object component) {
    // Takes a view already inflated from activity_segment_rank_list and returns its binding, cast
    // to this type.
    return (ActivitySegmentRankListBinding)bind(component, view, R.layout.activity_segment_rank_list);
  }
}
