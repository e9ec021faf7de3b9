/*
 * Fills the route feed item's views from a route, a user and a UserProfileListener, and drives two
 * included layouts: a user header and a title. Each setter stores its value, sets its own dirty
 * bit and requests a rebind. executeBindings takes the bits under the lock, formats the route
 * figures into unit strings, and pushes each value only to the views or nested bindings that
 * depend on it. Bit 0x8 marks the constant texts and also forces every branch after invalidateAll.
 * The nested bindings run last, so they render what this pass gave them.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemDiscoveryFeedRouteBindingImpl extends ItemDiscoveryFeedRouteBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine slots: root 0, distance, elevation gain, average grade and altitude diff texts at 1 to
    // 4, the user and title includes at 5 and 6, and the two id-mapped images at 7 and 8.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // Both includes sit directly inside the root view at slot 0.
    sIncludes.setIncludes(0, 
        new String[] {"item_discovery_feed_user", "item_discovery_feed_title_with_type_flag"},
        new int[] {5, 6},
        new int[] {R.layout.item_discovery_feed_user,
            R.layout.item_discovery_feed_title_with_type_flag});
    sViewsWithIds = new SparseIntArray();
    // These two are found by id. Unlike slots 1 to 4, their tags are not cleared in the
    // constructor, and executeBindings never writes to them.
    sViewsWithIds.put(R.id.image, 7);
    sViewsWithIds.put(R.id.iv_altitude_thumb, 8);
  }
  @NonNull
  private final LinearLayout rootLayout;
  @Nullable
  private final ItemDiscoveryFeedUserBinding userBinding;
  @Nullable
  private final ItemDiscoveryFeedTitleWithTypeFlagBinding titleBinding;
  @NonNull
  private final TextView distanceView;
  @NonNull
  private final TextView elevationGainView;
  @NonNull
  private final TextView avgGradeView;
  @NonNull
  private final TextView altitudeDiffView;

  // bit 0x1: user, 0x2: userActionHandler, 0x4: route, 0x8: constant bindings pending
  private long mDirtyFlags = -1L;
  public ItemDiscoveryFeedRouteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ItemDiscoveryFeedRouteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        );
    this.userBinding = (im.xingzhe.databinding.ItemDiscoveryFeedUserBinding) bindings[5];
    setContainedBinding(this.userBinding);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleBinding = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[6];
    setContainedBinding(this.titleBinding);
    this.distanceView = (android.widget.TextView) bindings[1];
    this.distanceView.setTag(null);
    this.elevationGainView = (android.widget.TextView) bindings[2];
    this.elevationGainView.setTag(null);
    this.avgGradeView = (android.widget.TextView) bindings[3];
    this.avgGradeView.setTag(null);
    this.altitudeDiffView = (android.widget.TextView) bindings[4];
    this.altitudeDiffView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only the constant bit. Every value branch also tests 0x8 (masks 0x9, 0xa, 0xc), so
      // this alone rebinds the user, handler, route and fixed texts.
      mDirtyFlags = 0x8L;
    }
    // Each include keeps its own flags and must be invalidated separately.
    userBinding.invalidateAll();
    titleBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either include counts too, because executeBindings finishes by running them.
    if (userBinding.hasPendingBindings()) {
      return true;
    }
    if (titleBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Maps 257 to the user, 258 to the handler and 181 to the route; any other id returns false
    // and changes nothing.
    if (257 == variableId) {
      setUser((im.xingzhe.model.json.discovery.DiscoveryFeedItem.User) variable);
    }
    else if (258 == variableId) {
      setUserActionHandler((im.xingzhe.mvp.view.discovery.feed.UserProfileListener) variable);
    }
    else if (181 == variableId) {
      setRoute((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Route) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUser(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.User User) {
    this.user = User;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(257);
    super.requestRebind();
  }

  @Override
  public void setUserActionHandler(@Nullable im.xingzhe.mvp.view.discovery.feed.UserProfileListener UserActionHandler) {
    this.userActionHandler = UserActionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(258);
    super.requestRebind();
  }

  @Override
  public void setRoute(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Route Route) {
    this.route = Route;
    synchronized(this) {
      // For example, setRoute alone leaves 0x4. Only the 0xc branches then match, so the user
      // header and its handler stay untouched.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(181);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    userBinding.setLifecycleOwner(lifecycleOwner);
    titleBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reads and clears the flags under the lock. A setter called mid-pass sets fresh bits and
      // causes another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String routeFormattedAvgGrade = null;
    im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user = this.user;
    im.xingzhe.mvp.view.discovery.feed.UserProfileListener userActionHandler = this.userActionHandler;
    java.lang.String routeFormattedElevationGain = null;
    java.lang.String elevationGainText = null;
    im.xingzhe.model.json.discovery.DiscoveryFeedItem.Route route = this.route;
    java.lang.String routeFormattedAltitudeDiff = null;
    java.lang.String altitudeDiffText = null;
    java.lang.String routeFormattedDistance = null;
    java.lang.String distanceText = null;
    java.lang.String routeTitle = null;

    if ((dirtyFlags & 0xcL) != 0) {



        // With a null route every formatted value stays null, yet the unit strings below are still
        // built from those nulls.
        if (route != null) {
          // read route.getFormattedAvgGrade()
          routeFormattedAvgGrade = route.getFormattedAvgGrade();
          // read route.getTitle()
          routeTitle = route.getTitle();
          // read route.getFormattedElevationGain()
          routeFormattedElevationGain = route.getFormattedElevationGain();
          // read route.getFormattedAltitudeDiff()
          routeFormattedAltitudeDiff = route.getFormattedAltitudeDiff();
          // read route.getFormattedDistance()
          routeFormattedDistance = route.getFormattedDistance();
        }


        // read @string/str_fm_unit_m_with_space
        elevationGainText = elevationGainView.getResources().getString(R.string.str_fm_unit_m_with_space, routeFormattedElevationGain);
        // read @string/str_fm_unit_m_with_space
        altitudeDiffText = altitudeDiffView.getResources().getString(R.string.str_fm_unit_m_with_space, routeFormattedAltitudeDiff);
        // read @string/str_fm_unit_km_with_space
        distanceText = distanceView.getResources().getString(R.string.str_fm_unit_km_with_space, routeFormattedDistance);
    }
    // Mask 0x9 pushes the user on its own change or after invalidateAll.
    if ((dirtyFlags & 0x9L) != 0) {

      this.userBinding.setUser(user);
    }
    if ((dirtyFlags & 0x8L) != 0) {

      // The fixed subtitle and type label are applied only when 0x8 is set.
      this.userBinding.setSubtitle(getRoot().getResources().getString(R.string.discovery_feed_route_subtitle));
      this.titleBinding.setType(getRoot().getResources().getString(R.string.event_create_label_dorrorix));
    }
    // Mask 0xa: the handler goes to the user include rather than to any view of this layout.
    if ((dirtyFlags & 0xaL) != 0) {

      this.userBinding.setActionHandler(userActionHandler);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      this.titleBinding.setTitle(routeTitle);
      // Distance uses str_fm_unit_km_with_space, while elevation gain and altitude diff use
      // str_fm_unit_m_with_space; the average grade is set as returned.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceView, distanceText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elevationGainView, elevationGainText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avgGradeView, routeFormattedAvgGrade);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.altitudeDiffView, altitudeDiffText);
    }
    // The includes run after receiving their values, user first and then title, so both render
    // this pass's data.
    executeBindingsOn(userBinding);
    executeBindingsOn(titleBinding);
  }
}
